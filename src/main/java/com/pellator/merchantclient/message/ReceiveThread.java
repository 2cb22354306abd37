/*
 * Loop that keeps the MessageClient logged in and drains its messages. When not logged in, it
 * waits up to 10 s, or until the heartbeat thread notifies after a failed send, and then
 * reconnects. It then reads with receiveMessages, and a failed read closes the socket so the next
 * pass reconnects. Each MESSAGE is acknowledged unless its type is msgserver and is then forwarded
 * to the listener. A body of logout stops the client, calls onLogout and ends the thread.
 */
package com.pellator.merchantclient.message;

import java.util.ArrayList;

/**
 * 接收消息的线程<br>
 *
 */
class ReceiveThread extends Thread {
    final MessageClient client;
    private volatile boolean stopped = false;

    ReceiveThread(MessageClient sClient) {
        this.client = sClient;
    }

    public void requestStop() {
        stopped = true;
        // The interrupt ends a wait in progress; a blocked socket read is released only by closing
        // the socket, which MessageClient.stop does.
        interrupt();
    }

    @Override
    public void run() {
        boolean result = false;
        int idx, len;
        PushMessage pushMsg;
        ArrayList<PushMessage> resultList = new ArrayList<PushMessage>();

        while (!stopped) {
            if (!client.isLoggedIn()) {
                try {
                    synchronized (client) {
                        client.wait(10000);
                    }
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
                if (stopped) break;

                // Reconnects whether the wait timed out or was interrupted; when connect fails,
                // receiveMessages returns false at once and the loop waits again.
                result = client.connect(client.serverConfig);
                client.log("reconnect = " + result);
            }

            resultList.clear();
            result = client.receiveMessages(resultList);

            if (!result) { //读取错误
                client.closeSocket();
                client.log("read failed close");
            } else if (stopped) {
                break;
            } else {
                for (idx = 0, len = resultList.size(); idx < len; idx++) {
                    pushMsg = resultList.get(idx);

                    if ("MESSAGE".equals(pushMsg.command)) {
                        if (!"msgserver".equals(pushMsg.type)) {//非服务器发送
                            PushMessage pushMsg2 = client.sendMessage(pushMsg.title, pushMsg.time,
                                                                      pushMsg.type, "message received.");
                            if (pushMsg2 != null && pushMsg2.error != null) {
                                System.out.print(pushMsg2.error);
                            }
                        }

                        if ("logout".equals(pushMsg.body)) {
                            client.stopOnLogout();
                            if (client.listener != null) {
                                client.listener.onLogout();
                            }
                            return;
                        }

                        if (client.listener != null) {
                            client.listener.onMessage(pushMsg);
                        }
                    }
                }
            }
        }
    }
}
