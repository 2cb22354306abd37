/*
 * Handles the reply to an add-worker submission. The callback reacts only if it was built with
 * active set to true and the activity is still alive. Failures restart network polling and toast a
 * message. A successful JSON reply with ret OK shows the server's info text, and the screen stays
 * open with its inputs cleared.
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

class AddWorkerSubmitCallback implements ResultCallback {
    final AddWorkerActivity activity;
    /**
     * Fixed at construction; when false, every reply to this callback is ignored.
     */
    private final boolean active;

    AddWorkerSubmitCallback(AddWorkerActivity activity, boolean active) {
        this.activity = activity;
        this.active = active;
    }

    @Override
    public void onResult(String state, String response) {
        if (active && !activity.isFinishing()) {
            // Failure covers a non-empty state or an empty body.
            if (!StringUtils.isEmpty(state) || StringUtils.isEmpty(response)) {
                NetworkUtils.startNetworkPolling();
                // An empty response shows the generic message; otherwise the response text itself
                // is shown.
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
                    // Unlike the notice and advice callbacks, success does not finish the
                    // activity. It clears the login id, alias and comment fields so another worker
                    // can be entered.
                    if (ret.equals("OK")) {

                        String dataInfo = json.getString("info");
                        AppHelper.showToast(activity.getApplicationContext(), dataInfo);

                        activity.loginIdEdit.setText("");
                        activity.aliasEdit.setText("");
                        activity.commentEdit.setText("");

                    }
                } catch (JSONException ex) {
                    // A malformed body or a missing ret or info key is only logged, and the
                    // entered fields are kept.
                    Log.d("maplink", "AddWorkerActivity submitAddWorker:" + ex.getMessage());
                }
            }
        }
    }
}
