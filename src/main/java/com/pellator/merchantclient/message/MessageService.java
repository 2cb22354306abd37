/*
 * Long-running foreground service that keeps a push-message connection for the logged-in merchant.
 * On its first start command it schedules a repeating wake-up broadcast, creates the notifier and
 * the MessageClient worker with itself as listener, and shows a foreground notification. It then
 * either loads the config passed in the intent or logs in again with the stored user by sending
 * MNT_Login with ConfigCallback. Incoming messages go to MessageDispatchTask on new threads, and
 * the running and destroyed flags gate setup, reloads and dispatch after stop or logout.
 */
package com.pellator.merchantclient.message;

import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.IBinder;
import android.support.v4.app.NotificationCompat;

import com.pellator.merchantclient.R;
import com.pellator.merchantclient.model.AppSessionManager;
import com.pellator.merchantclient.model.MerchantApi;
import com.pellator.merchantclient.model.OrderInfo;
import com.pellator.merchantclient.util.AppConfig;
import com.pellator.merchantclient.util.AppExitHelper;
import com.pellator.merchantclient.util.AppHelper;
import com.pellator.merchantclient.util.StringUtils;

import java.io.Serializable;
import java.util.Calendar;

import org.json.JSONException;
import org.json.JSONObject;

public class MessageService extends Service
        implements MessageListener {

    /**
     * The extra under the key config is read back with getSerializableExtra in onStartCommand.
     */
    public static Intent createIntent(Context packageContext, ServerConfig config) {
        Intent i = new Intent(packageContext, MessageService.class);
        i.putExtra("config", config);
        return i;
    }

    private NotificationManager notificationManager;
    private NotificationCompat.Builder notificationBuilder;
    private int NOTIFY_ID = 1001;

    /**
     * True from the first handled start command until onDestroy or onLogout; while it is true,
     * later start commands only check whether a reload is due.
     */
    private boolean running;
    /**
     * Set by onDestroy and onLogout so that late messages and reload requests are dropped.
     */
    boolean destroyed;
    /**
     * Passed to scheduleRepeatingBroadcast as the repeat interval of the AlarmPlan wake-up
     * broadcast.
     */
    private final int RELOAD_INTERVAL = 300000;
    private PendingIntent alarmIntent;
    
    ServerConfig config;
    /**
     * Set when no valid config came with the intent, so login failures are then also shown in the
     * notification.
     */
    boolean fromSavedConfig;
    MessageNotifier notifier;
    MessageClient worker;

    synchronized void logStatus(String status) {
        FileLogger.writeLog(this, getLogFileName(), status);
    }

    public String getLogFileName() {
        return "MessageService.txt";
    }

    @Override public IBinder onBind(Intent intent) {
        return null;
    }

    @Override public void onDestroy() {
        running = false;
        destroyed = true;
        if (worker != null) worker.stop();
        if (notifier != null) notifier.release();

        logStatus("stopped");

        // The wake-up alarm is canceled only after a message logout; otherwise it keeps firing so
        // WakeUpBroadcastReceiver can start the service again.
        if (AppSessionManager.isMessageLogout(this)) {
            if (alarmIntent != null) {
                AppExitHelper.cancelAlarm(this, alarmIntent);
                logStatus("alarmPlan_WakeUp canceled");
            }
        }
        super.onDestroy();
    }

    @Override public int onStartCommand(Intent intent, int flags, int startId) {
        // A repeated start on a running service logs in again only when the last reload is older
        // than 20 hours; the setup below is skipped.
        if (running) {
            if (shouldReload(this)) {
                logStatus("should reload config");
                reloadConfig();
            }
        }
        if (!running) {
            running = true;
            destroyed = false;
            // This must run before login(), because it creates notificationManager and the worker
            // and notifier that onDestroy and onLogout use.
            startAlarm();

            notificationBuilder = new NotificationCompat.Builder(this);
            notificationBuilder.setSmallIcon(R.mipmap.ic_launcher);
            notificationBuilder.setContentTitle(getString(R.string.notify_server_title));
            notificationBuilder.setContentText(getString(R.string.loading_config));

            // startForeground needs a notification, so the builder is made first;
            // updateNotification later reuses this builder and NOTIFY_ID to replace it.
            startForeground(NOTIFY_ID, notificationBuilder.build());

            Serializable config = intent.getSerializableExtra("config");
            if (config != null && config instanceof ServerConfig) {
                this.config = (ServerConfig)config;
            }
            // When the extra is missing or its config is not valid, the service falls back to
            // logging in with the stored user.
            if (this.config == null || !this.config.isValid()) {
                this.fromSavedConfig = true;
                login();

            } else {
                this.startConfigLoad();
            }
        }
        // START_REDELIVER_INTENT asks the system to restart the service with the last intent if it
        // is killed, so the config extra arrives again.
        return Service.START_REDELIVER_INTENT;
    }

    public static boolean shouldReload(Context context) {
        if (context == null) return false;
        long prevTime = AppSessionManager.getLastReloadTimestamp(context);
        // A missing or non-positive stored timestamp forces a reload.
        if (prevTime <= 0) {
            return true;
        }
        long currTime = Calendar.getInstance().getTimeInMillis();
        // 20 * 60 * 60 * 1000 is 72,000,000 ms, or 20 hours: a reload 21 hours ago returns true
        // and one 19 hours ago returns false.
        if ((currTime - prevTime) > 20 * 60 * 60 * 1000) {
            return true;
        }
        return false;
    }

    @Override public void onMessage(PushMessage message) {
        if (!destroyed) {
            // Each message gets its own thread, so slow handling doesn't hold up the caller;
            // nothing orders these threads relative to each other.
            new Thread(new MessageDispatchTask(this, message)).start();
        }
    }

    @Override public void onLogout() {
        running = false;
        destroyed = true;
        // The logout flag is set before stopSelf so that the onDestroy this leads to cancels the
        // wake-up alarm, and the receiver then only logs instead of restarting the service.
        AppSessionManager.setMessageLogout(this, true);
        worker.closeSocket();
        notifier.forceLogout();
        logStatus("logout");
        stopSelf();
    }

    final void updateNotification(String message) {
        // Does nothing until startAlarm has set notificationManager and onStartCommand has built
        // notificationBuilder.
        if (notificationManager != null && notificationBuilder != null) {
            notificationBuilder.setContentText(message);
            notificationManager.notify(NOTIFY_ID, notificationBuilder.build());

        }
    }

    final void updateNotificationLoading(String msg) {
        updateNotification(getString(R.string.loading_config)
                + "[" + msg + "]");
    }

    final void reloadConfig() {
        if (!destroyed) {
            logStatus("reload cofig");
            login();
        }
    }

    final void startConfigLoad() {
        long time = Calendar.getInstance().getTimeInMillis();
        // Saving the time first makes shouldReload return false for the next 20 hours, so start
        // commands in that window don't log in again.
        AppSessionManager.saveReloadTimestamp(this, time);

        new Thread(new ConfigLoadedTask(this)).start();
    }

    public void startAlarm() {
        Intent intent = new Intent(this, WakeUpBroadcastReceiver.class);
        intent.setAction("AlarmPlan");
        // alarmIntent is kept so onDestroy can cancel this same alarm; it may be null, which the
        // log line records.
        alarmIntent = AppExitHelper.scheduleRepeatingBroadcast(this, intent, RELOAD_INTERVAL);
        logStatus("startAlarmPlan_WapkUp = " + (alarmIntent != null));

        notificationManager = (NotificationManager)getSystemService(NOTIFICATION_SERVICE);

        notifier = new MessageNotifier(this);
        worker = new MessageClient(this);
        worker.setListener(this);

        logStatus("inited");
    }

    /**
     * Sends the stored user's nickname as loginid and token as password, along with the device id.
     * A missing user or empty token stops here, showing a short code (min or pwde) in the
     * notification only when no config came with the intent.
     */
    public void login() {
        OrderInfo merchantInfo = AppSessionManager.getCurrentUser(this);
        if (merchantInfo == null) {
            logStatus("merchant info is null");
            if (this.fromSavedConfig) {
                updateNotificationLoading("min");
            }
            return;
        }

        String password = merchantInfo.getToken();
        if (StringUtils.isEmpty(merchantInfo.getToken())) {
            logStatus("pwd is empty");
            if (this.fromSavedConfig) {
                updateNotificationLoading("pwde");
            }
            return;
        }

        String loginId = merchantInfo.getNickname();
        String machineId = AppHelper.getDeviceId(this);
        JSONObject params = new JSONObject(); 
        try {
            params.put("loginid", loginId);
            params.put("password", password);
            params.put("machineid", machineId);
        } catch (JSONException e) {
            // If a put fails, the request is still sent with the fields added so far.
            e.printStackTrace();
        }

        MerchantApi.sendRequestWithExtra(this, "MNT_Login", params.toString(),
                new ConfigCallback(this),
                AppConfig.loadBaseUrl(this));
    }
}
