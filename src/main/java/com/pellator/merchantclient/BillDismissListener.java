/*
 * Reopens the keyboard on GenarateBillActivity whenever the dialog it is registered on is
 * dismissed, whatever dismissed it.
 */
package com.pellator.merchantclient;

import android.content.DialogInterface;

class BillDismissListener implements DialogInterface.OnDismissListener {

	final GenarateBillActivity activity;

	BillDismissListener(GenarateBillActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onDismiss(DialogInterface dialog) {

		activity.showKeyboard();
	}
}
