/*
 * Click handler for the price screen's load-failed panel: it hides the panel and reloads the list
 * through onRefresh.
 */
package com.pellator.merchantclient;

import android.view.View;

class ClosePanelClickListener implements View.OnClickListener {

    ClosePanelClickListener(PriceManageActivity activity_) {

        activity = activity_;
    }

    final PriceManageActivity activity;

    @Override
    public void onClick(View v) {

        activity.loadFailedView.setVisibility(View.GONE);
        activity.onRefresh();
    }
}
