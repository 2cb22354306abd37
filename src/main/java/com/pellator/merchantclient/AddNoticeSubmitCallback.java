/*
 * Handles the reply to a notice submission. On every reply that arrives while the activity is
 * alive, the callback first re-enables the activity's submit button. A failed or empty reply
 * restarts network polling and shows a toast. Otherwise the body is parsed as a JSON object, and
 * when its ret is OK the screen shows the info text and closes.
 */
package com.pellator.merchantclient;

import android.util.Log;

import com.pellator.merchantclient.model.ResultCallback;
import com.pellator.merchantclient.util.AppHelper;
import com.pellator.merchantclient.util.NetworkUtils;
import com.pellator.merchantclient.util.StringUtils;

import org.json.JSONException;
import org.json.JSONObject;
import org.json.JSONTokener;

/**
 * Handles the server reply to a notice submission. The payload arrives in response; a non-empty
 * state marks a failed request.
 */
class AddNoticeSubmitCallback implements ResultCallback {
    final AddNoticeActivity activity;

    AddNoticeSubmitCallback(AddNoticeActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onResult(String state, String response) {
        if (!activity.isFinishing()) {
            // The button is re-enabled before the outcome is checked, so another submit is
            // possible after success, failure or a parse error alike.
            activity.submitButton.setEnabled(true);
            if (!StringUtils.isEmpty(state) || StringUtils.isEmpty(response)) {
                NetworkUtils.startNetworkPolling();
                if (StringUtils.isEmpty(response)) {
                    // An empty body gets the generic load-failed message; a non-empty body that
                    // came with a failure state is shown as the toast text itself.
                    AppHelper.showToast(activity.getApplicationContext(), activity.getResources().getString(R.string.warn_loaddata_failed_refresh));
                }else{
                    AppHelper.showToast(activity.getApplicationContext(), response);
                }
            } else {
                JSONTokener jsonParser = new JSONTokener(response);
                try {
                    JSONObject json = (JSONObject) jsonParser.nextValue();
                    String ret = json.getString("ret");
                    // Any ret other than OK leaves the screen open with no message.
                    if (ret.equals("OK")) {
                        // The keyboard is hidden before finish so it is not left up over the
                        // screen underneath.
                        AppHelper.hideKeyboard(activity.getApplicationContext(), activity.contentEdit);
                        String dataInfo = json.getString("info");
                        AppHelper.showToast(activity.getApplicationContext(), dataInfo);
                        activity.finish();
                    }
                } catch (JSONException ex) {
                    // A malformed body or a missing ret or info key is only logged; no toast is
                    // shown.
                    Log.d("maplink", "AddNoticeActivity submitCommnet:" + ex.getMessage());
                }
            }
        }
    }
}
