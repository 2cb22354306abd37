/*
 * Click listener whose onClick does nothing; it only keeps a reference to the owning activity.
 */
package com.pellator.merchantclient.base;

import android.view.View;

class NoOpClickListener
    implements android.view.View.OnClickListener
{

    NoOpClickListener(BaseActivity activity)
    {
        owner = activity;
    }

    public void onClick(View view)
    {
    }

    final BaseActivity owner;
}
