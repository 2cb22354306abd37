/*
 * Click handler for the single button of message dialogs; it cancels the dialog, which also
 * dismisses it.
 */
package com.pellator.merchantclient.widget;

import android.view.View;

class SingleButtonCancelListener implements View.OnClickListener {
    private final MessageDialog dialog;

    SingleButtonCancelListener(MessageDialog messageDialog) {
        dialog = messageDialog;
    }

    public void onClick(View v) {
        dialog.cancel();
    }

}
