/*
 * Click handler for a CommonListActivity that forwards to onRefresh and leaves the failure panel's
 * visibility unchanged.
 */
package com.pellator.merchantclient;

import android.view.View;

/**
 * The refresh click only reloads the list.
 */
class CommonListRefreshClickListener implements View.OnClickListener {
    final CommonListActivity activity;

    CommonListRefreshClickListener(CommonListActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        this.activity.onRefresh();
    }
}
