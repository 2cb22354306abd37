/*
 * Finishes a login request for LoginActivity. Unless the host activity is already finishing, both
 * outcomes re-enable the login button and close the loading dialog. A success parses the member
 * info, makes it the current user with the password as its token, saves the password, and returns
 * RESULT_OK with the notifyMIUI extra before closing the screen. A failure shows the server's info
 * text in a confirm dialog.
 */
package com.pellator.merchantclient;

import android.app.Activity;
import android.content.Intent;

import com.pellator.merchantclient.base.ResultCallback;
import com.pellator.merchantclient.model.AppSessionManager;
import com.pellator.merchantclient.model.OrderInfo;
import com.pellator.merchantclient.util.AppHelper;
import com.pellator.merchantclient.util.PrefsUtils;
import com.pellator.merchantclient.util.StringUtils;
import com.pellator.merchantclient.widget.ConfirmDialog;
import com.pellator.merchantclient.widget.LoadingDialog;

/**
 * 登录操作回调
 */
class LoginResultCallback implements ResultCallback {
	final LoginActivity owner;
	private final Activity hostActivity;
	private final LoadingDialog loadingDialog;
	private final String password;

	LoginResultCallback(LoginActivity owner, Activity hostActivity, LoadingDialog loadingDialog, String password) {
		this.owner = owner;
		this.hostActivity = hostActivity;
		this.loadingDialog = loadingDialog;
		this.password = password;
	}

	@Override
	public void onSuccess(String response) {
		if (hostActivity.isFinishing()) return;
		
		owner.loginButton.setEnabled(true);
		if (loadingDialog != null) {
			loadingDialog.dismiss();
		}
		
		// The network-error text arrives as the response body itself and is shown as it is;
		// response must not be null, because equals is called on it before the empty check.
		if (response.equals("您的网络出错啦")) {
			AppHelper.showToast(hostActivity, "您的网络出错啦");
		} else {
			if (StringUtils.isEmpty(response)) {
				AppHelper.showToast(hostActivity, "未知的错误，登录失败");
			} else {
				OrderInfo orderInfo = AppSessionManager
						.parseLoginMemberInfo(hostActivity, response, false, true);
				if (orderInfo == null) {
					AppHelper.showToast(hostActivity, "未知的错误，登录失败");
				} else {
					orderInfo.setToken(password);
					
					AppSessionManager.setCurrentUser(orderInfo);
					PrefsUtils.putValue(hostActivity, "PER_PASSWORD",
							"KEY_PASSWORD", password);
					AppHelper.hideKeyboard(owner.getApplicationContext(), owner.accountInput);
					AppHelper.hideKeyboard(owner.getApplicationContext(), owner.passwordInput);

					Intent dataIntent = owner.getIntent();
					// The caller receives loginPending as the notifyMIUI extra on the screen's own
					// starting intent.
					dataIntent.putExtra("notifyMIUI", owner.loginPending);
					owner.setResult(Activity.RESULT_OK, dataIntent);
					
					AppSessionManager.setMessageServiceEnabled(true);

					// Only a login with loginPending set hands the raw response to
					// onLoginResponse; finish runs either way.
					if (owner.loginPending) {
						owner.onLoginResponse(response);
					}

					owner.finish();
				}
			}
		}
	}

	@Override
	public void onFailure(String code, String message, String info) {
		if (hostActivity.isFinishing()) return;
		
		// 关闭加载进度条
		if (loadingDialog != null) {
			loadingDialog.dismiss();
		}
		
		owner.loginButton.setEnabled(true);
		new ConfirmDialog(hostActivity, "错误提示", info);
	}
}
