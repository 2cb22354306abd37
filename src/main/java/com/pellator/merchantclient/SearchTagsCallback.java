/*
 * Rebuilds the search screen's tag list from a server reply for a given keyword. Every reply first
 * clears the activity's tagsLoading flag. A failed reply then only restarts network polling. A
 * good reply is parsed as a JSON object whose tag_N entries refill both defaultKeywordList and
 * searchTagList. It also replaces the inflated tag rows in tagsLinearLayout and records the
 * keyword as lastKeyword.
 */
package com.pellator.merchantclient;

import android.util.Log;
import android.view.View;
import android.widget.TextView;

import com.pellator.merchantclient.model.ResultCallback;
import com.pellator.merchantclient.util.AppHelper;
import com.pellator.merchantclient.util.NetworkUtils;
import com.pellator.merchantclient.util.StringUtils;

import org.json.JSONException;
import org.json.JSONObject;
import org.json.JSONTokener;

class SearchTagsCallback implements ResultCallback {
    final SearchActivity activity;
    private final String keyword;

    SearchTagsCallback(SearchActivity activity, String keyword) {
        this.activity = activity;
        this.keyword = keyword;
    }

    @Override
    public void onResult(String state, String response) {
        boolean bad;
        if (!this.activity.isFinishing()) {
            // Reset on every reply, failed or not, before the outcome is examined.
            this.activity.tagsLoading = false;
            if (!StringUtils.isEmpty(state) || StringUtils.isEmpty(response)) {
                bad = true;
            } else {
                bad = false;
            }
            if (bad) {
                NetworkUtils.startNetworkPolling();
            } else {
                JSONObject json = null;
                JSONTokener jsonParser = new JSONTokener(response);
                try {
                    Object nextValue = jsonParser.nextValue();
                    if (nextValue != null) {
                        json = (JSONObject) nextValue;
                    }
                    this.activity.defaultKeywordList.clear();
                    int defalutCount = json.getInt("count");
                    this.activity.searchTagList.clear();
                    // Old rows are removed so a repeated reply replaces the list rather than
                    // appending to it.
                    this.activity.tagsLinearLayout.removeAllViews();
                    // No upper cap here, unlike the default inputs; a count of 0 leaves both lists
                    // and the layout empty.
                    for (int key = 0; key < defalutCount; key++) {
                        String defaultStr = json.getString("tag_" + (key + 1));
                        this.activity.searchTagList.add(defaultStr);
                        this.activity.defaultKeywordList.add(defaultStr);
                        View view = AppHelper.inflateView(this.activity, R.layout.view_search_tag_item);
                        ((TextView) view.findViewById(R.id.search_tag_txt)).setText(defaultStr);
                        View layItem = view.findViewById(R.id.search_tag_lay_item);
                        layItem.setTag(defaultStr);
                        layItem.setOnClickListener(this.activity);
                        // Only the last row hides its divider: with a count of 3, rows 0 and 1
                        // keep theirs and row 2 drops it.
                        if (key == defalutCount - 1) {
                            view.findViewById(R.id.search_tag_divide_line).setVisibility(View.GONE);
                        }
                        this.activity.tagsLinearLayout.addView(view);
                    }
                    // Set only after every tag is rendered; a JSON error skips it, so lastKeyword
                    // keeps its prior value.
                    this.activity.lastKeyword = this.keyword;
                } catch (JSONException ex) {
                    Log.d("maplink", "SearchActivity loadSearchTags:" + ex.getMessage());
                }
            }
        }
    }
}
