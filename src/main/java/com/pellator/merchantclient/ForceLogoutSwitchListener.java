/*
 * Watches the message-service checkbox on the login screen. Turning it on after a recorded forced
 * logout first asks for confirmation through ForceLogoutDialogListener, which sets loginPending
 * only if the user confirms. Every other change, including unchecking, copies the checked state
 * straight into loginPending.
 */
package com.pellator.merchantclient;

import android.content.DialogInterface;
import android.widget.CompoundButton;

import com.pellator.merchantclient.model.AppSessionManager;
import com.pellator.merchantclient.util.PrefsUtils;

/**
 * 消息服务复选框状态监听器
 */
class ForceLogoutSwitchListener implements CompoundButton.OnCheckedChangeListener {
	final LoginActivity activity;

	ForceLogoutSwitchListener(LoginActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
		if (isChecked && (Boolean) PrefsUtils.getValue(activity,
				"KEY_IS_MESSAGE_SERVICE_FORCE_LOGOUT",
				"KEY_IS_MESSAGE_SERVICE_FORCE_LOGOUT", false)) {
			// 消息服务曾被强制下线时，先弹出确认对话框
			DialogInterface.OnClickListener dialogClickListener = new ForceLogoutDialogListener(this);
			AppSessionManager.showOtherLogoutDialog(activity,
					dialogClickListener);
		} else {
			activity.loginPending = isChecked;
		}
	}
}
