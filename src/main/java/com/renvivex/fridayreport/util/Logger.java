package com.renvivex.fridayreport.util;

import android.util.Log;

/**
 * SDK 内部日志，debug / info 级别受开关控制（AgentConfig.setLogEnabled）
 */
public class Logger {
    private static final String TAG = "FridayAgent";
    private static volatile boolean enabled = false;

    private Logger() {
        throw new IllegalAccessError("Utility class");
    }

    public static void setEnabled(boolean enabled) {
        Logger.enabled = enabled;
    }

    public static boolean isEnabled() {
        return enabled;
    }

    public static void log(String msg) {
        debug(msg);
    }

    public static void d(String msg) {
        debug(msg);
    }

    public static void debug(String msg) {
        if (enabled) {
            Log.d(TAG, String.valueOf(msg));
        }
    }

    public static void info(String msg) {
        if (enabled) {
            Log.i(TAG, String.valueOf(msg));
        }
    }

    public static void warn(String msg) {
        Log.w(TAG, String.valueOf(msg));
    }

    public static void e(String msg, Throwable t) {
        error(msg, t);
    }

    public static void error(String msg, Throwable t) {
        Log.e(TAG, String.valueOf(msg), t);
    }

    public static void printException(String msg, Throwable t) {
        error(msg, t);
    }
}
