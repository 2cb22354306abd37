/*
 * Click handler that only shows the keyboard on GenarateBillActivity; the clicked view is ignored.
 */
package com.pellator.merchantclient;

import android.view.View;

class BillCancelClickListener implements View.OnClickListener {
	final GenarateBillActivity activity;

	BillCancelClickListener(GenarateBillActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		activity.showKeyboard();
	}
}
