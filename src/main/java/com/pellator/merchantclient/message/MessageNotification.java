/*
 * Parses a message body as JSON and decides whether it warrants a system notification. Only types
 * 1001 and 1002 qualify, and only when they carry an info object whose payAmount is above zero.
 * buildNotification then returns an auto-cancelling notification whose tap opens IndexTabActivity
 * with order extras, or null when the message does not qualify. getVoiceText exposes the spoken
 * text regardless of that decision.
 */
package com.pellator.merchantclient.message;

import android.app.Notification;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.support.v4.app.NotificationCompat;
import android.support.v4.app.TaskStackBuilder;

import com.pellator.merchantclient.IndexTabActivity;
import com.pellator.merchantclient.R;
import com.pellator.merchantclient.util.StringUtils;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 消息通知<br>
 * 
 */
public class MessageNotification {
	/**
	 * Shared by all instances and incremented for every PendingIntent. Each notification therefore
	 * gets a distinct request code, and FLAG_UPDATE_CURRENT does not overwrite the extras of an
	 * earlier one.
	 */
	private static int requestCode;

	private boolean shouldNotify = false;

	private Context context;

	private String category;
	private String title;
	private String voiceText;

	private int type;
	private JSONObject info;

	/**
	 * 构造函数<br>
	 * 
	 * @param messageContent 消息内容（JSON）
	 */
	public MessageNotification(Context context, String messageContent) {
		this.context = context;
		try {
			// Invalid JSON leaves every field unset, so there is neither voice text nor a
			// notification. Absent keys read as 0, empty string or null through the opt methods.
			JSONObject jsonObject = new JSONObject(messageContent);
			type = jsonObject.optInt("type");
			voiceText = jsonObject.optString("voiceText");
			info = jsonObject.optJSONObject("info");
			if (info != null) {
				switch (this.type) {
                    case 1001:
                    case 1002: {
						// A missing or non-numeric payAmount counts as 0 and suppresses the
						// notification.
						if (info.optDouble("payAmount", 0) > 0) {
							category = "ORDER";
	                        shouldNotify = true;
						}
						break;
					}
				}
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	/**
	 * 构建PendingIntent
	 */
	private static PendingIntent createPendingIntent(Context context,
			Class<?> cls, Intent intent) {
		TaskStackBuilder stackBuilder = TaskStackBuilder
				.create(context);
		stackBuilder.addParentStack(cls);
		stackBuilder.addNextIntent(intent);
		// The parent activities of cls are placed beneath the intent, so Back from the opened
		// screen walks up that hierarchy.
		PendingIntent pendingIntent = stackBuilder.getPendingIntent(++requestCode,
				PendingIntent.FLAG_UPDATE_CURRENT);
		return pendingIntent;
	}

	private PendingIntent buildContentIntent() {
		PendingIntent contentIntent = null;
		switch (this.type) {
		case 1001:
		case 1002: {
			Intent resultIntent = new Intent(context, IndexTabActivity.class);
            // Type 1001 asks IndexTabActivity for the order detail and 1002 for the order list;
            // both pass memberCode and orderCode, which are empty when absent.
            resultIntent.putExtra("isShowOrderDetail", (this.type == 1001));
			resultIntent.putExtra("isShowOrderList", (this.type == 1002));
			resultIntent.putExtra("memberCode", info.optString("memberCode"));
			resultIntent.putExtra("orderCode", info.optString("orderCode"));
			contentIntent = createPendingIntent(context, IndexTabActivity.class, resultIntent);
			break;
		}
		}
		return contentIntent;
	}

	public String getVoiceText() {
		return voiceText;
	}

	public Notification buildNotification() {
		if (shouldNotify && context != null) {
			NotificationCompat.Builder notificationBuilder = new NotificationCompat.Builder(
					context);
			notificationBuilder.setSmallIcon(R.mipmap.ic_launcher);

			if (StringUtils.isEmpty(title)) {
				notificationBuilder.setContentTitle(context.getString(R.string.app_message));
			} else {
				notificationBuilder.setContentTitle(title);
			}

			if (!StringUtils.isEmpty(voiceText)) {
				notificationBuilder.setContentText(voiceText);
			}
			
			if (!StringUtils.isEmpty(category)) {
				notificationBuilder.setCategory(category);
			}

			PendingIntent contentIntent = buildContentIntent();
			if (contentIntent != null) {
				notificationBuilder.setContentIntent(contentIntent);
			}

			notificationBuilder.setAutoCancel(true);
			return notificationBuilder.build();
		}
		return null;
	}
}
