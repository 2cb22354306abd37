/*
 * Static helpers shared across screens. Most wrap platform calls on a passed context, while the
 * static fields hold the tab activities and the current activity, which callers keep set.
 * UpdatePromptHandler reads the current activity when a delayed message arrives, so
 * sendDelayedMessage(1, ...) shows the update prompt on whatever screen is current at that moment.
 */
package com.pellator.merchantclient.util;

import android.app.Activity;
import android.content.Context;
import android.os.Build;
import android.os.Handler;
import android.provider.Settings;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Toast;

import com.imageloader.ImageOptions;
import com.pellator.JJHApplication;
import com.pellator.merchantclient.IndexTabActivity;
import com.pellator.merchantclient.TabHomeActivity;
import com.pellator.merchantclient.TabMoreActivity;

/**
 * App-wide helpers: the live tab screens, the current activity, toasts, inflating, the soft
 * keyboard, the device id, the image loader and the delayed update prompt (message 1).
 */
public class AppHelper {
    /**
     * Never assigned in this class; these stay null until some caller sets them.
     */
    public static TabHomeActivity homeTab;
    public static TabMoreActivity moreTab;
    public static IndexTabActivity indexTab;
    /**
     * init and setCurrentActivity both simply overwrite this; the update prompt checks isFinishing
     * before using it.
     */
    private static Activity currentActivity;
    /**
     * Created on class load; it runs on the main looper whatever thread sends the message.
     */
    private static Handler handler = new UpdatePromptHandler();

    public static void init(Activity activity) {
        currentActivity = activity;
    }

    public static Context getAppContext() {
        return JJHApplication.getAppContext();
    }

    public static Activity getCurrentActivity() {
        return currentActivity;
    }

    public static void setCurrentActivity(Activity activity) {
        currentActivity = activity;
    }

    public static void showToast(Context context, String message) {
        Toast.makeText(context, message, Toast.LENGTH_SHORT).show();
    }

    public static void showToastRes(Context context, int resId) {
        showToast(context, context.getString(resId));
    }

    /**
     * center=true shows the toast in the middle of the screen.
     */
    public static void showToastWithGravity(Context context, String message, boolean center) {
        Toast toast = Toast.makeText(context, message, Toast.LENGTH_SHORT);
        if (center) {
            toast.setGravity(Gravity.CENTER, 0, 0);
        }
        toast.show();
    }

    public static View inflateView(Context context, int resId) {
        // Inflated without a parent, so the root's layout_ attributes have no parent to apply to.
        return LayoutInflater.from(context).inflate(resId, null);
    }

    public static void hideKeyboard(Context context, View view) {
        InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
    }

    public static void showKeyboard(Context context, View view) {
        // Focus comes first, since showSoftInput acts on the focused view.
        view.requestFocus();
        InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.showSoftInput(view, InputMethodManager.SHOW_IMPLICIT);
    }

    /**
     * The Android id of the device, or the hardware serial where there is none.
     */
    public static String getDeviceId(Context context) {
        String id = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
        return StringUtils.isEmpty(id) ? Build.SERIAL : id;
    }

    public static void sendDelayedMessage(int what, long delayMillis) {
        handler.sendEmptyMessageDelayed(what, delayMillis);
    }

    public static ImageOptions getImageOptions(Context context) {
        // Returns the same shared loader instance on every call.
        return ImageOptions.getInstance(context);
    }
}
