package com.pellator.merchantclient.base;

import android.view.View;

/**
 * Click handler that hides the owner's menu view (8 is View.GONE).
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
        owner.menuView.setVisibility(8);
    }

    final BaseActivity owner;
}
