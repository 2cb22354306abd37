/*
 * OK button of an alert dialog; cancelling rather than dismissing lets the dialog's cancel
 * listener run.
 */
package com.pellator.merchantclient.widget;

import android.view.View;

/**
 * OK handler for createAlert. cancel() runs any OnCancelListener before dismissing.
 */
class AlertOkListener implements View.OnClickListener {
    private final MessageDialog dialog;

    AlertOkListener(MessageDialog messageDialog) {
        dialog = messageDialog;
    }

    public void onClick(View v) {
        dialog.cancel();
    }

}
