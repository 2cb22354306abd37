/*
 * Confirm handler for the URL settings screen, acting only when a row is selected. The chosen URL
 * is read from that row's tag. If it differs from the activity's current baseUrl, the session is
 * logged out and the new URL is stored in preferences. The loaded flag is also cleared and
 * MainActivity is started. Picking the same URL just closes the screen.
 */
package com.pellator.merchantclient;

import android.content.Intent;
import android.view.View;

import com.pellator.merchantclient.model.AppSessionManager;
import com.pellator.merchantclient.util.AppConfig;
import com.pellator.merchantclient.util.PrefsUtils;

class UrlSettingsClickListener implements View.OnClickListener {
    final UrlSettingsActivity activity;

    UrlSettingsClickListener(UrlSettingsActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        if (this.activity.selectedView != null) {
            String baseUrl = (String) this.activity.selectedView.getTag();
            // A null current baseUrl counts as a change, so the first selection always goes
            // through the switch path.
            if (this.activity.baseUrl == null || !this.activity.baseUrl.equals(baseUrl)) {
                AppSessionManager.logout();
                PrefsUtils.removeIfEmpty(this.activity, "KEY_BASE_URL", "KEY_BASE_URL");
                PrefsUtils.putValue(this.activity, "KEY_BASE_URL", "KEY_BASE_URL", baseUrl);
                // Cleared so the base URL is treated as not yet loaded after the switch.
                AppConfig.baseUrlLoaded = false;
                this.activity.startActivity(new Intent(this.activity, MainActivity.class));
                this.activity.finish();
                return;
            }
            this.activity.finish();
        }
    }
}
