package com.pellator.merchantclient.adapter;

import android.view.View;

import com.pellator.merchantclient.model.CarBrand;

/**
 * Forwards a click to the adapter's deleteReply with the brand bound at construction.
 */
class ItemClickListener implements android.view.View.OnClickListener {
    final RecordListAdapter outer;
    private final CarBrand item;

    ItemClickListener(RecordListAdapter recordlistadapter, CarBrand carbrand) {
        outer = recordlistadapter;
        item = carbrand;
    }

    @Override
    public void onClick(View view) {
        outer.deleteReply(outer.activity, item);
    }
}
