/*
 * Applies a choice from an options dialog. The chosen index becomes the SearchCondition's page
 * index, hasMore is set to true, and the list redraws.
 */
package com.pellator.merchantclient.adapter;

import android.content.DialogInterface;

import com.pellator.merchantclient.model.SearchCondition;

class OptionClickListener implements DialogInterface.OnClickListener {
	final RecordListAdapter adapter;
	private final SearchCondition option;

	OptionClickListener(RecordListAdapter adapter, SearchCondition option) {
		this.adapter = adapter;
		this.option = option;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		option.setPageIndex(which);
		option.setHasMore(true);
		adapter.notifyDataSetChanged();
	}
}
