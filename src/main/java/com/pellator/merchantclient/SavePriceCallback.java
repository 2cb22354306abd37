/*
 * Handles the reply to saving price changes in PriceManageActivity. A reply with no errMsg and a
 * non-empty body is parsed, and only a ret of OK shows the server's info text and closes the
 * screen.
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

class SavePriceCallback implements ResultCallback {

    SavePriceCallback(PriceManageActivity activity_) {

        activity = activity_;
    }

    final PriceManageActivity activity;

    @Override
    public void onResult(String errMsg, String results) {

        if (StringUtils.isEmpty(errMsg) && !StringUtils.isEmpty(results)) {

            JSONObject obj = null;
            final JSONTokener parser = new JSONTokener(results);

            try {

                obj = (JSONObject) parser.nextValue();

                // Any ret other than OK leaves the screen open without a message, and a missing
                // key is only logged.
                if (obj.getString("ret").equals("OK")) {

                    String msg = obj.getString("info");
                    AppHelper.showToast(activity.getApplicationContext(), msg);
                    activity.finish();
                }

            } catch (JSONException e) {

                Log.d("maplink", "PriceManageActivity save:" + e.getMessage());
            }

        } else {

            // On failure, network polling starts and the toast shows results when it has text,
            // otherwise the default refresh warning; errMsg itself is never shown.
            NetworkUtils.startNetworkPolling();

            if (StringUtils.isEmpty(results)) {
                AppHelper.showToast(activity.getApplicationContext(),
                        activity.getResources().getString(R.string.warn_loaddata_failed_refresh));
            } else {
                AppHelper.showToast(activity.getApplicationContext(), results);
            }
        }

    }

}
