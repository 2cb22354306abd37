/*
 * Negative-button handler for DialogHelper.showConfirm: a tap cancels the dialog, then calls the
 * supplied listener, if any, with the dialog and DialogInterface.BUTTON_NEGATIVE.
 */
package com.pellator.merchantclient.widget;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.view.View;

class NegativeClickListener implements View.OnClickListener {
    final DialogHelper helper;
    private final AlertDialog dialog;

    private final DialogInterface.OnClickListener listener;

    NegativeClickListener(DialogHelper helper, AlertDialog dialog, DialogInterface.OnClickListener listener) {
        this.helper = helper;
        this.dialog = dialog;
        this.listener = listener;
    }

    @Override
	public void onClick(View v) {
        // The cancel comes first, so the listener runs after the dialog has already been
        // cancelled.
        dialog.cancel();
        if (listener != null) {
            listener.onClick(dialog, DialogInterface.BUTTON_NEGATIVE);
        }
    }
}
