/*
 * Handles the reply to a configuration request made by MessageService. An error or empty reply
 * starts network polling, is logged and triggers reloadConfig. A JSON reply is parsed into a new
 * service.config. If that config fails isValid it triggers another reload; otherwise it clears
 * fromSavedConfig and calls startConfigLoad. Notifications are updated only while fromSavedConfig
 * is set.
 */
package com.pellator.merchantclient.message;

import com.pellator.merchantclient.R;
import com.pellator.merchantclient.model.ResultCallback;
import com.pellator.merchantclient.util.NetworkUtils;
import com.pellator.merchantclient.util.StringUtils;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 加载配置响应
 *
 */
class ConfigCallback implements ResultCallback {
    final MessageService service;

    ConfigCallback(MessageService service) {
        this.service = service;
    }

    @Override
    public void onResult(String err, String data) {
        if (!StringUtils.isEmpty(err) || StringUtils.isEmpty(data)) {
            NetworkUtils.startNetworkPolling();
            // An empty reply is replaced by a localized warning, and only text that does not start
            // with a brace reaches the notification.
            data = StringUtils.isEmpty(data)
                    ? service.getString(R.string.warn_loaddata_failed_refresh)
                    : data;
            if (!data.startsWith("{") && service.fromSavedConfig) {
                service.updateNotification(data);
            }
            service.logStatus("data error: " + data);
            service.reloadConfig();
            return;
        }

        try {
            JSONObject jsonObject = new JSONObject(data);
            // service.config is replaced before validation, so an invalid reply stays in place
            // while the reload runs.
            service.config = new ServerConfig();
            service.config.loadFromJson(jsonObject);
            if (!service.config.isValid()) {
                service.logStatus("config is not valid: " + data);
                if (service.fromSavedConfig) {
                    service.updateNotificationLoading("mcnv");
                }
                service.reloadConfig();
            } else {
                service.fromSavedConfig = false;
                service.startConfigLoad();
            }
        } catch (JSONException e) {
            e.printStackTrace();
            service.logStatus("exception: " + data);
            if (service.fromSavedConfig) {
                service.updateNotificationLoading("je");
            }
            service.reloadConfig();
        }
    }
}
