/*
 * Holds the seven text views of one sales record row and tags itself SELL_RECORD when constructed.
 */
package com.pellator.merchantclient.viewholder;

import android.widget.TextView;

import com.pellator.merchantclient.model.RecordType;

public class SellRecordHolder extends BaseHolder {
	public TextView kickback, memberName;
	public TextView billMoney, paidMoney, time, rebate, contractKickback;
		
	public SellRecordHolder() {
		this.viewType = RecordType.SELL_RECORD;
	}
}
