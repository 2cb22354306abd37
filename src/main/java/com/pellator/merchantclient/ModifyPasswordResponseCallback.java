/*
 * Handles the change-password reply for ModifyPasswordActivity. A non-empty state or an empty body
 * counts as failure: network polling is started, and a toast shows either the reload warning or
 * the body text. On success the JSON ret field must equal OK. The new password then replaces the
 * stored token and the saved password, the default-password values are reset, and the screen
 * closes after showing the server's info.
 */
package com.pellator.merchantclient;

import android.util.Log;

import com.pellator.merchantclient.model.OrderInfo;
import com.pellator.merchantclient.model.ResultCallback;
import com.pellator.merchantclient.util.AppHelper;
import com.pellator.merchantclient.util.NetworkUtils;
import com.pellator.merchantclient.util.PrefsUtils;
import com.pellator.merchantclient.util.StringUtils;

import org.json.JSONException;
import org.json.JSONObject;
import org.json.JSONTokener;

class ModifyPasswordResponseCallback implements ResultCallback {
	final ModifyPasswordActivity activity;
	private final OrderInfo orderInfo;
	private final String newPassword;

	ModifyPasswordResponseCallback(ModifyPasswordActivity activity, OrderInfo orderInfo, String newPassword) {
		this.activity = activity;
		this.orderInfo = orderInfo;
		this.newPassword = newPassword;
	}
	
	@Override
	public void onResult(String state, String response) {
		if (activity.isFinishing()) return;
		
		// Re-enabled before any branch, so the user can resubmit after every outcome.
		activity.submitButton.setEnabled(true);

		if (!StringUtils.isEmpty(state) || StringUtils.isEmpty(response)) {
			NetworkUtils.startNetworkPolling();

			// 提示加载失败
			if (StringUtils.isEmpty(response)) {
				AppHelper.showToast(
						activity.getApplicationContext(),
						activity.getResources().getString(
								R.string.warn_loaddata_failed_refresh));
			} else {
				AppHelper.showToast(
						activity.getApplicationContext(),
						response);
			}
			return;
		}

		// 以下为成功的请求
		JSONTokener jsonParser = new JSONTokener(response);
		JSONObject jsonObject;
		try {
			jsonObject = (JSONObject) jsonParser.nextValue();

			if (jsonObject.getString("ret").equals("OK")) {
				// 如果修改成功，把保存的密码更改成最新的密码
				orderInfo.setToken(newPassword);

				// 重新保存密码
				PrefsUtils.putValue(AppHelper.getAppContext(), "PER_PASSWORD",
						"KEY_PASSWORD", newPassword);
				// Resets both orderInfo's total count and the saved KEY_IS_DEFAULT_PSWD value to
				// 0, so memory and preferences agree.
				orderInfo.setTotalCount(0);
				PrefsUtils.putValue(AppHelper.getAppContext(), "PER_IS_DEFAULT_PSWD",
						"KEY_IS_DEFAULT_PSWD", 0);

				String info_text = jsonObject.getString("info");
				AppHelper.showToast(
						activity.getApplicationContext(), info_text);
				AppHelper.hideKeyboard(
						activity.getApplicationContext(),
						activity.originalPasswordInput);
				AppHelper.hideKeyboard(
						activity.getApplicationContext(),
						activity.newPasswordInput);
				AppHelper.hideKeyboard(
						activity.getApplicationContext(),
						activity.confirmPasswordInput);
				activity.finish();
			}
		} catch (JSONException e) {
			// Malformed JSON, or a missing ret or info, is only logged and the screen stays open;
			// if only info is missing, the new password has already been stored.
			Log.d("maplink", "ModifyPasswordActivity submitModify:"
					+ e.getMessage());
		}
	}
}
