package com.pellator.merchantclient.adapter;

import android.content.Intent;
import android.view.View;

import com.pellator.merchantclient.DailyReturnCarActivity;
import com.pellator.merchantclient.model.OrderDetail;

class ReturnCarClickListener implements android.view.View.OnClickListener {
    final RecordListAdapter outer;
    private final OrderDetail order;

    ReturnCarClickListener(RecordListAdapter adapter, OrderDetail order) {
        outer = adapter;
        this.order = order;
    }

    @Override
    public void onClick(View view) {
        Intent intent = DailyReturnCarActivity.newIntent(outer.activity, order, false);
        // Started through getParent() when the activity is embedded in one, so the parent
        // receives the 1013 result; else the activity itself starts it and receives it.
        (outer.activity.getParent() != null ? outer.activity.getParent() : outer.activity).startActivityForResult(intent, 1013);
    }
}
