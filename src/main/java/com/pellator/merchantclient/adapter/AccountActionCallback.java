/*
 * Applies the reply to a worker password reset started from a row. When ret is 1, the result text
 * is parsed as an integer level, stored on the row's CityInfo, and the list redraws.
 */
package com.pellator.merchantclient.adapter;

import com.pellator.merchantclient.model.CityInfo;
import com.pellator.merchantclient.model.ActionResultCallback;

class AccountActionCallback implements ActionResultCallback {
	final AccountActionClickListener parent;
	private final CityInfo status;

	AccountActionCallback(AccountActionClickListener parent, CityInfo status) {
		this.parent = parent;
		this.status = status;
	}

	@Override
	public void onResult(int ret, String result) {
		// Any ret other than 1 is ignored. The row keeps its old level and no redraw happens.
		if (ret == 1) {
			int level = Integer.parseInt(result);
			status.setLevel(level);
			parent.adapter.notifyDataSetChanged();
		}
	}
}
