/*
 * Callbacks that ReceiveThread fires for received messages and for logout.
 */
package com.pellator.merchantclient.message;

/**
 * 消息监听接口<br>
 *
 */
public interface MessageListener {
    void onMessage(PushMessage pushMessage);
    void onLogout();
}
