/*
 * Wraps a model-level listener so that replies from the HTTP layer reach it only while the bound
 * activity is alive. Once isFinishing() is true, both success and failure are dropped, and the
 * listener gets no call at all for that request.
 */
package com.pellator.merchantclient.model;

import android.app.Activity;

import com.pellator.merchantclient.R;

/**
 * Converts base.ResultCallback to model.ResultCallback. Success gives a null err and the raw result. The
 * network-error text becomes err "NETWORK_ERROR" with the localized message.
 */
class ActivityCallback implements com.pellator.merchantclient.base.ResultCallback {
    private final Activity activity;
    private final ResultCallback callback;

    ActivityCallback(Activity activity, ResultCallback callback) {
        this.activity = activity;
        this.callback = callback;
    }

    @Override
    public void onSuccess(String result) {
        if (!activity.isFinishing()) {
            if (result.equals("您的网络出错啦")) {
                callback.onResult("NETWORK_ERROR", activity.getResources().getString(R.string.string_network_error));
            } else {
                callback.onResult(null, result);
            }
        }
    }

    @Override
    public void onFailure(String err, String log, String summary) {
        if (!activity.isFinishing()) {
            String msg = summary;
            if (msg.equals("您的网络出错啦")) {
                msg = activity.getResources().getString(R.string.string_network_error);
            }
            // err is forwarded unchanged, so the listener sees the server's own code even when the
            // message text was replaced with the localized one.
            callback.onResult(err, msg);
        }
    }
}
