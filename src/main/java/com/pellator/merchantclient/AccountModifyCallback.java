/*
 * Closes the account-edit flow in AccountActivity once the server replies. Both callbacks first
 * return early if the host activity is finishing. They then re-enable the submit and logout
 * buttons and dismiss the loading dialog, so the screen is usable whatever the outcome. A reply
 * with data is parsed into the session user, and the keyboard is hidden for the four edit fields.
 * The screen then closes with RESULT_OK and an OPERATE=MODIFY extra. Failures build a
 * ConfirmDialog with the given message.
 */
package com.pellator.merchantclient;

import android.app.Activity;
import android.content.Intent;

import com.pellator.merchantclient.base.ResultCallback;
import com.pellator.merchantclient.model.AppSessionManager;
import com.pellator.merchantclient.model.OrderInfo;
import com.pellator.merchantclient.util.AppHelper;
import com.pellator.merchantclient.util.StringUtils;
import com.pellator.merchantclient.widget.ConfirmDialog;
import com.pellator.merchantclient.widget.LoadingDialog;

/**
 * 修改个人账户信息
 */
class AccountModifyCallback implements ResultCallback {
	final AccountActivity accountActivity;
	private final LoadingDialog loadingDialog;
	private final Activity hostActivity;

	AccountModifyCallback(AccountActivity pAccountActivity, Activity pHostActivity, LoadingDialog pLoadingDialog) {
		accountActivity = pAccountActivity;
		hostActivity = pHostActivity;
		loadingDialog = pLoadingDialog;
	}

	@Override
	public void onSuccess(String result) {
		if (hostActivity.isFinishing()) {
			return;
		}

		accountActivity.submitButton.setEnabled(true);
		accountActivity.logoutButton.setEnabled(true);
		if (loadingDialog != null) {
			loadingDialog.dismiss();
		}

		// The network-error text arrives as the success result itself, so it is matched here and
		// shown as a toast without closing the screen.
		if (result.equals("您的网络出错啦")) {
			AppHelper.showToast(hostActivity, "您的网络出错啦");
		} else {
			if (StringUtils.isEmpty(result)) {
				AppHelper.showToast(hostActivity, "未知的错误，信息修改失败");
			} else {
				OrderInfo user = AppSessionManager.parseLoginMemberInfo(
						accountActivity.getApplicationContext(), result, true, true);
				// A null parse result leaves the current session user unchanged, yet the screen
				// still closes with RESULT_OK below.
				if (user != null) {
					AppSessionManager.setCurrentUser(user);
				}
				AppHelper.hideKeyboard(accountActivity.getApplicationContext(), accountActivity.usernameEdit);
				AppHelper.hideKeyboard(accountActivity.getApplicationContext(), accountActivity.phoneEdit);
				AppHelper.hideKeyboard(accountActivity.getApplicationContext(), accountActivity.addressEdit);
				AppHelper.hideKeyboard(accountActivity.getApplicationContext(), accountActivity.merchantNameEdit);
				// The activity's own launch intent is reused as the result data, so any extras it
				// was started with go back to the caller along with OPERATE.
				Intent intent = accountActivity.getIntent();
				intent.putExtra("OPERATE", "MODIFY");// 表示个人信息已经修改
				accountActivity.setResult(Activity.RESULT_OK, intent);
				accountActivity.finish();
			}
		}
	}

	@Override
	public void onFailure(String resultCode, String resultData, String pMessage) {
		if (hostActivity.isFinishing()) {
			return;
		}
		accountActivity.submitButton.setEnabled(true);
		accountActivity.logoutButton.setEnabled(true);
		if (loadingDialog != null) {
			loadingDialog.dismiss();
		}
		
		new ConfirmDialog(hostActivity, "错误提示", pMessage);
	}
}
