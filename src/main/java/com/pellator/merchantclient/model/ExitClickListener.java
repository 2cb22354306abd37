/*
 * Click listener that ends the whole process with status 0; VersionHandler attaches it to the OK
 * button of its unsupported-version dialog.
 */
package com.pellator.merchantclient.model;

import android.view.View;

class ExitClickListener implements View.OnClickListener {
    final VersionHandler outer;

    ExitClickListener(VersionHandler outer) {
        super();
        this.outer = outer;
    }

    @Override
    public void onClick(View v) {
        // This terminates the process itself, not just the current activity.
        System.exit(0);
    }
}
