/*
 * Fits wherever a CompletionListener is expected, such as DelayTask, to remove the owner's loading
 * face once completion is reported.
 */
package com.pellator.merchantclient.base;

import android.view.View;

import com.pellator.merchantclient.task.CompletionListener;

/**
 * Completion listener that hides the owner's loadingFaceLayout.
 */
class HideViewListener
    implements CompletionListener
{

    HideViewListener(BaseActivity activity)
    {
        owner = activity;
    }

    public void onRefresh()
    {
        // GONE also frees the layout space, unlike INVISIBLE.
        owner.loadingFaceLayout.setVisibility(View.GONE);
    }

    final BaseActivity owner;
}
