/*
 * Applies the reply to a confirmed status change. When ret is 1, the result is parsed as the new
 * status index and stored as the row's count, and the adapter, reached through two parent links,
 * redraws.
 */
package com.pellator.merchantclient.adapter;

import com.pellator.merchantclient.model.CityInfo;
import com.pellator.merchantclient.model.ActionResultCallback;

class ConfirmStatusCallback implements ActionResultCallback {
	final ConfirmClickListener parent;
	private final CityInfo status;

	ConfirmStatusCallback(ConfirmClickListener parent, CityInfo status) {
		this.parent = parent;
		this.status = status;
	}

	@Override
	public void onResult(int ret, String result) {
		if (ret == 1) {
			int which = Integer.parseInt(result);
			status.setCount(which);
			parent.parent.adapter.notifyDataSetChanged();
		}
	}
}
