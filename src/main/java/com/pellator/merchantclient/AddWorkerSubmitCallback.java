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
 * Handles the reply to adding a worker, only while active is set.
 */
class AddWorkerSubmitCallback implements ResultCallback {
    final AddWorkerActivity activity;
    private final boolean active;

    AddWorkerSubmitCallback(AddWorkerActivity activity, boolean active) {
        this.activity = activity;
        this.active = active;
    }

    @Override
    public void onResult(String response, String error) {
        if (active && !activity.isFinishing()) {
            // Failure covers a non-empty response or an empty body.
            if (!StringUtils.isEmpty(response) || StringUtils.isEmpty(error)) {
                NetworkUtils.startNetworkPolling();
                // An empty error shows the generic message; otherwise the error text itself is
                // shown.
                if (StringUtils.isEmpty(error)) {
                    AppHelper.showToast(activity.getApplicationContext(), activity.getResources().getString(R.string.warn_loaddata_failed_refresh));
                }else{
                    AppHelper.showToast(activity.getApplicationContext(), error);
                }
            } else {
                JSONTokener jsonParser = new JSONTokener(error);
                try {
                    JSONObject json = (JSONObject) jsonParser.nextValue();
                    String ret = json.getString("ret");
                    // Success clears the form but keeps the screen open, so another worker can be
                    // added.
                    if (ret.equals("OK")) {

                        String dataInfo = json.getString("info");
                        AppHelper.showToast(activity.getApplicationContext(), dataInfo);

                        activity.loginIdEdit.setText("");
                        activity.aliasEdit.setText("");
                        activity.commentEdit.setText("");

                    }
                } catch (JSONException ex) {
                    Log.d("maplink", "AddWorkerActivity submitAddWorker:" + ex.getMessage());
                }
            }
        }
    }
}
