/*
 * Handler that sends the WAKE_UP broadcast when preferences record the message service as started;
 * otherwise it ignores the message.
 */
package com.pellator.merchantclient;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;

import com.pellator.merchantclient.util.AppHelper;
import com.pellator.merchantclient.util.PrefsUtils;

class WakeUpHandler extends Handler {
	final IndexTabActivity activity;
	
	WakeUpHandler(IndexTabActivity activity) {
		this.activity = activity;
	}
	
	@Override
	public void handleMessage(Message msg) {
		// Pending messages with the same what are removed first, so a burst of posts yields one
		// broadcast.
		removeMessages(msg.what);
		Context ctx = AppHelper.getAppContext();
        if (ctx != null) {
            if ((Boolean) PrefsUtils.getValue(ctx,
                    "KEY_IS_MESSAGE_SERVICE_STARTED",
                    "KEY_IS_MESSAGE_SERVICE_STARTED", false)) {
                Intent i = new Intent(
                        "com.pellator.intent.action.WAKE_UP");
                // Setting the package limits delivery to receivers inside this app.
                i.setPackage("com.pellator.merchantclient");
                ctx.sendBroadcast(i);
            }
        }
	}
}
