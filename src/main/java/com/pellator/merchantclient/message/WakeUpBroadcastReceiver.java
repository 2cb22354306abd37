/*
 * Handles the repeating wake-up broadcast and decides whether the message service needs starting.
 * After a message logout it only writes a log line. Otherwise it treats the service as alive when
 * it is marked running, no config reload is due and MessageClient's log file changed within the
 * last minute. In any other case it starts the service with no config, and each outcome goes to
 * the receiver's own log file.
 */
package com.pellator.merchantclient.message;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.pellator.merchantclient.model.AppSessionManager;

public class WakeUpBroadcastReceiver extends BroadcastReceiver {

    public static String getLogFileName() {
        return "WakeUpBroadcastReceiver.txt";
    }

    private static synchronized void writeLog(Context context, String log) {
        FileLogger.writeLog(context, getLogFileName(), log);
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        boolean isMessageLogout = AppSessionManager.isMessageLogout(context);

        if (isMessageLogout) {
            writeLog(context, intent.getAction() + ": isMessageLogout = " + isMessageLogout);

        } else {
            boolean isServiceRunning = AppSessionManager.isMessageServiceRunning(context);
            boolean shouldReload = MessageService.shouldReload(context);
            // 60 * 1000 is one minute: a client log untouched for longer counts as stalled even if
            // the service is marked running.
            if (isServiceRunning && !shouldReload
                    && FileLogger.isLogRecent(context, MessageClient.getLogFileName(), 60 * 1000)) {
                writeLog(context, intent.getAction() + ": isLogActive = " + true);

            } else {
                AppSessionManager.getCurrentUser(context);
                boolean res = AppSessionManager.startMessageService(context, null);
                writeLog(context, intent.getAction() + ": startMessageService result = " + res);
            }
        }
    }
}
