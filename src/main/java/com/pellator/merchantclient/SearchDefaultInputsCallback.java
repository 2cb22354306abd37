/*
 * Fills the search screen's grid of up to nine preset keyword buttons from a server reply. On
 * failure it only restarts network polling. On success it parses the JSON object and replaces the
 * activity's searchTagList with the input_N strings. It also shows those strings on
 * defaultKeyButtons and hides the unused buttons. The buttons sit in three rows of three, and each
 * row is revealed once the count reaches it.
 */
package com.pellator.merchantclient;

import android.util.Log;
import android.view.View;

import com.pellator.merchantclient.model.ResultCallback;
import com.pellator.merchantclient.util.NetworkUtils;
import com.pellator.merchantclient.util.StringUtils;

import org.json.JSONException;
import org.json.JSONObject;
import org.json.JSONTokener;

class SearchDefaultInputsCallback implements ResultCallback {
    final SearchActivity activity;

    SearchDefaultInputsCallback(SearchActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onResult(String state, String response) {
        boolean bad;
        if (!activity.isFinishing()) {
            // Success needs an empty state and a non-empty response, which carries the JSON body.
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
                    int defalutCount = json.getInt("count");
                    this.activity.searchTagList.clear();
                    // Capped at nine because the loops below address defaultKeyButtons[0] to [8].
                    // A server count of 12 uses only input_1 to input_9.
                    if (defalutCount > 9) {
                        defalutCount = 9;
                    }
                    // Keys are one-based, so button 0 gets input_1. A missing key throws
                    // JSONException midway, leaving the earlier buttons filled and the later ones
                    // untouched.
                    for (int key = 0; key < defalutCount; key++) {
                        String defaultStr = json.getString("input_" + (key + 1));
                        this.activity.searchTagList.add(defaultStr);
                        this.activity.defaultKeyButtons[key].setText(defaultStr);
                        this.activity.defaultKeyButtons[key].setVisibility(View.VISIBLE);
                        // The activity handles the click and can read the keyword back from the
                        // tag set below.
                        this.activity.defaultKeyButtons[key].setOnClickListener(this.activity);
                        this.activity.defaultKeyButtons[key].setTag(defaultStr);
                    }
                    // INVISIBLE rather than GONE, so the remaining buttons keep their grid
                    // positions.
                    for (int i = defalutCount; i < 9; i++) {
                        this.activity.defaultKeyButtons[i].setVisibility(View.INVISIBLE);
                    }
                    // Three buttons per row: a count of 5 reveals rows one and two, and a count of
                    // 0 reveals none. These checks only show rows and never hide one.
                    if (defalutCount > 0) {
                        this.activity.defaultLay1.setVisibility(View.VISIBLE);
                    }
                    if (defalutCount > 3) {
                        this.activity.defaultLay2.setVisibility(View.VISIBLE);
                    }
                    if (defalutCount > 6) {
                        this.activity.defaultLay3.setVisibility(View.VISIBLE);
                    }
                } catch (JSONException ex) {
                    // Parse failures are only logged; searchTagList may already have been cleared
                    // by then.
                    Log.d("maplink", "SearchActivity loadDefaultInputs:" + ex.getMessage());
                }
            }
        }
    }
}
