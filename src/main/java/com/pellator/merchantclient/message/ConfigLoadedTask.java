/*
 * Runs once a configuration has loaded: it drops any current connection, connects and logs in with
 * service.config, then starts the worker's threads and updates the notification, doing nothing
 * when there is no worker.
 */
package com.pellator.merchantclient.message;

import com.pellator.merchantclient.R;

/**
 * 服务配置加载完成
 *
 */
class ConfigLoadedTask implements Runnable {
    final MessageService service;

    ConfigLoadedTask(MessageService service) {
        this.service = service;
    }

    @Override
    public void run() {
        if (null == service.worker) {
            return;
        }

        service.logStatus("config loaded");
        // 立即断开旧连接
        service.worker.stop();
        // 开启新连接
        service.worker.connect(service.config);
        // A service destroyed while this was connecting starts no threads that would outlive it.
        if (service.destroyed) {
            service.worker.stop();
            return;
        }
        service.worker.start();

        service.updateNotification(service.getString(R.string.notify_server_text));
    }
}
