/*
 * Handles the withdraw reply. It picks either a success message or an error message and shows it
 * in a dialog. On every path it then shows the loading text and re-requests the account info, so
 * the balance on screen follows the withdrawal.
 */
package com.pellator.merchantclient;

import com.pellator.merchantclient.model.ResultCallback;
import com.pellator.merchantclient.util.NetworkUtils;
import com.pellator.merchantclient.util.StringUtils;
import com.pellator.merchantclient.widget.DialogHelper;

import org.json.JSONException;
import org.json.JSONObject;

class WithdrawResponseCallback implements ResultCallback {
	final MerchantAccountInfoActivity activity;

	WithdrawResponseCallback(MerchantAccountInfoActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onResult(String state, String response) {
		String errorMsg = null;
		String successMsg = null;
		try {
			activity.hideLoadingTextDelayed();

			if (StringUtils.isEmpty(state)
					&& !StringUtils.isEmpty(response)) {
				JSONObject json = new JSONObject(response);
				if (json.optInt("error") != 0) {
					errorMsg = activity
							.getString(R.string.unknown_error);
					// This return still passes through finally, which shows the unknown-error
					// dialog and refreshes the account.
					return;
				}
				successMsg = activity.getString(R.string.withdraw_success);
			} else {
				NetworkUtils.startNetworkPolling();

				if (StringUtils.isEmpty(response)) {
					response = activity
							.getString(R.string.warn_loaddata_failed_refresh);
				}
				// JSON 格式的响应不直接展示给用户
				if (response.startsWith("{")) {
					response = null;
				}
				errorMsg = response;
			}
		} catch (JSONException e) {
			e.printStackTrace();
			errorMsg = activity.getString(R.string.data_error);
		} finally {
			if (!StringUtils.isEmpty(successMsg)) {
				new DialogHelper(activity).showMessage(
						activity.getString(R.string.withdraw_info),
						successMsg);
			}
			if (!StringUtils.isEmpty(errorMsg)) {
				new DialogHelper(activity).showMessage(
						activity.getString(R.string.withdraw_info),
						errorMsg);
			}

			// Runs on every path, including JSON errors, so the account screen reloads after each
			// attempt.
			activity.showLoadingText();

			activity.requestAccountInfo();
		}
	}
}
