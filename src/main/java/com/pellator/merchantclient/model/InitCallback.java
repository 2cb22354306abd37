/*
 * Handles the MNT_Init reply that MerchantApi.initApp sends. A usable body is parsed by
 * AppSessionManager.parseInitInfo and cached in preferences under
 * PER_INIT_CONTENT/KEY_INIT_CONTENT, and then the session mode is set to 1. A failure with code
 * -10000 schedules message -10000 on MerchantApi.handler three seconds later, which VersionHandler
 * turns into a dialog that exits the app.
 */
package com.pellator.merchantclient.model;

import android.content.Context;

import com.pellator.merchantclient.base.ResultCallback;
import com.pellator.merchantclient.util.AppHelper;
import com.pellator.merchantclient.util.PrefsUtils;
import com.pellator.merchantclient.util.StringUtils;
import com.pellator.merchantclient.widget.ConfirmDialog;
import com.pellator.merchantclient.widget.LoadingDialog;

/**
 * Unlike the other callbacks here, the success-side toasts appear whatever showError is; showError
 * gates only the failure dialog.
 */
class InitCallback implements ResultCallback {
    private final LoadingDialog dialog;
    private final boolean showError;
    private final Context context;

    InitCallback(LoadingDialog dialog, boolean showError, Context context) {
        this.dialog = dialog;
        this.showError = showError;
        this.context = context;
    }

    @Override
    public void onSuccess(String result) {
        if (dialog != null) {
            dialog.dismiss();
        }
        if (result.equals("您的网络出错啦")) {
            AppHelper.showToast(context, "您的网络出错啦");
        } else if (StringUtils.isEmpty(result)) {
            AppHelper.showToast(context, "未知的错误，初始化失败");
        } else {
            AppSessionManager.parseInitInfo(context, result, true);
            // Always true here, because empty bodies were handled above; the body is cached only
            // after it has been parsed.
            if (!StringUtils.isEmpty(result)) {
                PrefsUtils.putValue(context, "PER_INIT_CONTENT", "KEY_INIT_CONTENT", result);
            }
            AppSessionManager.setMode(1);
        }
    }

    @Override
    public void onFailure(String err, String log, String summary) {
        if (dialog != null) {
            dialog.dismiss();
        }
        if (showError) {
            new ConfirmDialog(context, "错误提示", summary);
        }
        // The -10000 check runs even when showError is false, so silent initializations can still
        // trigger the exit dialog.
        if (err.equals("-10000")) {
            MerchantApi.handler.sendEmptyMessageDelayed(-10000, 3000L);
        }
    }
}
