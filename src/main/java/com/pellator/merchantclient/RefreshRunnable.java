/*
 * Runnable whose only step is dismissing the order screen's loading helper.
 */
package com.pellator.merchantclient;

class RefreshRunnable implements Runnable {

    final MyOrderActivity activity;

    RefreshRunnable(MyOrderActivity activity_) {
        activity = activity_;
    }

    @Override
    public void run() {

        activity.loadingHelper.dismiss();
    }
}
