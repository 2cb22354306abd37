/*
 * A click opens the activity's filter dialog, but only for the tag introducerFundsListFilter; with
 * a null or any other tag, the click does nothing.
 */
package com.pellator.merchantclient;

import android.view.View;

class FilterClickListener implements View.OnClickListener {

    final CommonTabViewActivity activity;
    private final String filterTag;

    FilterClickListener(CommonTabViewActivity commonTabViewActivity, String tag) {
        activity = commonTabViewActivity;
        filterTag = tag;
    }

    @Override
    public void onClick(View v) {
        if (filterTag != null && filterTag.equals("introducerFundsListFilter")) {
            activity.showFilterDialog();
        }
    }
}
