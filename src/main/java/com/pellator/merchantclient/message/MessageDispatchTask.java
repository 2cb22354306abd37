/*
 * Runnable that hands one received PushMessage to the service's notifier, doing nothing when the
 * service has no notifier.
 */
package com.pellator.merchantclient.message;

class MessageDispatchTask implements Runnable {
    final MessageService service;
    private final PushMessage message;

    MessageDispatchTask(MessageService service, PushMessage message) {
        this.service = service;
        this.message = message;
    }

    @Override
    public void run() {
        if (service.notifier != null) {
            service.notifier.showNotification(message);
        }
    }
}
