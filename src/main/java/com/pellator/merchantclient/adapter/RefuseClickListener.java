/*
 * Sends action 2 for the bound order with the reason typed in the dialog. It first saves that text
 * in preferences under KEY_REFUSE_INPUT. The holder is passed as a MyOrderHolder, or as null when
 * none was given.
 */
package com.pellator.merchantclient.adapter;

import android.view.View;

import com.pellator.merchantclient.model.OrderDetail;
import com.pellator.merchantclient.util.PrefsUtils;
import com.pellator.merchantclient.viewholder.MyOrderHolder;
import com.pellator.merchantclient.widget.MessageDialog;

class RefuseClickListener implements android.view.View.OnClickListener {
    final RecordListAdapter outer;
    private final Object target;
    private final MessageDialog dialog;
    private final OrderDetail order;

    RefuseClickListener(RecordListAdapter adapter, Object holder, MessageDialog dialog, OrderDetail order) {
        outer = adapter;
        target = holder;
        this.dialog = dialog;
        this.order = order;
    }

    @Override
    public void onClick(View view) {
        MyOrderHolder orderHolder = null;
        // Any non-null holder that is not a MyOrderHolder makes this cast throw.
        if(target != null)
            orderHolder = (MyOrderHolder)target;
        String reason = dialog.getInputText();
        PrefsUtils.putValue(outer.activity, "KEY_REFUSE_INPUT", "KEY_REFUSE_INPUT", reason);
        outer.sendOrderAction(outer.activity, orderHolder, 2, order, reason);
    }
}
