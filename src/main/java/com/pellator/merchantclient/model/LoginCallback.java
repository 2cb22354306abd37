/*
 * Handles the MNT_Login reply for MerchantApi.login and autoLogin. On success,
 * AppSessionManager.parseLoginMemberInfo builds the user from the body; the password passed in is
 * saved as that user's token, the user is stored and the message service is enabled. On failure,
 * codes 1 to 9 clear the stored credentials of a logged-in user and disable the message service.
 * showError controls the toasts, and autoLogin passes false.
 */
package com.pellator.merchantclient.model;

import android.content.Context;

import com.pellator.merchantclient.base.ResultCallback;
import com.pellator.merchantclient.util.AppHelper;
import com.pellator.merchantclient.util.NetworkUtils;
import com.pellator.merchantclient.util.PrefsUtils;
import com.pellator.merchantclient.util.StringUtils;
import com.pellator.merchantclient.widget.LoadingDialog;

class LoginCallback implements ResultCallback {
    private final Context context;
    private final LoadingDialog dialog;
    private final boolean showError;
    /**
     * The plain password is kept so it can be stored as the token, which autoLogin later sends
     * back as the password.
     */
    private final String password;

    LoginCallback(Context context, LoadingDialog dialog, boolean showError, String password) {
        this.context = context;
        this.dialog = dialog;
        this.showError = showError;
        this.password = password;
    }

    @Override
    public void onSuccess(String result) {
        if (dialog != null) {
            dialog.dismiss();
        }
        // With showError false, the network-error literal and empty bodies go on to the parser; a
        // null result then ends silently.
        if (showError && result.equals("您的网络出错啦")) {
            AppHelper.showToast(context, "您的网络出错啦");
        } else if (showError && StringUtils.isEmpty(result)) {
            AppHelper.showToast(context, "未知的错误，登录失败");
        } else {
            OrderInfo currentUser = AppSessionManager.parseLoginMemberInfo(context, result, false, true);
            if (currentUser == null) {
                if (showError) {
                    AppHelper.showToast(context, "未知的错误，登录失败");
                }
            } else {
                currentUser.setToken(password);
                AppSessionManager.setCurrentUser(currentUser);
                AppSessionManager.setMessageServiceEnabled(true);
                if (showError) {
                    AppHelper.showToast(context, "登录成功");
                }
            }
        }
    }

    @Override
    public void onFailure(String err, String log, String summary) {
        if (err != null) {
            // Only one-character codes are parsed: "3" counts as rejected credentials, while "0"
            // and "10" leave the user untouched.
            if (err.length() == 1) {
                int codeInt = Integer.parseInt(err);
                if (codeInt > 0 && codeInt < 10) {
                    final OrderInfo currentUser = AppSessionManager.getCurrentUser(context);
                    if (currentUser != null) {
                        AppSessionManager.setMessageServiceEnabled(false);
                        currentUser.setToken("");
                        // Both the user's token and the saved password are cleared; autoLogin
                        // skips any user whose token is empty.
                        PrefsUtils.putValue(context, "PER_PASSWORD", "KEY_PASSWORD", "");
                        // The home tab is refreshed only if it exists and is not finishing.
                        if (AppHelper.homeTab != null && !AppHelper.homeTab.isFinishing()) {
                            AppHelper.homeTab.refreshAdapter();

                        }
                    }
                }
            }
        }
        // Network polling starts only when an error code is present.
        if (err != null) {
            NetworkUtils.startNetworkPolling();
        }
        // On failure the dialog is closed last, after the credential handling; on success it is
        // closed first.
        if (dialog != null) {
            dialog.dismiss();
        }
    }
}
