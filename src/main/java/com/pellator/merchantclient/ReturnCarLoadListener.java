package com.pellator.merchantclient;

import com.pellator.merchantclient.model.CarRentalOrder;
import com.pellator.merchantclient.model.ResponseListener;
import com.pellator.merchantclient.util.StringUtils;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Every failure path ends in onLoadFailed. On success, the parsed order is stored before the views
 * are bound and refreshed.
 */
class ReturnCarLoadListener implements ResponseListener {

	final DailyReturnCarActivity activity;

	ReturnCarLoadListener(DailyReturnCarActivity activity0) {
		activity = activity0;
	}

	@Override
	public void onResult(String resultCode, String resultData) {

		if (!activity.checkResponse(resultCode, resultData)) {
			activity.onLoadFailed();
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
					activity.showMessage(errorInfo);
					activity.onLoadFailed();
				} else {
					CarRentalOrder order = new CarRentalOrder(json);
					// The order is stored on the holder first, so the steps after it see the new
					// order.
					activity.orderHolder.rentalOrder = order;
					activity.bindOrder(order);

					activity.onLoadFinished();
					activity.updateViews();
				}
			} catch (JSONException e) {
				e.printStackTrace();
				String errorInfo = activity.getString(R.string.data_error)
						+ "[ex]";
				activity.showMessage(errorInfo);
				activity.onLoadFailed();
			}
		}
	}
}
