/*
 * Callbacks a pull-down list host implements for load-more and refresh.
 */
package com.pellator.merchantclient.widget;

public interface PullDownCallback {
    void onLoadMore();

    void onRefresh();
}
