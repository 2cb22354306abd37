package com.pellator.merchantclient.base;

import com.pellator.merchantclient.task.CompletionListener;

/**
 * Completion listener that hides the owner's loadingFaceLayout (8 is View.GONE).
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
        owner.loadingFaceLayout.setVisibility(8);
    }

    final BaseActivity owner;
}
