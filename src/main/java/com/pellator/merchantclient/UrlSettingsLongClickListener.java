/*
 * A long press opens the add-URL dialog. Returning true consumes the event, so no ordinary click
 * follows it.
 */
package com.pellator.merchantclient;

import android.view.View;

class UrlSettingsLongClickListener implements View.OnLongClickListener {
    final UrlSettingsActivity activity;

    UrlSettingsLongClickListener(UrlSettingsActivity activity) {
        this.activity = activity;
    }

    @Override
    public boolean onLongClick(View v) {
        this.activity.showAddUrlDialog();
        return true;
    }
}
