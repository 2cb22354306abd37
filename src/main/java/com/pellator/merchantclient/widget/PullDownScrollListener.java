/*
 * Scroll listener for the pull-down list that also receives an onScrolled call with a view.
 */
package com.pellator.merchantclient.widget;

import android.view.View;
import android.widget.AbsListView;

public interface PullDownScrollListener extends AbsListView.OnScrollListener {
    void onScrolled(View v);
}
