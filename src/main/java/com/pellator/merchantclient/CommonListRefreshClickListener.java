package com.pellator.merchantclient;

import android.view.View;

/**
 * The refresh click only updates the back button's visibility.
 */
class CommonListRefreshClickListener implements View.OnClickListener {
    final CommonListActivity activity;

    CommonListRefreshClickListener(CommonListActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        this.activity.updateBackVisibility();
    }
}
