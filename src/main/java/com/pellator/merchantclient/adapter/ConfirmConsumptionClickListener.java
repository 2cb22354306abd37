package com.pellator.merchantclient.adapter;

import android.view.View;

import com.pellator.merchantclient.model.OrderDetail;
import com.pellator.merchantclient.viewholder.MyOrderHolder;
import com.pellator.merchantclient.widget.MessageDialog;

/**
 * Confirms an order with the dialog text and picks the action code from the order's state.
 */
class ConfirmConsumptionClickListener implements android.view.View.OnClickListener {
    final RecordListAdapter outer;
    private final Object target;
    private final MessageDialog inputView;
    private final OrderDetail order;

    ConfirmConsumptionClickListener(RecordListAdapter recordlistadapter, Object obj, MessageDialog messagedialog, OrderDetail orderdetail) {
        outer = recordlistadapter;
        target = obj;
        inputView = messagedialog;
        order = orderdetail;
    }

    @Override
    public void onClick(View view) {
        MyOrderHolder myorderholder = null;
        if(target != null)
            myorderholder = (MyOrderHolder)target;
        String s = inputView.getInputText();
        int i;
        // Code 4 needs both paid and seats == 3. A paid order with seats 2 still sends 3.
        if(order.paid && order.seats == 3)
            i = 4;
        else
            i = 3;
        outer.sendOrderAction(outer.activity, myorderholder, i, order, s);
    }
}
