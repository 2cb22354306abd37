package com.pellator.merchantclient.base;

import android.view.View;

/**
 * Click handler that hides the owner's menu view.
 */
class HideViewClickListener
    implements android.view.View.OnClickListener
{

    HideViewClickListener(BaseActivity activity)
    {
        owner = activity;
    }

    public void onClick(View view)
    {
        owner.menuView.setVisibility(View.GONE);
    }

    final BaseActivity owner;
}
