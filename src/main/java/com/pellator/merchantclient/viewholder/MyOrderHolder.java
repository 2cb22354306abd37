/*
 * Holds the view references of one order row: four layout views, four action buttons and the
 * order's text fields. The constructor tags it MY_ORDER_LIST; every view field stays null until
 * assigned.
 */
package com.pellator.merchantclient.viewholder;

import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.pellator.merchantclient.model.RecordType;

public class MyOrderHolder extends BaseHolder {
	public View rowLayout, clientPhoneLayout, daysLayout, copiesLayout;
	public Button dailyActionButton, refuseButton, acceptButton, consumeButton;
	public TextView clientPhone, pickupAddress, status, clientRemark, deliveryName, receiver, address, productName, days;
	public TextView price, time, unit, orderDesc1, orderDesc2, orderCode, copies;
	
	public MyOrderHolder() {
		this.viewType = RecordType.MY_ORDER_LIST;
	}
}
