/*
 * Holds one row's container view, four text views and an icon, and tags itself
 * MERCHANT_ACCOUNT_FUNDS_LIST when constructed.
 */
package com.pellator.merchantclient.viewholder;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.pellator.merchantclient.model.RecordType;

public class FundsRecordHolder extends BaseHolder {
	public View container;
	public TextView title, balance, amount, time;
	public ImageView icon;
	
	public FundsRecordHolder() {
		this.viewType = RecordType.MERCHANT_ACCOUNT_FUNDS_LIST;
	}
}
