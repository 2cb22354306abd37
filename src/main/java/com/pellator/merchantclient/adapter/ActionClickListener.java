package com.pellator.merchantclient.adapter;

import android.view.View;

import com.pellator.merchantclient.model.OrderDetail;
import com.pellator.merchantclient.viewholder.MyOrderHolder;

/**
 * Sends order action 1 for the bound order.
 */
class ActionClickListener implements android.view.View.OnClickListener {
    final RecordListAdapter outer;
    private final Object target;
    private final OrderDetail order;

    ActionClickListener(RecordListAdapter recordlistadapter, Object obj, OrderDetail orderdetail) {
        outer = recordlistadapter;
        target = obj;
        order = orderdetail;
    }

    @Override
    public void onClick(View view) {
        MyOrderHolder myorderholder = null;
        // A null target passes a null holder on; any other target must be a MyOrderHolder or the
        // cast throws.
        if(target != null)
            myorderholder = (MyOrderHolder)target;
        outer.sendOrderAction(outer.activity, myorderholder, 1, order, null);
    }
}
