/*
 * Parses the reply that MerchantApi.updateWorkerStatus sends through ActivityCallback and passes
 * the outcome to the caller. A body is parsed only when err is empty and the body has at least 20
 * characters. It must be a JSON object with ret exactly OK and an integer status, which is the
 * value passed back. Each failure path shows a toast before reporting 0, and a finishing activity
 * receives nothing.
 */
package com.pellator.merchantclient.model;

import android.app.Activity;
import android.util.Log;

import com.pellator.merchantclient.R;
import com.pellator.merchantclient.util.AppHelper;
import com.pellator.merchantclient.util.NetworkUtils;
import com.pellator.merchantclient.util.StringUtils;

import org.json.JSONException;
import org.json.JSONObject;
import org.json.JSONTokener;

/**
 * Maps the MNT_UpdateWorkerStatus reply to ActionResultCallback. Success passes 1 and the server's
 * status as a decimal string (status 2 gives "2"). Reported failures pass 0 and "".
 */
class UpdateWorkerStatusCallback implements ResultCallback {
    private final Activity activity;
    private final ActionResultCallback callback;

    UpdateWorkerStatusCallback(Activity activity, ActionResultCallback callback) {
        this.activity = activity;
        this.callback = callback;
    }

    @Override
    public void onResult(String err, String result) {
        if (!activity.isFinishing()) {
            // Both a non-empty err and a body under 20 characters go to the else branch; for
            // example, a 12-character body is shown as a toast, not parsed.
            if (StringUtils.isEmpty(err) && !StringUtils.isEmpty(result) && result.length() >= 20) {
                JSONTokener jsonTokener = new JSONTokener(result);
                try {
                    Object obj = jsonTokener.nextValue();
                    // A non-object value gives null rather than an exception, so a bare string is
                    // reported as a data error.
                    JSONObject jsonRoot = obj instanceof JSONObject ? (JSONObject) obj : null;
                    if (jsonRoot == null) {
                        AppHelper.showToast(activity, "未知的数据错误");
                        callback.onResult(0, "");
                    } else {
                        // A missing ret throws and is caught below; any text other than exactly
                        // OK, including lowercase ok, counts as failure.
                        String strStatus = jsonRoot.getString("ret");
                        if (!strStatus.equals("OK")) {
                            AppHelper.showToast(activity, "未知的数据错误");
                            callback.onResult(0, "");
                        } else {
                            // The status echoed by the server, not newStatus from the request, is
                            // what the caller receives; a missing or non-numeric status throws and
                            // becomes a failure.
                            int status = jsonRoot.getInt("status");
                            String strStatus2 = "" + status;
                            callback.onResult(1, strStatus2);
                        }
                    }
                } catch (JSONException e) {
                    // After logging, the caller still receives 0 and "", so each reply that is not
                    // dropped yields one outcome.
                    Log.d("maplink", "updateWorkerStatus:" + e.getMessage());
                    AppHelper.showToast(activity, "未知的数据错误");
                    callback.onResult(0, "");
                }
            } else {
                // Network polling starts only on this error path.
                NetworkUtils.startNetworkPolling();
                // An empty result shows the generic load-failed text; otherwise the server or
                // localized summary carried in result is shown.
                if (StringUtils.isEmpty(result)) {
                    AppHelper.showToast(activity.getApplicationContext(), activity
                            .getResources().getString(R.string.warn_loaddata_failed_refresh));
                } else {
                    AppHelper.showToast(activity.getApplicationContext(), result);
                }
                callback.onResult(0, "");
            }
        }
    }
}
