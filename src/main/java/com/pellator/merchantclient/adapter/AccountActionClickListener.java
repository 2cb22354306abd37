/*
 * Handles the account action click on one row. It reads the store code from that row's CityInfo
 * and calls MerchantApi.resetWorkerPassword, handing an AccountActionCallback the same row so the
 * reply can update it.
 */
package com.pellator.merchantclient.adapter;

import android.view.View;

import com.pellator.merchantclient.model.CityInfo;
import com.pellator.merchantclient.model.MerchantApi;

class AccountActionClickListener implements View.OnClickListener {
	final RecordListAdapter adapter;
	private final CityInfo status;

	AccountActionClickListener(RecordListAdapter adapter, CityInfo status) {
		this.adapter = adapter;
		this.status = status;
	}

	@Override
	public void onClick(View v) {
		String storeCode = status.getStoreCode();
		MerchantApi.resetWorkerPassword(adapter.activity, storeCode,
				new AccountActionCallback(this, status));
	}
}
