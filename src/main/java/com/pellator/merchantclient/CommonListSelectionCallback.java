/*
 * Receives a chosen command and parameter, stores both on the list activity and reloads. A null
 * command keeps the previous pair but still reloads.
 */
package com.pellator.merchantclient;

import com.pellator.merchantclient.adapter.ValueCallback;

class CommonListSelectionCallback implements ValueCallback {
    final CommonListActivity activity;

    CommonListSelectionCallback(CommonListActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onValues(String command, String parameter) {
        if (command != null) {
            this.activity.command = command;
            this.activity.parameter = parameter;
        }
        this.activity.onRefresh();
    }
}
