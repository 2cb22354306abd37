/*
 * Applies the reply to a worker status change sent without confirmation. When ret is 1, the result
 * is parsed as the new status index, stored as the row's count, and the list redraws.
 */
package com.pellator.merchantclient.adapter;

import com.pellator.merchantclient.model.CityInfo;
import com.pellator.merchantclient.model.ActionResultCallback;

class AccountStatusCallback implements ActionResultCallback {
	final AccountStatusDialogListener parent;
	private final CityInfo status;

	AccountStatusCallback(AccountStatusDialogListener parent, CityInfo status) {
		this.parent = parent;
		this.status = status;
	}

	@Override
	public void onResult(int ret, String result) {
		if (ret == 1) {
			int which = Integer.parseInt(result);
			status.setCount(which);
			parent.adapter.notifyDataSetChanged();
		}
	}
}
