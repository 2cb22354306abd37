/*
 * Completion callback that hides the owner's loadingLayout when onRefresh fires.
 */
package com.pellator.merchantclient.base;

import android.view.View;

import com.pellator.merchantclient.task.CompletionListener;

class HideLoadingListener
    implements CompletionListener
{

    HideLoadingListener(BaseActivity activity)
    {
        owner = activity;
    }

    public void onRefresh()
    {
		owner.loadingLayout.setVisibility(View.GONE);
		// The second call wins, so the layout ends INVISIBLE and keeps its space.
		owner.loadingLayout.setVisibility(View.INVISIBLE);
    }

    final BaseActivity owner;
}
