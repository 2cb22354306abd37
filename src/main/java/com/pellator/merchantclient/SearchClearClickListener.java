/*
 * Wipes the search history in this order: empty the in-memory list, persist the now-empty list,
 * remove the rendered rows, then hide their container.
 */
package com.pellator.merchantclient;

import android.view.View;

class SearchClearClickListener implements View.OnClickListener {
    final SearchActivity activity;

    SearchClearClickListener(SearchActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(final View v) {
        // Clearing before saveHistory is what makes the stored history empty as well.
        this.activity.historyList.clear();
        this.activity.saveHistory();
        this.activity.historyLinearLayout.removeAllViews();
        this.activity.historyLay.setVisibility(View.GONE);
        this.activity.historyLay.invalidate();
    }
}
