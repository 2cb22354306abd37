package com.pellator.merchantclient;

import com.pellator.merchantclient.model.CarRentalOrder;
import com.pellator.merchantclient.model.ResultCallback;
import com.pellator.merchantclient.util.StringUtils;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Every failure path ends in showLoadFailed. On success, the parsed order is stored before the views
 * are bound and refreshed.
 */
class ReturnCarLoadListener implements ResultCallback {

	final DailyReturnCarActivity activity;

	ReturnCarLoadListener(DailyReturnCarActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onResult(String resultCode, String resultData) {

		if (!activity.checkResponseAndClose(resultCode, resultData)) {
			activity.showLoadFailed();
		} else {
			try {
				JSONObject json = new JSONObject(resultData);

				// A missing "error" field reads as 0, so such a response is treated as success.
				if (json.optInt("error") != 0) {
					String errorInfo = json
							.optString("errorInfo");
					// The "[ei]" tag marks empty server error text, and "[ex]" below marks a parse
					// failure.
					if (StringUtils.isEmpty(errorInfo)) {
						errorInfo = activity.getString(R.string.unknown_error)
								+ "[ei]";
					}
					activity.showToast(errorInfo);
					activity.showLoadFailed();
				} else {
					CarRentalOrder order = new CarRentalOrder(json);
					// The order is stored on orderData first, so the steps after it see the new
					// order.
					activity.orderData.detail = order;
					activity.fillOrder(order);

					activity.hideLoadFailed();
					activity.hideLoadingDelayed();
				}
			} catch (JSONException e) {
				e.printStackTrace();
				String errorInfo = activity.getString(R.string.data_error)
						+ "[ex]";
				activity.showToast(errorInfo);
				activity.showLoadFailed();
			}
		}
	}
}
