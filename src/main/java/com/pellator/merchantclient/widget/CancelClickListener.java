/*
 * Click handler for DialogHelper.showMessage: tapping its view cancels the AlertDialog passed in
 * at construction.
 */
package com.pellator.merchantclient.widget;

import android.app.AlertDialog;
import android.view.View;

class CancelClickListener implements View.OnClickListener {
    final DialogHelper helper;
    private final AlertDialog dialog;

    CancelClickListener(DialogHelper helper, AlertDialog dialog) {
        this.helper = helper;
        this.dialog = dialog;
    }

    @Override
	public void onClick(View v) {
        dialog.cancel();
    }
}
