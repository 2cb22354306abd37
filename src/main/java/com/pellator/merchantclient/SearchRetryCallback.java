/*
 * Completion listener that runs only while the search activity is still alive. It passes the
 * keyword captured at construction to addHistory with the flag true.
 */
package com.pellator.merchantclient;

import com.pellator.merchantclient.task.CompletionListener;

class SearchRetryCallback implements CompletionListener {
    final SearchActivity activity;
    private final String keyword;

    SearchRetryCallback(SearchActivity activity, String keyword) {
        this.activity = activity;
        this.keyword = keyword;
    }

    @Override
    public void onRefresh() {
        if (!this.activity.isFinishing()) {
            this.activity.addHistory(this.keyword, true);
        }
    }
}
