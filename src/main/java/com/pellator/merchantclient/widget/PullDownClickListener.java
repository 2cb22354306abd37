/*
 * Forwards any click on the view it is attached to into PullDownListView.triggerLoadMore.
 */
package com.pellator.merchantclient.widget;

import android.view.View;

class PullDownClickListener implements View.OnClickListener {
    final PullDownListView pullDownListView;

    PullDownClickListener(PullDownListView pullDownListView) {
        this.pullDownListView = pullDownListView;
    }

    @Override
    public void onClick(View v) {
        pullDownListView.triggerLoadMore();
    }
}
