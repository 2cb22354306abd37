package com.pellator.merchantclient;

import com.pellator.merchantclient.adapter.ValueCallback;

class PriceChangeCallback implements ValueCallback {

    PriceChangeCallback(PriceManageActivity activity_) {

        activity = activity_;
    }

    final PriceManageActivity activity;

    @Override
    public void onValues(String command, String parameter) {

        // A null command keeps the current command and parameter; the list reloads either way.
        if (command != null) {

            activity.command = command;
            activity.parameter = parameter;
        }

        activity.onRefresh();
    }

}
