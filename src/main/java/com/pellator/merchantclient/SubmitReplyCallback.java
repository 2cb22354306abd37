/*
 * Handles the server reply to a posted comment reply in ReplyActivity, with the reply's visibility
 * flag and text fixed at construction. On an OK result the screen returns RESULT_OK with the
 * operation, comment code and reply text in its intent, then finishes; other outcomes keep the
 * screen open.
 */
package com.pellator.merchantclient;

import android.app.Activity;
import android.util.Log;

import com.pellator.merchantclient.model.ResultCallback;
import com.pellator.merchantclient.util.AppHelper;
import com.pellator.merchantclient.util.NetworkUtils;
import com.pellator.merchantclient.util.StringUtils;

import org.json.JSONException;
import org.json.JSONObject;
import org.json.JSONTokener;

class SubmitReplyCallback implements ResultCallback {

    SubmitReplyCallback(ReplyActivity activity_, boolean replyPublic_, String replyText_) {
        activity = activity_;
        replyPublic = replyPublic_;
        replyText = replyText_;
    }

    final ReplyActivity activity;
    private final boolean replyPublic;
    private final String replyText;

    @Override
    public void onResult(String errMsg, String results) {

        // When replyPublic is false the callback does nothing at all, whatever the server
        // answered.
        if (replyPublic && !activity.isFinishing()) {

            if (StringUtils.isEmpty(errMsg) && !StringUtils.isEmpty(results)) {

                JSONObject obj = null;
                final JSONTokener parser = new JSONTokener(results);

                try {

                    obj = (JSONObject) parser.nextValue();

                    // A ret other than OK leaves the screen open without a toast; a missing ret or
                    // info key is only logged.
                    if (obj.getString("ret").equals("OK")) {

                        String msg = obj.getString("info");
                        AppHelper.showToast(activity.getApplicationContext(), msg);
                        AppHelper.hideKeyboard(activity.getApplicationContext(), activity.contentEdit);

                        // The extras are written into the activity's own launch intent, which
                        // setResult then hands back to the caller.
                        activity.getIntent().putExtra("op", "reply");
                        activity.getIntent().putExtra("commentcode", activity.commentCode);
                        activity.getIntent().putExtra("reply", replyText);

                        activity.setResult(Activity.RESULT_OK, activity.getIntent());
                        activity.finish();
                    }

                } catch (JSONException e) {

                    Log.d("maplink", "ReplyActivity submitReply:" + e.getMessage());
                }

            } else {

                // On failure, the toast shows results when it has text and the default refresh
                // warning otherwise.
                NetworkUtils.startNetworkPolling();

                if (StringUtils.isEmpty(results)) {

                    AppHelper.showToast(activity.getApplicationContext(), activity
                            .getResources().getString(R.string.warn_loaddata_failed_refresh));
                } else {

                    AppHelper.showToast(activity.getApplicationContext(), results);
                }
            }
        }
    }
}
