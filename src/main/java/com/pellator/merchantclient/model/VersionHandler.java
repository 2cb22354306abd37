/*
 * Handles MerchantApi.handler messages. Message -10000 is posted by InitCallback three seconds
 * after an init failure with that code, and it shows a notice whose OK button exits the process;
 * other message codes are ignored.
 */
package com.pellator.merchantclient.model;

import android.os.Handler;
import android.os.Message;

import com.pellator.merchantclient.util.AppConfig;
import com.pellator.merchantclient.util.AppHelper;
import com.pellator.merchantclient.widget.MessageDialog;

class VersionHandler extends Handler {

    @Override
    public void handleMessage(Message msg) {
        // Removing queued messages with the same code first means several pending -10000 posts
        // produce one dialog, not a backlog.
        removeMessages(msg.what);
        switch (msg.what) {
            case -10000: {
                // The dialog is shown only when an application context is set; it is attached to
                // the current activity.
                if (AppHelper.getAppContext() != null) {
                    MessageDialog dialog = MessageDialog.createMessage(AppHelper.getCurrentActivity(), "温馨提示",
                            "已不支持该版本，软件将退出。", "确定", false);
                    // The dialog is cancelable only when AppConfig.isDebug is true; otherwise the
                    // back key cannot dismiss it, and OK, which exits, is the only way out.
                    dialog.setCancelable(AppConfig.isDebug);
                    dialog.setOkListener(new ExitClickListener(this));
                    dialog.show();
                }
                break;
            }
            default:
                break;
        }
    }

}
