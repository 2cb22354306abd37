/*
 * Finishes a notice removal. When ret is 1, the tagged row is removed from the adapter's items and
 * the list redraws; any other result leaves the row in place silently.
 */
package com.pellator.merchantclient.adapter;

import com.pellator.merchantclient.model.ActionResultCallback;
import com.pellator.merchantclient.widget.TaggedItem;

class RemoveItemCallback implements ActionResultCallback {
	final RemoveItemClickListener parent;
	private final TaggedItem row;

	RemoveItemCallback(RemoveItemClickListener parent, TaggedItem row) {
		this.parent = parent;
		this.row = row;
	}

	@Override
	public void onResult(int ret, String result) {
		if (ret == 1) {
			parent.adapter.items.remove(row);
			parent.adapter.notifyDataSetChanged();
		}
	}
}
