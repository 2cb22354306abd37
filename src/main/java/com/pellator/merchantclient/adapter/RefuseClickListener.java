package com.pellator.merchantclient.adapter;

import android.view.View;

import com.pellator.merchantclient.model.OrderDetail;
import com.pellator.merchantclient.util.PrefsUtils;
import com.pellator.merchantclient.viewholder.MyOrderHolder;
import com.pellator.merchantclient.widget.MessageDialog;

/**
 * Sends order action 2, with the text typed in the dialog as its extra argument.
 */
class RefuseClickListener implements android.view.View.OnClickListener {
    final RecordListAdapter outer;
    private final Object target;
    private final MessageDialog inputView;
    private final OrderDetail order;

    RefuseClickListener(RecordListAdapter recordlistadapter, Object obj, MessageDialog messagedialog, OrderDetail orderdetail) {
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
        // Stored under KEY_REFUSE_INPUT before the action is sent, so the text is kept whatever
        // the request's outcome.
        PrefsUtils.putValue(outer.activity, "KEY_REFUSE_INPUT", "KEY_REFUSE_INPUT", s);
        outer.sendOrderAction(outer.activity, myorderholder, 2, order, s);
    }
}
