package com.pellator.merchantclient.viewholder;

import android.widget.Button;
import android.widget.TextView;

import com.pellator.merchantclient.model.RecordType;

/**
 * Views of a sell record header row and its four action buttons.
 */
public class SellRecordHeaderHolder extends BaseHolder {
	public TextView date;
	public TextView orderNo, product, quantity, amount;
	public Button allButton, currentMonthButton, previousMonthButton, todayButton;
	
	public SellRecordHeaderHolder() {
		this.viewType = RecordType.SELL_RECORD_HEADER;
	}
}
