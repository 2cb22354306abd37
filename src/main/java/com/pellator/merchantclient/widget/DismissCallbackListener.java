/*
 * Cancel-button handler installed by MessageDialog.setCancelListener: it dismisses the dialog
 * first, then forwards the same click to the caller's listener, which must not be null.
 */
package com.pellator.merchantclient.widget;

import android.view.View;

class DismissCallbackListener implements View.OnClickListener {
    private final View.OnClickListener userListener;
    final MessageDialog dialog;

    DismissCallbackListener(MessageDialog messageDialog, View.OnClickListener onClickListener) {
        dialog = messageDialog;
        userListener = onClickListener;
    }

    public void onClick(View v) {
        dialog.dismiss();
        userListener.onClick(v);
    }
}
