package com.pellator.merchantclient.viewholder;

import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.pellator.merchantclient.model.RecordType;

/**
 * Views of one order row, including its action buttons and delivery section; viewType is always
 * MY_ORDER_LIST.
 */
public class MyOrderHolder extends BaseHolder {
	public View statusBar, divider, divider2, footer;
	public Button dailyActionButton, refuseButton, acceptButton, consumeButton;
	public TextView status, time, shopName, amount, deliveryName, receiver, address, orderNo, remark;
	public TextView productName, price, unit, quantity, total, freight, deliveryInfo;
	
	public MyOrderHolder() {
		this.viewType = RecordType.MY_ORDER_LIST;
	}
}
