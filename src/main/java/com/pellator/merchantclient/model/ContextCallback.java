/*
 * Performs the same reply translation as ActivityCallback, but is bound to a plain Context and has
 * no lifecycle check, so the wrapped listener is called for every reply.
 * MerchantApi.sendRequestWithExtra uses it because it is given only a Context.
 */
package com.pellator.merchantclient.model;

import android.content.Context;

import com.pellator.merchantclient.R;

/**
 * The context is used only to read the localized network-error string.
 */
class ContextCallback implements com.pellator.merchantclient.base.ResultCallback {
    private final Context context;
    private final ResultCallback callback;

    ContextCallback(Context context, ResultCallback callback) {
        this.context = context;
        this.callback = callback;
    }

    @Override
    public void onSuccess(String result) {
        // A success body equal to the network-error literal becomes an error with code
        // NETWORK_ERROR, so listeners need not compare the raw text.
        if (result.equals("您的网络出错啦")) {
            callback.onResult("NETWORK_ERROR", context.getResources().getString(R.string.string_network_error));
        } else {
            callback.onResult(null, result);
        }
    }

    @Override
    public void onFailure(String err, String log, String summary) {
        String msg = summary;
        if (msg.equals("您的网络出错啦")) {
            msg = context.getResources().getString(R.string.string_network_error);
        }
        callback.onResult(err, msg);
    }
}
