package com.pellator.merchantclient;

import android.view.View;
import android.widget.TextView;

/**
 * One tab: its indicator view, label, command, query string and display text.
 */
public class TabItem {

    final CommonTabViewActivity activity;

    public TabItem(CommonTabViewActivity commonTabViewActivity) {
        activity = commonTabViewActivity;
    }

    int tabIndex;
    View indicator;
    TextView label;
    String query;
    String text;
    String command;
}
