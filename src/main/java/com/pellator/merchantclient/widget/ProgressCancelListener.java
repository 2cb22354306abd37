/*
 * Button handler for the progress helper's optional Cancel button; whichever button was pressed,
 * it cancels the helper's dialog.
 */
package com.pellator.merchantclient.widget;

import android.content.DialogInterface;

class ProgressCancelListener implements DialogInterface.OnClickListener {
    final ProgressDialogHelper progressHelper;

    ProgressCancelListener(ProgressDialogHelper progressDialogHelper) {
        progressHelper = progressDialogHelper;
    }

    public void onClick(DialogInterface dialog, int which) {
        progressHelper.cancel();
    }

}
