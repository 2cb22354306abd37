package com.pellator.merchantclient.viewholder;

import android.widget.Button;

import com.pellator.merchantclient.model.RecordType;

/**
 * Header row holding only the add button, tagged NOTICE_HEADER.
 */
public class NoticeHeaderHolder extends BaseHolder {
	public Button addButton;
	
	public NoticeHeaderHolder() {
		this.viewType = RecordType.NOTICE_HEADER;
	}
}
