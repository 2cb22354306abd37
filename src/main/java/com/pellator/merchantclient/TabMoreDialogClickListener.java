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
        // -1 is DialogInterface.BUTTON_POSITIVE; other buttons start nothing.
        switch (which) {
            case -1:
                AppSessionManager.startMessageService(activity, null);
                break;
        }
        // Runs for every button, so the shown state is refreshed even on cancel.
        activity.refreshMessageState();
    }
}
