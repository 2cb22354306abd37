/*
 * Handles a row's remove click. It asks MerchantApi.deleteNotice to delete the notice named by the
 * ContactInfo's name, and passes the TaggedItem row to a RemoveItemCallback so only that row is
 * dropped after success.
 */
package com.pellator.merchantclient.adapter;

import android.view.View;

import com.pellator.merchantclient.model.ContactInfo;
import com.pellator.merchantclient.model.MerchantApi;
import com.pellator.merchantclient.widget.TaggedItem;

class RemoveItemClickListener implements View.OnClickListener {
	final RecordListAdapter adapter;
	private final ContactInfo item;
	private final TaggedItem row;

	RemoveItemClickListener(RecordListAdapter adapter, ContactInfo item, TaggedItem row) {
		this.adapter = adapter;
		this.item = item;
		this.row = row;
	}

	@Override
	public void onClick(View v) {
		MerchantApi.deleteNotice(adapter.activity,
				item.getName(), new RemoveItemCallback(this, row));
	}
}
