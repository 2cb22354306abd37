/*
 * Shows the clear button and tag suggestions while the search box holds text, and hides both once
 * it is empty.
 */
package com.pellator.merchantclient;

import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;

class SearchTextWatcher implements TextWatcher {

    SearchTextWatcher(SearchActivity activity_) {

        activity = activity_;
    }

    final SearchActivity activity;

    @Override
    public void onTextChanged(CharSequence s, int start, int before,
                              int count) {

        if (s != null && s.length() > 0) {

            activity.deleteLay.setVisibility(View.VISIBLE);
            activity.tagsView.setVisibility(View.VISIBLE);
            // Tags are reloaded on every change with the whole current text, not only the typed
            // characters.
            activity.loadSearchTags(s.toString());

        } else {

            activity.deleteLay.setVisibility(View.GONE);
            activity.tagsView.setVisibility(View.GONE);
        }

    }

    /**
     * The other two TextWatcher callbacks are left empty; only onTextChanged acts.
     */
    @Override
    public void beforeTextChanged(CharSequence s, int start, int count,
                                  int after) {

    }

    @Override
    public void afterTextChanged(Editable s) {

    }

}
