/*
 * Dismiss handler that input dialogs use to close the soft keyboard, using the window token of the
 * activity's decor view.
 */
package com.pellator.merchantclient.widget;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.view.inputmethod.InputMethodManager;

class HideKeyboardListener implements DialogInterface.OnDismissListener {
    private final Context context;

    HideKeyboardListener(Context parent) {
        context = parent;
    }

    public void onDismiss(DialogInterface d) {
        InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm != null) {
            // The context must be an Activity; any other Context makes this cast throw
            // ClassCastException.
            Activity activity = (Activity) context;
            imm.hideSoftInputFromWindow(activity.getWindow().getDecorView().getWindowToken(), 0);
        }
    }
}
