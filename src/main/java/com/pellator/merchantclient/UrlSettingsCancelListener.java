/*
 * Cancels the dialog it was given, which also triggers that dialog's cancel listener if one is
 * set; nothing is stored.
 */
package com.pellator.merchantclient;

import android.app.AlertDialog;
import android.view.View;

class UrlSettingsCancelListener implements View.OnClickListener {
    final UrlSettingsActivity activity;
    private final AlertDialog dialog;

    UrlSettingsCancelListener(UrlSettingsActivity activity, AlertDialog dialog) {
        this.activity = activity;
        this.dialog = dialog;
    }

    @Override
    public void onClick(View v) {
        this.dialog.cancel();
    }
}
