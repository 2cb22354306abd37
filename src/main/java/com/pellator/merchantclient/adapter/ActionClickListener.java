/*
 * Click handler that sends action 1 for the order bound at construction through
 * RecordListAdapter.sendOrderAction, with no reason text and the holder passed as a MyOrderHolder
 * or null.
 */
package com.pellator.merchantclient.adapter;

import android.view.View;

import com.pellator.merchantclient.model.OrderDetail;
import com.pellator.merchantclient.viewholder.MyOrderHolder;

class ActionClickListener implements android.view.View.OnClickListener {
    final RecordListAdapter outer;
    private final Object target;
    private final OrderDetail order;

    ActionClickListener(RecordListAdapter adapter, Object holder, OrderDetail order) {
        outer = adapter;
        target = holder;
        this.order = order;
    }

    @Override
    public void onClick(View view) {
        // A null holder stays null. Any other object must be a MyOrderHolder, or the cast throws.
        MyOrderHolder orderHolder = null;
        if(target != null)
            orderHolder = (MyOrderHolder)target;
        outer.sendOrderAction(outer.activity, orderHolder, 1, order, null);
    }
}
