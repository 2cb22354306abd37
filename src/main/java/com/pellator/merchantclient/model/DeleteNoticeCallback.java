/*
 * Receives the MNT_DeleteNotice reply after ActivityCallback, which MerchantApi.sendRequest wraps
 * around it, has translated it, and reduces it to an outcome for the caller. A reply counts only
 * when err is empty and the body is a JSON object whose ret is exactly OK. Every other case shows
 * a toast before reporting, and nothing is delivered once the activity is finishing.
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
 * Adapts the string reply to ActionResultCallback: 1 and "OK" on success, 0 and "" on every reported
 * failure.
 */
class DeleteNoticeCallback implements ResultCallback {
    private final Activity activity;
    private final ActionResultCallback callback;

    DeleteNoticeCallback(Activity activity, ActionResultCallback callback) {
        this.activity = activity;
        this.callback = callback;
    }

    @Override
    public void onResult(String err, String result) {
        if (!activity.isFinishing()) {
            // Bodies shorter than 20 characters are not parsed but treated as errors: a
            // 15-character reply goes to the else branch and is shown as a toast. A non-empty err
            // also goes there, where result holds the server or localized summary.
            if (StringUtils.isEmpty(err) && !StringUtils.isEmpty(result) && result.length() >= 20) {
                JSONTokener jsonTokener = new JSONTokener(result);
                try {
                    Object obj = jsonTokener.nextValue();
                    // instanceof turns a non-object value into null, so a bare string reaches the
                    // data-error branch without an exception.
                    JSONObject jsonRoot = obj instanceof JSONObject ? (JSONObject) obj : null;
                    if (jsonRoot == null) {
                        AppHelper.showToast(activity, "未知的数据错误");
                        callback.onResult(0, "");
                    } else {
                        // A missing ret throws JSONException, which is caught below; any value
                        // other than exactly OK is a failure.
                        String strStatus = jsonRoot.getString("ret");
                        if (!strStatus.equals("OK")) {
                            AppHelper.showToast(activity, "未知的数据错误");
                            callback.onResult(0, "");
                        } else {
                            callback.onResult(1, "OK");
                        }
                    }
                } catch (JSONException e) {
                    Log.d("maplink", "deleteNotice:" + e.getMessage());
                    AppHelper.showToast(activity, "未知的数据错误");
                    callback.onResult(0, "");
                }
            } else {
                // Network polling starts only on this error path.
                NetworkUtils.startNetworkPolling();
                // An empty result falls back to the generic load-failed resource; otherwise the
                // text itself, such as the localized network-error message, is shown.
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
