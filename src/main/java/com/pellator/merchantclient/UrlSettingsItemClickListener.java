/*
 * Gives the URL list single-choice behavior. The previously selected row is unchecked, and the
 * tapped row is checked and stored as selectedView.
 */
package com.pellator.merchantclient;

import android.view.View;
import android.widget.AdapterView;
import android.widget.CheckedTextView;

class UrlSettingsItemClickListener implements AdapterView.OnItemClickListener {
    final UrlSettingsActivity activity;

    UrlSettingsItemClickListener(UrlSettingsActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        if (this.activity.selectedView != null) {
            this.activity.selectedView.setChecked(false);
        }
        // The cast requires every list row to be a CheckedTextView.
        this.activity.selectedView = (CheckedTextView) view;
        this.activity.selectedView.setChecked(true);
    }
}
