/*
 * Submits the amount typed in GenarateBillActivity when the keyboard's Done action or an Enter key
 * event arrives; an empty trimmed amount shows an enter-amount toast instead.
 */
package com.pellator.merchantclient;

import android.view.KeyEvent;
import android.view.inputmethod.EditorInfo;
import android.widget.TextView;

import com.pellator.merchantclient.util.AppHelper;
import com.pellator.merchantclient.util.StringUtils;

class BillAmountEditorListener implements TextView.OnEditorActionListener {
	final GenarateBillActivity activity;

	BillAmountEditorListener(GenarateBillActivity activity) {
		this.activity = activity;
	}

	@Override
	public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
		// Returns false only after a submit; for an empty amount or any other editor action it
		// stays true.
		boolean consumed = true;

		if (actionId == EditorInfo.IME_ACTION_DONE
				|| (event != null && event.getKeyCode() == KeyEvent.KEYCODE_ENTER)) {

			String amount = activity.amountEdit.getText().toString().trim();
			
			if (!StringUtils.isEmpty(amount)) {
				activity.submitAmount(amount);
				consumed = false;
			} else if (StringUtils.isEmpty(amount)) {
				AppHelper.showToastWithGravity(activity, "请输入金额", true);
			}

		}

		return consumed;
	}
}
