package com.pellator.merchantclient;

import android.view.View;
import android.widget.TextView;

/**
 * One tab: its page view, label, query string and display text.
 */
public class TabItem {

    final CommonTabViewActivity activity;

    public TabItem(CommonTabViewActivity commonTabViewActivity) {
        activity = commonTabViewActivity;
    }

    int tabIndex;
    View page;
    TextView label;
    String query;
    String text;
    String hint;
}
