package com.pellator.merchantclient;

import com.pellator.merchantclient.adapter.ValueCallback;

/**
 * Reload hook for the list adapter. A null value keeps the current command and parameter, and the
 * list reloads either way.
 */
class PriceRefreshCallback implements ValueCallback {

    PriceRefreshCallback(ProductListCallback owner_) {
        owner = owner_;
    }

    final ProductListCallback owner;

    @Override
    public void onValues(String value, String value2) {

        if (value != null) {

            owner.activity.command = value;
            owner.activity.parameter = value2;
        }

        owner.activity.updateBackVisibility();
    }
}
