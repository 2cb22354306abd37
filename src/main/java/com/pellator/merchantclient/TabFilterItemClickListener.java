/*
 * Applies a time filter picked from a list to every tab of a CommonTabViewActivity. The picked
 * label goes on the send button and the position is mapped to a filtertime value. Each tab's query
 * string then gets that value and a changed flag, and only the current tab is reloaded at once.
 */
package com.pellator.merchantclient;

import android.view.View;
import android.widget.AdapterView;

import com.pellator.merchantclient.util.StringUtils;

import java.util.HashMap;

class TabFilterItemClickListener implements AdapterView.OnItemClickListener {

    final CommonTabViewActivity activity;
    private final String[] filterLabels;

    TabFilterItemClickListener(CommonTabViewActivity commonTabViewActivity, String[] labels) {
        activity = commonTabViewActivity;
        filterLabels = labels;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View v, int position, long id) {
        // The position also indexes filterLabels, so the label array must follow the list order.
        activity.setSendButton(true, filterLabels[position], 12);
        String filterTime = "";
        // A position above 3 leaves filtertime empty, and that empty value is still written into
        // every query.
        switch (position) {
        case 0://全部
            filterTime = "all";
            break;
        case 1://当月
            filterTime = "currentmonth";
            break;
        case 2://当日
            filterTime = "today";
            break;
        case 3://上月
            filterTime = "previousmonth";
            break;
        }
        for (int t = 0; t < activity.tabCount; t++) {
            TabItem item = activity.tabs.get(t);
            HashMap<String, String> queryMap = StringUtils.parseQueryString(item.query);
            queryMap.put("filtertime", filterTime);
            item.query = StringUtils.buildQueryString(queryMap);
            // Tabs other than the current one only get this flag here and are not reloaded.
            activity.tabFilterChanged[t] = true;
        }
        activity.refreshTab(activity.currentTab);
    }
}
