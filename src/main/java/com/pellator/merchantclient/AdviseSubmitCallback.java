/*
 * Handles the reply to an advice submission, acting only when built with active true and while the
 * activity is alive. A failed or empty reply restarts network polling and toasts either the
 * generic message or the body text. A JSON reply whose ret is OK hides the keyboard, toasts the
 * info text and closes the screen.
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

class AdviseSubmitCallback implements ResultCallback {
    final AdviseActivity activity;
    /**
     * Fixed at construction; false makes onResult a no-op.
     */
    private final boolean active;

    AdviseSubmitCallback(AdviseActivity activity, boolean active) {
        this.activity = activity;
        this.active = active;
    }

    @Override
    public void onResult(String state, String response) {
        if (active && !activity.isFinishing()) {
            // The JSON body arrives in response; a non-empty state means failure.
            if (!StringUtils.isEmpty(state) || StringUtils.isEmpty(response)) {
                NetworkUtils.startNetworkPolling();
                if (StringUtils.isEmpty(response)) {
                    AppHelper.showToast(activity.getApplicationContext(), activity.getResources().getString(R.string.warn_loaddata_failed_refresh));
                }else{
                    AppHelper.showToast(activity.getApplicationContext(), response);
                }
            } else {
                JSONTokener jsonParser = new JSONTokener(response);
                try {
                    JSONObject json = (JSONObject) jsonParser.nextValue();
                    String ret = json.getString("ret");
                    if (ret.equals("OK")) {
                        // Hiding the keyboard first keeps it from lingering after the activity
                        // finishes.
                        AppHelper.hideKeyboard(activity.getApplicationContext(), activity.contentEdit);
                        String dataInfo = json.getString("info");
                        AppHelper.showToast(activity.getApplicationContext(), dataInfo);
                        activity.finish();
                    }
                } catch (JSONException ex) {
                    // Parse errors are only logged; no toast is shown and the screen stays open.
                    Log.d("maplink", "AdviseActivity submitCommnet:" + ex.getMessage());
                }
            }
        }
    }
}
