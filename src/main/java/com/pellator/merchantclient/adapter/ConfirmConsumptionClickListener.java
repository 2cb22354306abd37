/*
 * OK handler of an order's confirm dialog. It reads the code typed in the dialog and passes it,
 * the order and an action chosen from the order's ticket fields to the adapter's sendOrderAction.
 */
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
    private final MessageDialog dialog;
    private final OrderDetail order;

    ConfirmConsumptionClickListener(RecordListAdapter adapter, Object holder, MessageDialog dialog, OrderDetail order) {
        outer = adapter;
        target = holder;
        this.dialog = dialog;
        this.order = order;
    }

    @Override
    public void onClick(View view) {
        // The holder may be null, in which case sendOrderAction receives a null holder.
        MyOrderHolder orderHolder = null;
        if(target != null)
            orderHolder = (MyOrderHolder)target;
        // Read at click time, so it is whatever the user had typed when pressing OK.
        String code = dialog.getInputText();
        int action;
        // Code 4 needs both isTickets and ticketSource == 3. A ticket order with source 2 still sends 3.
        if(order.isTickets && order.ticketSource == 3)
            action = 4;
        else
            action = 3;
        outer.sendOrderAction(outer.activity, orderHolder, action, order, code);
    }
}
