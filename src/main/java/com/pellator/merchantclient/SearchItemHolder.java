/*
 * Plain holder pairing a row view with its text on the search activity; it has no behavior.
 */
package com.pellator.merchantclient;

import android.view.View;

class SearchItemHolder {
    final SearchActivity activity;
    public View view;
    public String text;

    SearchItemHolder(SearchActivity activity) {
        this.activity = activity;
    }
}
