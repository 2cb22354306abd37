/*
 * Pull-to-refresh hook for the account screen that re-issues the account-info request, whose reply
 * AccountInfoResponseCallback handles.
 */
package com.pellator.merchantclient;

import com.pellator.merchantclient.model.RefreshListener;

class AccountRefreshCallback implements RefreshListener {
	final MerchantAccountInfoActivity activity;

	AccountRefreshCallback(MerchantAccountInfoActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onRefresh() {
		activity.requestAccountInfo();
	}
}
