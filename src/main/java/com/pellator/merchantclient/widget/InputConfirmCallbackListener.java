/*
 * OK-button handler installed by MessageDialog.setOkListener. It validates any input text, marks
 * the dialog confirmed and cancels it, then passes the click to the caller's listener.
 */
package com.pellator.merchantclient.widget;

import android.view.View;

import com.pellator.merchantclient.util.AppHelper;
import com.pellator.merchantclient.util.StringUtils;

class    InputConfirmCallbackListener implements View.OnClickListener {
    private final View.OnClickListener userListener;
    final MessageDialog dialog;

    InputConfirmCallbackListener(MessageDialog messageDialog, View.OnClickListener onClickListener) {
        dialog = messageDialog;
        userListener = onClickListener;
    }

    public void onClick(View v) {
        if (dialog.inputEdit != null) {
            String text = StringUtils.trimToEmpty(dialog.inputEdit.getText().toString());
            // Trimmed text shorter than two characters, for example " a " trimmed to "a", shows a
            // toast saying too few characters were entered and keeps the dialog open. With a null
            // context the check is skipped and the text is accepted.
            if (text.length() < 2 && dialog.context != null) {
                AppHelper.showToast(dialog.context, "输入字数太少。");
                return;
            }
            dialog.inputText = text;
        }
        dialog.confirmed = true;
        dialog.cancel();
        userListener.onClick(v);
    }
}
