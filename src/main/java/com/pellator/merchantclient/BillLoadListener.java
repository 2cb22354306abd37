/*
 * Handles the reply to a bill request for GenarateBillActivity. Once the activity is finishing it
 * does nothing; otherwise it re-enables the generate button. An empty result code with data is
 * read as a JSON object whose "code" field is shown as the bill, together with the bill code given
 * at construction. Any other reply starts network polling and toasts either the returned text or a
 * load-failed string resource.
 */
package com.pellator.merchantclient;

import android.util.Log;

import com.pellator.merchantclient.model.ResultCallback;
import com.pellator.merchantclient.util.AppHelper;
import com.pellator.merchantclient.util.NetworkUtils;
import com.pellator.merchantclient.util.StringUtils;

import org.json.JSONException;
import org.json.JSONObject;
import org.json.JSONTokener;

class BillLoadListener implements ResultCallback {
    final GenarateBillActivity activity;

	private final String billCode;

	BillLoadListener(GenarateBillActivity activity, String pBillCode) {
		this.activity = activity;
		billCode = pBillCode;
	}

	@Override
	public void onResult(String resultCode, String resultData) {

		if (activity.isFinishing()) {
			return;
		}

		activity.generateButton.setEnabled(true);

		if (StringUtils.isEmpty(resultCode) && !StringUtils.isEmpty(resultData)) {
			JSONTokener tokener = new JSONTokener(resultData);

			try {
				JSONObject json = (JSONObject) tokener.nextValue();
				String bill = json.getString("code");
				if (!StringUtils.isEmpty(bill)) {
					activity.showBill(bill, billCode);
				} else {
					String errorInfo = "未知的错误:" + resultData;
					AppHelper.showToastWithGravity(activity.getApplicationContext(), errorInfo, true);
				}

			} catch (JSONException e) {
				// A missing "code" field or malformed JSON ends here with only a debug log, so no
				// message reaches the user.
				Log.d("maplink", "GenarateBillActivity loadConsumeBill:"
						+ e.getMessage());
			}
		} else {
			NetworkUtils.startNetworkPolling();
			if (StringUtils.isEmpty(resultData)) {
				AppHelper.showToastWithGravity(activity.getApplicationContext(),
                        activity.getResources().getString(
                                R.string.warn_loaddata_failed_refresh), true);
			} else {
				AppHelper.showToastWithGravity(activity.getApplicationContext(), resultData, true);
			}
		}
	}
}
