/*
 * Keeps the application context in a static field, set in onCreate, so code without its own
 * Context can reach it through getAppContext.
 */
package com.pellator;

import android.app.Application;
import android.content.Context;

public class JJHApplication extends Application{

    // global application context
    private static Context appContext;

    public static Context getAppContext() {
        return JJHApplication.appContext;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        JJHApplication.appContext = this.getApplicationContext();
    }
}
