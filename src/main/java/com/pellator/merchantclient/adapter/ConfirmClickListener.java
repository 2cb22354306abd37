/*
 * Serves as the OK handler of the pause confirmation. It sends the status index chosen earlier,
 * kept in index, for the row's store code through MerchantApi.updateWorkerStatus, with a
 * ConfirmStatusCallback to apply the reply.
 */
package com.pellator.merchantclient.adapter;

import android.view.View;

import com.pellator.merchantclient.model.CityInfo;
import com.pellator.merchantclient.model.MerchantApi;

class ConfirmClickListener implements View.OnClickListener {
	final AccountStatusDialogListener parent;
	private final CityInfo status;
	private final int index;
	
	ConfirmClickListener(AccountStatusDialogListener parent, CityInfo status, int index) {
		this.parent = parent;
		this.status = status;
		this.index = index;
	}
	@Override
	public void onClick(View v) {
		MerchantApi.updateWorkerStatus(parent.adapter.activity,
				status.getStoreCode(), index,
				new ConfirmStatusCallback(this, status));
	}
}
