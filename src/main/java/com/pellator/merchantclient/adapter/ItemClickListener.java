package com.pellator.merchantclient.adapter;

import android.view.View;

import com.pellator.merchantclient.model.CarBrand;

/**
 * Forwards a click to the adapter's deleteReply with the brand bound at construction.
 */
class ItemClickListener implements android.view.View.OnClickListener {
    final RecordListAdapter outer;
    private final CarBrand item;

    ItemClickListener(RecordListAdapter adapter, CarBrand item) {
        outer = adapter;
        this.item = item;
    }

    @Override
    public void onClick(View view) {
        outer.deleteReply(outer.activity, item);
    }
}
