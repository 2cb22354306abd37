/*
 * Header row holding only an add button, tagged WORKER_HEADER when constructed.
 */
package com.pellator.merchantclient.viewholder;

import android.widget.Button;

import com.pellator.merchantclient.model.RecordType;

public class WorkerHeaderHolder extends BaseHolder {
	public Button addButton;
	
	public WorkerHeaderHolder() {
		this.viewType = RecordType.WORKER_HEADER;
	}
}
