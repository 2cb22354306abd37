/*
 * Click handler that only shows the keyboard on GenarateBillActivity, ignoring which view was
 * clicked.
 */
package com.pellator.merchantclient;

import android.view.View;

class BillGenerateClickListener implements View.OnClickListener {
	final GenarateBillActivity activity;

	BillGenerateClickListener(GenarateBillActivity pActivity) {
		activity = pActivity;
	}

	@Override
	public void onClick(View v) {

		activity.showKeyboard();
	}
}
