/*
 * Static helpers for activities: a two-press back-to-exit check, dp and screen metrics, scheduling
 * and cancelling a repeating broadcast alarm, runtime permission checks, build-property detection,
 * the app's version name and a prompt to exempt the app from battery optimizations. The only
 * shared state is lastBackPressTime, which checkDoubleBackExit reads and updates around
 * handleBackPress.
 */
package com.pellator.merchantclient.util;

import android.annotation.TargetApi;
import android.app.Activity;
import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.PowerManager;
import android.os.SystemClock;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.WindowManager;
import android.widget.Toast;

import com.pellator.merchantclient.R;
import com.pellator.merchantclient.model.AppSessionManager;
import com.pellator.merchantclient.model.BuildPropReader;
import com.pellator.merchantclient.widget.DialogHelper;

import java.io.IOException;

public class AppExitHelper {

	/**
	 * Time of the last back press that did not exit; starting at 0 means the first press always
	 * shows the toast, since the current time minus 0 exceeds 2000.
	 */
	static long lastBackPressTime = 0; // 后退时间记录
	
	public static void checkDoubleBackExit(Activity activity) {
		// The timestamp is recorded only when the press did not exit, so a second press within
		// 2000 ms of it finishes the activity.
		if (handleBackPress(activity, lastBackPressTime)==false) {
			lastBackPressTime = System.currentTimeMillis();
		}
	}
	
	public static int dpToPx(Context context, float dp) {
	    // Adding 0.5 before the int cast rounds positive values to nearest: 3 dp at density 1.5
	    // gives 4.5 + 0.5 = 5.0, so 5.
	    return (int) ( context.getResources().getDisplayMetrics().density * dp + 0.5f );
	}
	@SuppressWarnings("deprecation")
	public static int getScreenWidth(Context context) {
		WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
		return wm.getDefaultDisplay().getWidth();
	}
	
	@SuppressWarnings("deprecation")
	public static float getScaledDensity(Context context) {
		Display display = ((WindowManager)context.getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay();
		DisplayMetrics displayMetrics = new DisplayMetrics();

		// Getting the display metrics
		display.getMetrics(displayMetrics);
		// scaledDensity also includes the user's font-size setting, unlike getDensity.
		return displayMetrics.scaledDensity;
	}

	public static float getDensity(Context context) {
		return context.getResources().getDisplayMetrics().density;
	}

	/**
	 * Returns null on a null context or intent or an interval of zero or less; otherwise returns
	 * the PendingIntent so it can later be passed to cancelAlarm.
	 */
	public static PendingIntent scheduleRepeatingBroadcast(Context context, Intent intent, int intervalMillis) {
		if (context == null || intent == null || intervalMillis <= 0) {
			return null;
		}
		
		AlarmManager alarmManager = (AlarmManager) context.getSystemService(android.content.Context.ALARM_SERVICE);

		// Request code 0 and flags 0 mean filter-equal intents map to the same PendingIntent, so
		// scheduling an equal intent again replaces the earlier alarm.
		PendingIntent schedule = PendingIntent.getBroadcast(context, 0, intent, 0);
		if ( schedule == null) {
			return null;
		}

		// First fires one interval from now on the elapsed-realtime clock, which keeps counting
		// during sleep, and wakes the device; inexact repeating lets the system batch deliveries.
		alarmManager.setInexactRepeating(AlarmManager.ELAPSED_REALTIME_WAKEUP, SystemClock.elapsedRealtime() + intervalMillis, intervalMillis, schedule);

		return schedule;
	}

	/**
	 * Compares against the time passed in, not the field; returns true only after finishing the
	 * activity and resetting the service flag.
	 */
	public static Boolean handleBackPress(Activity activity, long lastBackPressTime) {
		// Example: last press at 10000 and now 11500 gives 1500, not over 2000, so the activity
		// exits.
		if (System.currentTimeMillis() - lastBackPressTime > 2000) {
			Toast.makeText(activity, activity.getResources().getString(R.string.string_alert_exit), Toast.LENGTH_SHORT).show();
			return false;
		}

		activity.finish();
        AppSessionManager.resetServiceEnabled();

		return true;
	}

	public static void exitApp(Activity activity) {
		// Finishes only this activity; System.gc is just a request to the runtime.
		activity.finish();
		System.gc();
	}
	
	public static void cancelAlarm(Context context, PendingIntent intent) {
		if (context == null || intent == null) {
			return;
		}

		AlarmManager alarmManager = (AlarmManager) context.getSystemService(android.content.Context.ALARM_SERVICE);
		// Cancelling matches by PendingIntent equality, so pass the one returned by
		// scheduleRepeatingBroadcast.
		alarmManager.cancel(intent);
	}

    /**
     * True when any one of the three build properties is present; a failure to read them gives
     * false.
     */
    public static boolean isMiui() {
        try {
            BuildPropReader build = BuildPropReader.create();
            if (build.getProperty("ro.miui.ui.version.code", null) != null
                    || build.getProperty("ro.miui.ui.version.name", null) != null
                    || build.getProperty("ro.miui.internal.storage", null) != null) {
                return true;
            } else {
                return false;
            }
        } catch (IOException e) {
            return false;
        }
    }

    /**
     * Requests the permission when it has not been granted yet.
     * Returns true if the permission was not granted.
     */
    public static boolean requestPermission(Activity activity, String permission, int notGrantedError) {
        // When a rationale is due, only the toast appears and no request is made, so true means
        // still not granted either way; the dialog's answer reaches the activity under request
        // code 1015.
        if (!hasPermission(activity, permission)) {
            // Permission not granted.
            if (ActivityCompat.shouldShowRequestPermissionRationale(activity, permission)) {
                // Show the not-granted message to the user.
                AppHelper.showToastRes(activity, notGrantedError);
            } else {
                // 1015 随意定义的请求代码
                ActivityCompat.requestPermissions(activity, new String[] { permission }, 1015);
            }
            return true;
        } else {
            return false;
        }
    }

    public static boolean hasPermission(Context context, String permission) {
        boolean result = false;

        // False for a null context or an empty permission, which per StringUtils.isEmpty includes
        // the text "null".
        if (context != null && !StringUtils.isEmpty(permission) && ContextCompat.checkSelfPermission(context, permission) == PackageManager.PERMISSION_GRANTED) {
            result = true;
        }

        return result;
    }

    /**
     * Returns "" when the package is not found (the trace is printed) or has no version name.
     */
    public static String getVersionName(Context context) {
        String versionName = "";

        String pName = context.getPackageName();

        try {
            versionName = context.getPackageManager().getPackageInfo(pName, 0).versionName;
            if (versionName == null || versionName.length() <= 0) {
                versionName = "";
            }
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return versionName;
    }

    @TargetApi(Build.VERSION_CODES.M)
    public static void requestIgnoreBatteryOptimization(final Activity activity){
        // Acts only on API 23 and up and only when the app is not yet exempt; the dialog's
        // positive button goes to BatteryOptimizationListener.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            String packageName = activity.getPackageName();
            PowerManager pm = (PowerManager) activity.getSystemService(Context.POWER_SERVICE);
            if (!pm.isIgnoringBatteryOptimizations(packageName)) {
                DialogHelper helper = new DialogHelper(activity);
                BatteryOptimizationListener listener = new BatteryOptimizationListener(packageName, activity);
                helper.positiveText = activity.getString(R.string.go_to_set);
                helper.showConfirm(activity.getString(R.string.authorize_ignoring_battery_optimizations), activity.getString(R.string.authorize_ignoring_battery_optimizations_desc), listener);
            }
        }
    }
}
