/*
 * Show handler for input dialogs that asks the input method to open the soft keyboard for the
 * dialog's text field.
 */
package com.pellator.merchantclient.widget;

import android.content.Context;
import android.content.DialogInterface;
import android.view.inputmethod.InputMethodManager;

class ShowKeyboardListener implements DialogInterface.OnShowListener {
    private final MessageDialog dialog;

    ShowKeyboardListener(MessageDialog messageDialog) {
        dialog = messageDialog;
    }

    public void onShow(DialogInterface d) {
        // Both the field and a non-null inputText are required; createInput sets inputText only
        // when given a non-empty initial value.
        if (dialog.inputEdit != null && dialog.inputText != null) {
            InputMethodManager imm = (InputMethodManager) dialog.context.getSystemService(Context.INPUT_METHOD_SERVICE);
            imm.showSoftInput(dialog.inputEdit, InputMethodManager.SHOW_IMPLICIT);
        }
    }
}
