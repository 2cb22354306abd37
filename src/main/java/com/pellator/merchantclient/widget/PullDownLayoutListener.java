/*
 * One-shot layout listener that copies the header content's measured height into the list's
 * headerHeight field, then unregisters itself.
 */
package com.pellator.merchantclient.widget;

import android.view.ViewTreeObserver;

class PullDownLayoutListener implements ViewTreeObserver.OnGlobalLayoutListener {
    final PullDownListView pullDownListView;

    @SuppressWarnings("deprecation")
    PullDownLayoutListener(PullDownListView listView) {
        pullDownListView = listView;
    }

    public void onGlobalLayout() {
        pullDownListView.headerHeight = pullDownListView.headerContent.getHeight();
        // Removing itself after the first layout keeps later layout passes from overwriting the
        // stored height.
        pullDownListView.getViewTreeObserver().removeGlobalOnLayoutListener(this);
    }

}
