package com.pellator.merchantclient;

import android.view.View;

class BillConfirmClickListener implements View.OnClickListener {
	final GenarateBillActivity activity;

	private final String billCode;

	/**
	 * billCode is the code sent with the consume request on confirm.
	 */
	BillConfirmClickListener(GenarateBillActivity activity, String pBillCode) {
		this.activity = activity;
		billCode = pBillCode;
	}

	@Override
	public void onClick(View v) {

		// Hides the keyboard before sending the consume request with the activity's merchant
		// code.
		activity.hideKeyboard();
		activity.requestConsumeBill(activity.merchantCode, billCode);
	}
}
