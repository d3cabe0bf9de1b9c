/*
 * Holds one static Context for code that has none of its own; getAppContext returns null until
 * setAppContext is called.
 */
package com.renvivex.downloader.utils;

import android.content.Context;

/**
 * Android Context Holder
 */
public class AppContext {
    private static Context appContext;

    private AppContext() {

    }

    public static Context getAppContext() {
        return appContext;
    }

    public static void setAppContext(Context context) {
        appContext = context;
    }
}
