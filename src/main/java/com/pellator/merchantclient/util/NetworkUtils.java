/*
 * Connectivity checks plus the shared state of the offline poll: views holds the views
 * NetworkStateHandler toggles, and pollingActive keeps startNetworkPolling from starting a second
 * loop.
 */
package com.pellator.merchantclient.util;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Handler;

import java.util.ArrayList;

public class NetworkUtils {
    /**
     * Created when the class loads, so it is bound to the Looper of the thread that first uses
     * NetworkUtils.
     */
    private static Handler pollHandler = new NetworkStateHandler();
   	static ArrayList views = new ArrayList();
   	static boolean pollingActive = false;
    public static void startNetworkPolling()
    {
    	if(pollingActive == false)
    	{
	    	pollingActive = true;
	    	pollHandler.sendEmptyMessage(1);
    	}
    }
    public static boolean isNetworkAvailable(Context context) {
        ConnectivityManager connectivityManager =
                (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);

        if (connectivityManager == null) {
            return false;
        } else {
            NetworkInfo networkInfo = connectivityManager.getActiveNetworkInfo();
            // False when there is no active network at all.
            return networkInfo != null && networkInfo.isAvailable();
        }
    }
}
