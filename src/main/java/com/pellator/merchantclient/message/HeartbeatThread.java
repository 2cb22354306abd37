/*
 * Background thread that sends the heartbeat frame through the shared MessageClient every
 * heartbeatInterval seconds, checking once per second. A failed send closes the socket and
 * notifies threads waiting on the client. Each heartbeat also broadcasts a wake-up intent when
 * MessageService.shouldReload says so.
 */
package com.pellator.merchantclient.message;

import android.content.Intent;

import java.util.Calendar;

/**
 * 心跳线程<br>
 *
 */
class HeartbeatThread extends Thread {
    final MessageClient client;
    private volatile boolean stopped = false;

    HeartbeatThread(MessageClient sClient) {
        this.client = sClient;
    }

    /**
     * Only sets the flag, without interrupting, so the loop ends after its current one-second
     * sleep.
     */
    public void requestStop() {
        stopped = true;
    }

    @Override
    public void run() {
        long iStartTime = Calendar.getInstance().getTimeInMillis();   //计数开始时间

        client.log("heartbeat start");

        while (!stopped) {
            try {
                sleep(1000);
            } catch (InterruptedException e) {
            }

            // 心跳
            long iNow = Calendar.getInstance().getTimeInMillis();
            // With the default interval of 30, a heartbeat goes out once more than 30000 ms have
            // passed since the last one, so actual gaps fall between 30 and 31 s.
            if (iStartTime < iNow - client.serverConfig.heartbeatInterval * 1000) {
                // 发送心跳
                byte[] b = "*@*HEART*#*".getBytes();
                int len = b.length;
                client.log("heartbeat times1 = " + (++client.heartbeatCount));
                int iCount = client.send(b, len);
                client.log("heartbeat times2: " + iCount);

                if (iCount < 0) {
                    client.closeSocket();
                    client.log("heartbeat failed close");
                    // Wakes ReceiveThread from its wait so it reconnects without waiting out its
                    // 10 s timeout.
                    synchronized (client) {
                        client.notify();
                    }
                }

                // 唤醒消息服务
                if(client.context != null) {
                    if(MessageService.shouldReload(client.context)) {
                        Intent intent = new Intent("com.pellator.intent.action.WAKE_UP");
                        intent.setPackage("com.pellator.merchantclient");
                        client.context.sendBroadcast(intent);
                    }
                }

                iStartTime = iNow;
            }
        }

        client.log("heartbeat end");
    }
}
