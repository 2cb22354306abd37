/*
 * OK handler that createConfirm attaches to confirm dialogs. When an input field exists, it
 * applies the same two-character check as the input handlers; then it cancels the dialog.
 */
package com.pellator.merchantclient.widget;

import android.view.View;

import com.pellator.merchantclient.util.AppHelper;
import com.pellator.merchantclient.util.StringUtils;

class InputConfirmWithCancelListener implements View.OnClickListener {
    private final MessageDialog dialog;

    InputConfirmWithCancelListener(MessageDialog messageDialog) {
        dialog = messageDialog;
    }

    public void onClick(View v) {
        // createConfirm never sets inputEdit, so for confirm dialogs this block is skipped and the
        // click only cancels.
        if (dialog.inputEdit != null) {
            String text = StringUtils.trimToEmpty(dialog.inputEdit.getText().toString());
            if (text.length() < 2) {
                AppHelper.showToast(dialog.context, "输入字数太少。");
                return;
            }
            dialog.inputText = text;
        }
        dialog.cancel();
    }
}
