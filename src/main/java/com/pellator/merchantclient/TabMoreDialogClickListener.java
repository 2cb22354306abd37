/*
 * Dialog button handler: the positive button starts the message service with a null second
 * argument. After any button, the activity's refreshMessageState runs.
 */
package com.pellator.merchantclient;

import android.content.DialogInterface;

import com.pellator.merchantclient.model.AppSessionManager;

class TabMoreDialogClickListener implements DialogInterface.OnClickListener {
    final TabMoreActivity activity;

    TabMoreDialogClickListener(TabMoreActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        // Other buttons start nothing.
        switch (which) {
            case DialogInterface.BUTTON_POSITIVE:
                AppSessionManager.startMessageService(activity, null);
                break;
        }
        // Runs for every button, so the state is refreshed whether or not the service was started.
        activity.refreshMessageState();
    }
}
