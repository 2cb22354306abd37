/*
 * Connection settings for the message server, filled from a config JSON object; openSocket refuses
 * to connect unless isValid holds.
 */
package com.pellator.merchantclient.message;

import com.pellator.merchantclient.util.StringUtils;

import java.io.Serializable;

import org.json.JSONObject;

public class ServerConfig implements Serializable {
    //=====================配置=========================================
    public String serverIp; //消息服务器IP
    public int serverPort; //消息服务器端口
    public String clientId; //消息客户端ID
    public String token; //消息令牌
    public int heartbeatInterval; //消息心跳时间间隔(单位：秒)

    public void loadFromJson(JSONObject configJsonObject) {
        if (configJsonObject == null) {
            return;
        }

        // Missing keys fall back to an empty string for the text fields, 8199 for the port and 30
        // seconds for the heartbeat; a null object leaves every field untouched.
        this.serverIp = configJsonObject.optString("msgServerIp");
        this.serverPort = configJsonObject.optInt("msgServerPort", 8199);
        this.clientId = configJsonObject.optString("msgClientId");
        this.token = configJsonObject.optString("msgToken");
        this.heartbeatInterval = configJsonObject.optInt("msgHeartbeatInterval", 30);
    }

    /**
     * Every text field must be nonempty, and both port and heartbeat interval must be positive.
     */
    public boolean isValid() {
        if (StringUtils.isEmpty(serverIp)) {
            return false;
        }

        if (serverPort <= 0) {
            return false;
        }

        if (StringUtils.isEmpty(clientId)) {
            return false;
        }

        if (StringUtils.isEmpty(token)) {
            return false;
        }

        if (heartbeatInterval <= 0) {
            return false;
        }

        return true;
    }
}
