/*
 * Fills a DailyAdditionalActivity's overtime and return-time views from one JSON reply. The
 * activity checks the reply first. A rejected reply or a nonzero error field shows the load-failed
 * view; otherwise the text views are set and two amounts are kept on the activity.
 */
package com.pellator.merchantclient;

import android.widget.TextView;

import com.pellator.merchantclient.model.ResultCallback;
import com.pellator.merchantclient.util.StringUtils;

import java.text.MessageFormat;

import org.json.JSONException;
import org.json.JSONObject;

class DailyAdditionalResponseHandler implements ResultCallback {
	final DailyAdditionalActivity activity;

	DailyAdditionalResponseHandler(DailyAdditionalActivity dailyAdditionalActivity) {
		activity = dailyAdditionalActivity;
	}

	@Override
	public void onResult(String state, String response) {
		if (!activity.checkResponseAndClose(state, response)) {
			activity.showLoadFailed();
			return;
		}

		try {
			JSONObject jsonObj = new JSONObject(response);
			// optInt gives 0 for a missing error key, so a reply without one counts as success.
			int error = jsonObj.optInt("error");
			if (error != 0) {
				String errorInfo = jsonObj.optString("errorInfo");
				if (StringUtils.isEmpty(errorInfo))
					errorInfo = activity.getString(R.string.unknown_error) + "[ei]";
				activity.showToast(errorInfo);
				activity.showLoadFailed();
				return;
			}
			
			double timeout = jsonObj.optDouble("Timeout", 0);
			double dailyTimeoutPrice = jsonObj.optDouble("DailyTimeoutPrice", 0);
			// MessageFormat fills {0} with the daily timeout price and {1} with the timeout value,
			// each passed through formatPriceTrimmed with 0; missing values become 0.
			String desc = MessageFormat.format(activity.getString(R.string.overtime_amount_desc), DailyAdditionalActivity.formatPriceTrimmed(dailyTimeoutPrice, 0), DailyAdditionalActivity.formatPriceTrimmed(timeout, 0));
			TextView descView = (TextView) activity.findViewById(R.id.txt_overtime_amount_desc);
			descView.setText(desc);
			activity.timeoutAmount = jsonObj.optDouble("DailyTimeoutAmount", 0);
			TextView timeoutAmountView = (TextView) activity.findViewById(R.id.txt_overtime_amount);
			timeoutAmountView.setText(DailyAdditionalActivity.formatPrice(activity.timeoutAmount));
			
			String endTime = jsonObj.optString("EndTime");
			TextView expectedView = (TextView) activity.findViewById(R.id.txt_reservation_return_car_time);
			expectedView.setText(endTime);
			
			String backCarTime = jsonObj.optString("BackCarTime");
			TextView actualView = (TextView) activity.findViewById(R.id.txt_actual_return_car_time);
			actualView.setText(backCarTime);
			
			activity.getCarAmount = jsonObj.optDouble("DailyGetCarAmount", 0);
			
			activity.hideLoadFailed();
			activity.hideLoadingDelayed();
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

}
