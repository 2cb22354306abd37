/*
 * Long-press handler for the share, favorite and QR code buttons. It vibrates briefly and shows a
 * toast naming the pressed button near the top right of the screen. It always returns true, so the
 * long press is consumed and no click follows.
 */
package com.pellator.merchantclient.base;

import android.content.Context;
import android.os.Vibrator;
import android.view.Gravity;
import android.view.View;
import android.widget.Toast;

import com.pellator.merchantclient.R;
import com.pellator.merchantclient.util.AppExitHelper;

class BaseLongClickListener implements View.OnLongClickListener {
    final BaseActivity activity;

    BaseLongClickListener(BaseActivity baseactivity) {
        activity = baseactivity;
    }

    @Override
    public boolean onLongClick(View view) {
        Vibrator vibrator = (Vibrator) activity.getSystemService(Context.VIBRATOR_SERVICE);
        if (vibrator != null) {
            // Vibrates for 50 ms. When no vibrator service is returned, only the toast appears.
            vibrator.vibrate(50L);
        }
        int screenWidth = AppExitHelper.getScreenWidth(activity.getApplicationContext());
        // 55 dp in pixels; for example, density 3 gives 165 px below the top.
        int marginTop = Math.round(AppExitHelper.getDensity(activity.getApplicationContext()) * 55F);
        if (view == activity.shareLayout) {
            Toast toast = Toast.makeText(activity.getApplicationContext(), activity.getResources().getString(
                    R.string.string_share), Toast.LENGTH_SHORT);
            // x counts from the right edge, e.g. 216 px on a 1080 px wide screen.
            toast.setGravity(Gravity.TOP | Gravity.RIGHT, screenWidth / 5, marginTop);
            toast.show();
        }
        if (view == activity.favoriteLayout) {
            Toast toast = Toast.makeText(activity.getApplicationContext(), activity.getResources().getString(
                    R.string.string_favorite), Toast.LENGTH_SHORT);
            // Favorite and QR code toasts sit closer to the right edge, for example 108 px on a
            // 1080 px wide screen.
            toast.setGravity(Gravity.TOP | Gravity.RIGHT, screenWidth / 10, marginTop);
            toast.show();
        }
        if (view == activity.qrCodeLayout) {
            Toast toast = Toast.makeText(activity.getApplicationContext(), activity.getResources().getString(
                    R.string.string_scan_qr_code), Toast.LENGTH_SHORT);
            toast.setGravity(Gravity.TOP | Gravity.RIGHT, screenWidth / 10, marginTop);
            toast.show();
        }
        return true;
    }
}
