package com.pellator.merchantclient;

import com.pellator.merchantclient.adapter.ValueCallback;

class PriceChangeCallback implements ValueCallback {

    PriceChangeCallback(PriceManageActivity activity_) {

        activity = activity_;
    }

    final PriceManageActivity activity;

    @Override
    public void onValues(String value, String value2) {

        // A null value keeps the current command and parameter; the list reloads either way.
        if (value != null) {

            activity.command = value;
            activity.parameter = value2;
        }

        activity.updateBackVisibility();
    }

}
