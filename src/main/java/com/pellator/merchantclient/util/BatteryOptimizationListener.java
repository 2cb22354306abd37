/*
 * Click listener for the battery-optimization prompt: the positive button opens the system screen
 * asking to exempt this package from battery optimizations, and other buttons do nothing here.
 */
package com.pellator.merchantclient.util;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.provider.Settings;

class BatteryOptimizationListener implements DialogInterface.OnClickListener {
    private final String packageName;
    private final Activity activity;

    BatteryOptimizationListener(String packageName, Activity activity) {
        this.packageName = packageName;
        this.activity = activity;
    }

    @SuppressLint("BatteryLife")
    @Override
    public void onClick(DialogInterface dialog, int which) {
        switch (which){
            case DialogInterface.BUTTON_POSITIVE:
                @SuppressLint("BatteryLife") Intent intent = new Intent();
                intent.setAction(Settings.ACTION_REQUEST_IGNORE_BATTERY_OPTIMIZATIONS);
                // The settings action needs a package: URI naming the app to exempt.
                intent.setData(Uri.parse("package:" + packageName));
                // The result comes back to the activity's onActivityResult under request code
                // 2000.
                activity.startActivityForResult(intent, 2000);
                break;
        }
    }
}
