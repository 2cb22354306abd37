/*
 * Main-looper handler that turns message 1 into an update dialog on the current activity. It reads
 * the saved update info and, from its status, picks either a non-cancelable single-button dialog
 * or a two-button one.
 */
package com.pellator.merchantclient.util;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.pellator.merchantclient.model.AppSessionManager;
import com.pellator.merchantclient.model.StoreInfo;
import com.pellator.merchantclient.widget.MessageDialog;

/**
 * Message 1 offers the update stored in AppSessionManager.getUpdateInfo (name = version name,
 * code = notes, address = download URL, status > 0 = compulsory) on the current activity.
 * A compulsory update has no cancel button and cannot be dismissed.
 */
class UpdatePromptHandler extends Handler {

    UpdatePromptHandler() {
        super(Looper.getMainLooper());
    }

    @Override
    public void handleMessage(Message msg) {
        // Drops queued copies of the same message, so several delayed sends show one dialog.
        removeMessages(msg.what);
        StoreInfo updateInfo = AppSessionManager.getUpdateInfo();
        Activity activity = AppHelper.getCurrentActivity();
        // No dialog is shown when there is no update info or no live activity to show it on.
        if (msg.what != 1 || updateInfo == null || activity == null || activity.isFinishing()) {
            return;
        }
        String title = "发现新版本 " + updateInfo.getName();
        MessageDialog dialog;
        if (updateInfo.getStatus() > 0) {
            dialog = MessageDialog.createMessage(activity, title, updateInfo.getCode(), "立即更新", false);
            dialog.setCancelable(false);
        } else {
            dialog = MessageDialog.createConfirm(activity, title, updateInfo.getCode(), "立即更新", "以后再说");
        }
        // The same OK handler serves both kinds of dialog.
        dialog.setOkListener(new UpdateClickListener(activity, updateInfo.getAddress()));
        dialog.show();
    }
}
