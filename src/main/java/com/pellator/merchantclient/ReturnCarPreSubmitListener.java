/*
 * Handles the reply to the pre-return request on DailyReturnCarActivity. A reply rejected by
 * checkResponseAndClose shows the load-failed state. Otherwise a non-zero JSON "error" shows the
 * failed state and a toast of the pre-return-failed text joined to errorInfo. Zero toasts success,
 * sets RESULT_OK and hides the failure and loading views.
 */
package com.pellator.merchantclient;

import android.app.Activity;

import com.pellator.merchantclient.model.ResultCallback;
import com.pellator.merchantclient.util.StringUtils;

import org.json.JSONException;
import org.json.JSONObject;

class ReturnCarPreSubmitListener implements ResultCallback {

	final DailyReturnCarActivity activity;

	ReturnCarPreSubmitListener(DailyReturnCarActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onResult(String resultCode, String resultData) {

		if (!activity.checkResponseAndClose(resultCode, resultData)) {
			activity.showLoadFailed();
		} else {
			try {
				JSONObject json = new JSONObject(resultData);

				// A missing "error" field reads as 0 through optInt and counts as success.
				if (json.optInt("error") != 0) {
					String errorInfo = json
							.optString("errorInfo");
					// An empty errorInfo falls back to the unknown-error text tagged "[ei]", while
					// a parse failure is tagged "[ex]", so the two causes read differently.
					if (StringUtils.isEmpty(errorInfo)) {
						errorInfo = activity.getString(R.string.unknown_error)
								+ "[ei]";
					}
					activity.showLoadFailed();
					errorInfo = activity.getString(R.string.pre_back_car_failed)+"："+errorInfo;
					activity.showToast(errorInfo);
				} else {
					activity.showToastRes(R.string.pre_back_car_success);
				    activity.setResult(Activity.RESULT_OK);
					activity.hideLoadFailed();
					activity.hideLoadingDelayed();
				}
			} catch (JSONException e) {
				e.printStackTrace();
				activity.showLoadFailed();
				String errorInfo = activity.getString(R.string.data_error)
						+ "[ex]";
				activity.showToast(errorInfo);
			}
		}
	}
}
