package com.pellator.merchantclient.viewholder;

import android.widget.TextView;

import com.pellator.merchantclient.model.RecordType;

/**
 * Views of one sell record row, tagged SELL_RECORD; fields start null.
 */
public class SellRecordHolder extends BaseHolder {
	public TextView status, date;
	public TextView orderNo, product, quantity, amount, remark;
		
	public SellRecordHolder() {
		this.viewType = RecordType.SELL_RECORD;
	}
}
