/*
 * Click handler that dismisses its MessageDialog; createInput attaches it to the input dialog's
 * cancel button.
 */
package com.pellator.merchantclient.widget;

import android.view.View;

class DismissButtonListener implements View.OnClickListener {
    private final MessageDialog dialog;

    DismissButtonListener(MessageDialog messageDialog) {
        dialog = messageDialog;
    }

    public void onClick(View v) {
        dialog.dismiss();
    }

}
