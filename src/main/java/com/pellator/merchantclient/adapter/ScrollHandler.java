package com.pellator.merchantclient.adapter;

import android.os.Handler;
import android.os.Message;

class ScrollHandler extends Handler {
	final RecordListAdapter owner;
	
	ScrollHandler(RecordListAdapter owner) {
		this.owner = owner;
	}

	@Override
	public void handleMessage(Message msg) {
		// Drops queued messages of the same kind, so only the latest scroll applies. arg1 is the
		// target row.
		removeMessages(msg.what);
		int offset = msg.arg1;
		owner.listView.setSelectionFromTop(offset, 0);
	}
}
