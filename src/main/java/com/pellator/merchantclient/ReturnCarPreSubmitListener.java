package com.pellator.merchantclient;

import android.app.Activity;

import com.pellator.merchantclient.model.ResponseListener;
import com.pellator.merchantclient.util.StringUtils;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Same error checks as the load listener, but failure messages are prefixed with the pre-return
 * failure text.
 */
class ReturnCarPreSubmitListener implements ResponseListener {

	final DailyReturnCarActivity activity;

	ReturnCarPreSubmitListener(DailyReturnCarActivity activity0) {
		activity = activity0;
	}

	@Override
	public void onResult(String resultCode, String resultData) {

		if (!activity.checkResponse(resultCode, resultData)) {
			activity.onLoadFailed();
		} else {
			try {
				JSONObject json = new JSONObject(resultData);

				if (json.optInt("error") != 0) {
					String errorInfo = json
							.optString("errorInfo");
					if (StringUtils.isEmpty(errorInfo)) {
						errorInfo = activity.getString(R.string.unknown_error)
								+ "[ei]";
					}
					activity.onLoadFailed();
					// Produces, e.g., failure text + "：" + server text, or the "[ei]"-tagged
					// fallback.
					errorInfo = activity.getString(R.string.pre_back_car_failed)+"："+errorInfo;
					activity.showMessage(errorInfo);
				} else {
					activity.showMessage(R.string.pre_back_car_success);
				    // RESULT_OK is set but the screen stays open; finishing is left to the done
				    // button.
				    activity.setResult(Activity.RESULT_OK);
					activity.onLoadFinished();
					activity.updateViews();
				}
			} catch (JSONException e) {
				e.printStackTrace();
				activity.onLoadFailed();
				String errorInfo = activity.getString(R.string.data_error)
						+ "[ex]";
				activity.showMessage(errorInfo);
			}
		}
	}
}
