/*
 * Pull-to-refresh hook for MyOrderActivity that re-runs its order request.
 */
package com.pellator.merchantclient;

import com.pellator.merchantclient.model.RefreshListener;

class MyOrderRefreshCallback implements RefreshListener {
	final MyOrderActivity activity;

	MyOrderRefreshCallback(MyOrderActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onRefresh() {
		activity.requestOrderInfo();
	}
}
