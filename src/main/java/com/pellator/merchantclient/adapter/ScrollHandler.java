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
		// Skips this message while a newer one of the same kind is queued, so only the latest
		// scroll applies. arg1 is the target row.
		if (hasMessages(msg.what)) {
			return;
		}
		int offset = msg.arg1;
		owner.listView.setSelectionFromTop(offset, 0);
	}
}
