/*
 * Click handler that cancels the AlertDialog it was built with, so a cancel listener set on that
 * dialog also fires.
 */
package com.pellator.merchantclient;

import android.app.AlertDialog;
import android.view.View;

class CancelDialogListener implements View.OnClickListener {
	final MerchantAccountInfoActivity activity;
	private final AlertDialog dialog;

	CancelDialogListener(MerchantAccountInfoActivity activity, AlertDialog dialog) {
		this.activity = activity;
		this.dialog = dialog;
	}

	@Override
	public void onClick(View v) {
		dialog.cancel();
	}
}
