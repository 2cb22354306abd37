/*
 * Answers the confirmation dialog shown when the message service had been forced offline.
 * Confirming sets the login activity's loginPending flag, declining unchecks the message-service
 * box, and any other button changes nothing.
 */
package com.pellator.merchantclient;

import android.content.DialogInterface;

class ForceLogoutDialogListener implements DialogInterface.OnClickListener {
	final ForceLogoutSwitchListener outer;

	ForceLogoutDialogListener(ForceLogoutSwitchListener outer) {
		this.outer = outer;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		switch (which) {
			case DialogInterface.BUTTON_POSITIVE:
				outer.activity.loginPending = true;
				break;
			case DialogInterface.BUTTON_NEGATIVE:
				outer.activity.messageServiceCheckBox.setChecked(false);
				break;
		}
	}
}
