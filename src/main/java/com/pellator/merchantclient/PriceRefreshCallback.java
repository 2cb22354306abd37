package com.pellator.merchantclient;

import com.pellator.merchantclient.adapter.ValueCallback;

/**
 * Reload hook for the list adapter. A null command keeps the current command and parameter, and the
 * list reloads either way.
 */
class PriceRefreshCallback implements ValueCallback {

    PriceRefreshCallback(ProductListCallback owner_) {
        owner = owner_;
    }

    final ProductListCallback owner;

    @Override
    public void onValues(String command, String parameter) {

        if (command != null) {

            owner.activity.command = command;
            owner.activity.parameter = parameter;
        }

        owner.activity.onRefresh();
    }
}
