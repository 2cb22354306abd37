/*
 * Click handler that closes its bound MessageDialog through dismiss(); createConfirm attaches it
 * to the confirm dialog's cancel button.
 */
package com.pellator.merchantclient.widget;

import android.view.View;

class DialogDismissListener implements View.OnClickListener{
    final MessageDialog dialog;

    DialogDismissListener(MessageDialog messageDialog) {
        dialog = messageDialog;
    }

    public void onClick(View v) {
        dialog.dismiss();
    }
}
