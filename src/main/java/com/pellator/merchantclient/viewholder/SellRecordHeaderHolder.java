/*
 * Holds the sales summary header's views: a trade count, four sum text views and the all,
 * currentMonth, previousMonth and today buttons. The constructor tags it SELL_RECORD_HEADER.
 */
package com.pellator.merchantclient.viewholder;

import android.widget.Button;
import android.widget.TextView;

import com.pellator.merchantclient.model.RecordType;

public class SellRecordHeaderHolder extends BaseHolder {
	public TextView tradeCount;
	public TextView sumTradeMoney, sumDiscount, sumKickback, contractSumKickback;
	public Button allButton, currentMonthButton, previousMonthButton, todayButton;
	
	public SellRecordHeaderHolder() {
		this.viewType = RecordType.SELL_RECORD_HEADER;
	}
}
