/*
 * Handles the reply to the daily additional submit: once checkResponseAndClose passes, a non-zero
 * "error" field shows errorInfo as a toast, and zero shows a success toast, sets RESULT_OK and
 * finishes DailyAdditionalActivity.
 */
package com.pellator.merchantclient;

import android.app.Activity;

import com.pellator.merchantclient.model.ResultCallback;
import com.pellator.merchantclient.util.StringUtils;

import org.json.JSONException;
import org.json.JSONObject;

class AdditionalSubmitCallback implements ResultCallback
{
    final DailyAdditionalActivity activity;

    AdditionalSubmitCallback(DailyAdditionalActivity activity)
    {
        this.activity = activity;
    }

    @Override
    public void onResult(String state, String result)
    {
        if (!activity.checkResponseAndClose(state, result))
            return;

        try
        {
            JSONObject resultJson = new JSONObject(result);
            // optInt returns 0 when "error" is absent, so a reply without that field counts as
            // success.
            int error = resultJson.optInt("error");
            if (error != 0)
            {
                String errorInfo = resultJson.optString("errorInfo");
                if (StringUtils.isEmpty(errorInfo))
                    errorInfo = activity.getString(R.string.unknown_error) + "[ei]";

                activity.showToast(errorInfo);
            } else
            {
                activity.showToastRes(R.string.addtional_submit_success);
                activity.setResult(Activity.RESULT_OK);
                activity.finish();
            }
        } catch (JSONException e)
        {
            // A reply that is not valid JSON only logs the stack trace; no toast is shown and the
            // activity stays open.
            e.printStackTrace();
        }
    }
}
