package com.pellator.merchantclient.adapter;

import android.content.Intent;
import android.view.View;

import com.pellator.merchantclient.DailyReturnCarActivity;
import com.pellator.merchantclient.model.OrderDetail;

class ReturnCarClickListener implements android.view.View.OnClickListener {
    final RecordListAdapter outer;
    private final OrderDetail order;

    ReturnCarClickListener(RecordListAdapter recordlistadapter, OrderDetail orderdetail) {
        outer = recordlistadapter;
        order = orderdetail;
    }

    @Override
    public void onClick(View view) {
        Intent intent = DailyReturnCarActivity.newIntent(outer.activity, order, false);
        // Started through getParent(), so the parent receives the 1013 result. This needs the
        // activity to be embedded in a parent.
        outer.activity.getParent().startActivityForResult(intent, 1013);
    }
}
