/*
 * Holds the date, amount, status and remark text views of a row tagged
 * MERCHANT_ACCOUNT_EXTRACT_LIST.
 */
package com.pellator.merchantclient.viewholder;

import android.widget.TextView;

import com.pellator.merchantclient.model.RecordType;

public class ExtractRecordHolder extends BaseHolder {
	public TextView date, amount, status, remark;
	
	public ExtractRecordHolder() {
		this.viewType = RecordType.MERCHANT_ACCOUNT_EXTRACT_LIST;
	}
}
