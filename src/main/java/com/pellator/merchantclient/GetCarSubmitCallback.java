/*
 * Processes the get-car submit reply for DailyGetCarActivity: after the response check passes, the
 * reply is parsed as JSON. A non-zero "error" shows errorInfo as a toast, zero shows the success
 * toast and closes with RESULT_OK, and unparsable JSON shows the data-error text tagged "[ex]".
 */
package com.pellator.merchantclient;

import android.app.Activity;

import com.pellator.merchantclient.model.ResultCallback;
import com.pellator.merchantclient.util.StringUtils;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Handles the get-car submit reply. hideLoadingTextDelayed is called on every path, including
 * success just before finish.
 */
class GetCarSubmitCallback implements ResultCallback
{
    final DailyGetCarActivity activity;

    GetCarSubmitCallback(DailyGetCarActivity activity)
    {
        this.activity = activity;
    }

    @Override
    public void onResult(String state, String result)
    {
        // A failed check still calls hideLoadingTextDelayed before returning.
        if (!activity.checkResponseAndClose(state, result))
        {
            activity.hideLoadingTextDelayed();
            return;
        }

        try
        {
            JSONObject json = new JSONObject(result);
            // A missing "error" field reads as 0 and takes the success branch.
            int error = json.optInt("error");
            if (error != 0)
            {
                String errorInfo = json.optString("errorInfo");
                // Empty errorInfo is replaced by the unknown-error text plus "[ei]".
                if (StringUtils.isEmpty(errorInfo))
                    errorInfo = activity.getString(R.string.unknown_error) + "[ei]";

                activity.showToast(errorInfo);
                activity.hideLoadingTextDelayed();
            } else
            {
                activity.hideLoadingTextDelayed();
                // Success order is fixed: toast, then RESULT_OK, then finish, so the result is set
                // before the activity closes.
                activity.showToastRes(R.string.get_car_success);
                activity.setResult(Activity.RESULT_OK);
                activity.finish();
            }
        } catch (JSONException e)
        {
            e.printStackTrace();
            activity.hideLoadingTextDelayed();
            activity.showToast(activity.getString(R.string.data_error) + "[ex]");
        }
    }
}
