/*
 * Routes taps on the account screen's list: position 0 opens the funds list, position 1 opens the
 * withdraw history, and any other position does nothing.
 */
package com.pellator.merchantclient;

import android.view.View;
import android.widget.AdapterView;

class AccountItemClickListener implements AdapterView.OnItemClickListener {
	final MerchantAccountInfoActivity activity;

	AccountItemClickListener(MerchantAccountInfoActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view,
			int position, long id) {
		switch (position) {
		case 0:
			activity.openFundsList();
			break;
		case 1:
			activity.openWithdrawHistory();
			break;
		}
	}
}
