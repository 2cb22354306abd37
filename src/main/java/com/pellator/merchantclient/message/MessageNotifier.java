/*
 * Turns a received PushMessage into user feedback. MessageNotification parses the JSON body, its
 * voice text is spoken through a SpeechPlayer, and any resulting notification is posted with a
 * fresh id. forceLogout records the logged-out state in preferences and opens IndexTabActivity
 * with a logout flag. release stops and frees the speech player.
 */
package com.pellator.merchantclient.message;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;

import com.pellator.merchantclient.IndexTabActivity;
import com.pellator.merchantclient.tts.SpeechPlayer;
import com.pellator.merchantclient.util.PrefsUtils;
import com.pellator.merchantclient.util.StringUtils;

/**
 * 消息通知器<br>
 * 
 */
public class MessageNotifier {
    private Context context;
    private NotificationManager notificationManager;

    /**
     * Incremented before every post, so ids start at 101 and each message gets its own
     * notification instead of replacing the last one.
     */
    private int notificationId = 100;
    private SpeechPlayer voicePlayer;

    public MessageNotifier(Context context) {
        this.context = context;
        this.notificationManager = (NotificationManager) this.context
                .getSystemService(Context.NOTIFICATION_SERVICE);
        this.voicePlayer = new SpeechPlayer();
        this.voicePlayer.init(context);
    }

    public void forceLogout() {
        PrefsUtils.putValue(context,
                "KEY_IS_MESSAGE_SERVICE_FORCE_LOGOUT",
                "KEY_IS_MESSAGE_SERVICE_FORCE_LOGOUT", true);
        PrefsUtils.putValue(context, "KEY_NOT_DEFAULT_CHECK_MESSAGE_SERVICE",
                "KEY_NOT_DEFAULT_CHECK_MESSAGE_SERVICE", true);
        PrefsUtils.putValue(context, "KEY_IS_MESSAGE_SERVICE_STARTED",
                "KEY_IS_MESSAGE_SERVICE_STARTED", false);
        Intent logoutIntent = new Intent(context, IndexTabActivity.class);
        logoutIntent.putExtra("isLogout", true);
        // FLAG_ACTIVITY_NEW_TASK is needed when the context is not an Activity, such as a service.
        logoutIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(logoutIntent);
    }

    public void showNotification(PushMessage message) {
        MessageNotification messageNotification = new MessageNotification(context, message.body);
        String voiceText = messageNotification.getVoiceText();
        if(!StringUtils.isEmpty(voiceText)) {
            voicePlayer.speak(voiceText);
        }
        Notification notification = messageNotification.buildNotification();
        if(notification != null) {
            notificationManager.notify(++notificationId, notification);
        }
    }

    public void release() {
        if(voicePlayer != null) {
            voicePlayer.stop();
            voicePlayer.release();
        }
    }
}
