package com.pellator.merchantclient;

import android.util.Log;

import com.pellator.merchantclient.model.ResultCallback;
import com.pellator.merchantclient.util.StringUtils;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Stores the daily amount description in activity.thirdInsuranceDesc when the load succeeds.
 */
class DailyAmountLoadCallback implements ResultCallback
{
    final DailyAdditionalActivity activity;

    DailyAmountLoadCallback(DailyAdditionalActivity activity)
    {
        this.activity = activity;
    }

    @Override
    public void onResult(String state, String result)
    {
        // Only an empty state with a non-empty result is treated as data. Any other combination is
        // handled as a failure message.
        if (StringUtils.isEmpty(state) && !StringUtils.isEmpty(result))
        {
            try
            {
                JSONObject json = new JSONObject(result);
                JSONObject dailyAmountJson = json.optJSONObject("DailyAmount");
                if (dailyAmountJson != null)
                {
                    String text = dailyAmountJson.optString("ThirdInsuranceQuotaDesc");
                    // A missing or empty description keeps the earlier thirdInsuranceDesc.
                    if (!StringUtils.isEmpty(text))
                        activity.thirdInsuranceDesc = text;
                }
            } catch (JSONException e)
            {
                Log.e(DailyAdditionalActivity.APP_TAG, e.getMessage());
            }
        } else
        {
            if (StringUtils.isEmpty(result))
                result = activity.getString(R.string.warn_loaddata_failed_refresh);

            // Text that starts with "{" is not shown, so JSON bodies never appear as toasts.
            if (!result.startsWith("{"))
                activity.showToast(result);
        }
    }
}
