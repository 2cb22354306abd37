/*
 * Handles a choice in the worker status dialog. Picking the index already stored as the row's
 * count does nothing. Choice 0 first opens a confirmation dialog whose OK button goes through
 * ConfirmClickListener. Any other choice calls MerchantApi.updateWorkerStatus at once with an
 * AccountStatusCallback.
 */
package com.pellator.merchantclient.adapter;

import android.content.DialogInterface;

import com.pellator.merchantclient.model.CityInfo;
import com.pellator.merchantclient.model.MerchantApi;
import com.pellator.merchantclient.widget.MessageDialog;

class AccountStatusDialogListener implements DialogInterface.OnClickListener {
	final RecordListAdapter adapter;
	private final CityInfo status;

	AccountStatusDialogListener(RecordListAdapter adapter, CityInfo status) {
		this.adapter = adapter;
		this.status = status;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		String storeCode;
		if (status.getCount() != which) {
			// Only index 0 needs confirmation. Its prompt warns that pausing the account may stop
			// the employee from logging in.
			if (which == 0) {
				MessageDialog messageDialog = MessageDialog
						.createConfirm(adapter.activity, null,
								"    暂停账号可能导致员工无法登录，您确定操作吗？", "确定", "取消");
				messageDialog.setOkListener(new ConfirmClickListener(this,
						status, which));
				messageDialog.show();
			} else {
				storeCode = status.getStoreCode();
				MerchantApi.updateWorkerStatus(adapter.activity, storeCode,
						which, new AccountStatusCallback(this, status));
			}
		}
	}
}
