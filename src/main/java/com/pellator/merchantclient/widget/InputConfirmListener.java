/*
 * Default OK handler for the dialog from createInput: it stores the trimmed entry in the dialog
 * and cancels it, unless the entry is too short.
 */
package com.pellator.merchantclient.widget;

import android.view.View;

import com.pellator.merchantclient.util.AppHelper;
import com.pellator.merchantclient.util.StringUtils;

class InputConfirmListener implements View.OnClickListener {
    private final MessageDialog dialog;

    InputConfirmListener(MessageDialog messageDialog) {
        dialog = messageDialog;
    }

    public void onClick(View v) {
        if (dialog.inputEdit != null) {
            String text = StringUtils.trimToEmpty(dialog.inputEdit.getText().toString());
            // A trimmed length below 2, an empty field included, shows a toast and leaves the
            // dialog open with inputText unchanged.
            if (text.length() < 2) {
                AppHelper.showToast(dialog.context, "输入字数太少。");
                return;
            }
            dialog.inputText = text;
        }
        dialog.cancel();
    }
}
