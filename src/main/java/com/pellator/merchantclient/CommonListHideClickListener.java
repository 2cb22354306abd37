/*
 * Click handler for a CommonListActivity. The panel is set to GONE, so it stops taking layout
 * space, before onRefresh runs.
 */
package com.pellator.merchantclient;

import android.view.View;

/**
 * Hides the failure panel, then reloads the list.
 */
class CommonListHideClickListener implements View.OnClickListener {
    final CommonListActivity activity;

    CommonListHideClickListener(CommonListActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        this.activity.failedLayout.setVisibility(View.GONE);
        this.activity.onRefresh();
    }
}
