/*
 * Keeps the application context obtained from whatever Context init receives, in one static field.
 * getAppContext returns null before init and after clear.
 */
package com.renvivex.fridayreport.internal;

import android.content.Context;

public class AppContextHolder {
    private static Context appContext;

    private AppContextHolder() {
        throw new IllegalAccessError("Utility class");
    }

    public static Context getAppContext() {
        return appContext;
    }

    public static void clear() {
        AppContextHolder.appContext = null;
    }

    public static void init(Context context) {
        AppContextHolder.appContext = context.getApplicationContext();
    }
}
