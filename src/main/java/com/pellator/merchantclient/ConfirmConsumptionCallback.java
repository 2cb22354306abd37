/*
 * Handles the server reply to confirming an order's consumption in MyOrderActivity. The progress
 * dialog is dismissed first. A reply that passes parseResponse is parsed again, and the outcome
 * decides the toast text and the state of the first action button.
 */
package com.pellator.merchantclient;

import android.app.Activity;
import android.view.View;

import com.pellator.merchantclient.model.ResultCallback;

import org.json.JSONException;
import org.json.JSONObject;

class ConfirmConsumptionCallback implements ResultCallback {

    ConfirmConsumptionCallback(MyOrderActivity activity_) {
        activity = activity_;
    }

    final MyOrderActivity activity;

    @Override
    public void onResult(String errMsg, String results) {

        activity.loadingHelper.dismiss();

        final String result = activity.parseResponse(errMsg, results);

        // When parseResponse returns null, the only effect is a log line; the button and result code
        // stay unchanged.
        if (result == null) {

            activity.logError("Error: result == null!");

        } else {

            String msg;

            try {

                // The raw results string is parsed here, not the value parseResponse returned.
                final JSONObject response = new JSONObject(results);

                // Only an Update value of 1 counts as success; a missing key gives 0 and so counts
                // as failure.
                final boolean isSuccess = response.optInt("Update") == 1;

                if (isSuccess) {

                    msg = activity.getResources().getString(R.string.confirm_consumption_success);
                    activity.actionButton1.setVisibility(View.GONE);

                } else {

                    msg = activity.getResources().getString(R.string.confirm_consumption_failed_reason)
                            + response.optString("Info");

                    // Every non-success path, including a JSON error, re-enables the button;
                    // success hides it instead.
                    activity.actionButton1.setEnabled(true);
                }

            } catch (JSONException e) {

                activity.logError(e.getMessage());
                msg = activity.getResources().getString(R.string.order_action_odd);

                activity.actionButton1.setEnabled(true);
            }

            activity.showToast(msg);
            // RESULT_OK is set on success and failure alike, once the reply passed parseResponse.
            activity.setResult(Activity.RESULT_OK, activity.getIntent());
        }
    }

}
