/*
 * Holds the title, time and status text views plus a divider view for a row tagged NOTICE_RECORD.
 */
package com.pellator.merchantclient.viewholder;

import android.view.View;
import android.widget.TextView;

import com.pellator.merchantclient.model.RecordType;

public class NoticeRecordHolder extends BaseHolder {
	public TextView title, time, status;
	public View divider;
	
	public NoticeRecordHolder() {
		this.viewType = RecordType.NOTICE_RECORD;
	}
}
