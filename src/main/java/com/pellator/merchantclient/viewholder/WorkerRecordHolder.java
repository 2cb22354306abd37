package com.pellator.merchantclient.viewholder;

import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.pellator.merchantclient.model.RecordType;

/**
 * Holds alias, name, status and comment text views and an action button, and is tagged
 * WORKER_RECORD. Here statusButton is a TextView, not a Button.
 */
public class WorkerRecordHolder extends BaseHolder {
	public TextView alias;
	public TextView name, statusButton, status, comment;
	public Button actionButton;
	
	public WorkerRecordHolder() {
		this.viewType = RecordType.WORKER_RECORD;
	}
}
