/*
 * Thin gate in front of android.util.Log: warn, error and info always log, while debug and verbose
 * log only when a system property was true at class load. Each level has a plain form, a
 * String.format form, and a For form that uses the caller's simple class name as tag. Error also
 * has forms that append a stack trace.
 */
package com.renvivex.sdk.util;

import android.util.Log;

import java.io.PrintWriter;
import java.io.StringWriter;

public final class Logger {
    private static final String PROP_LOG_ENABLE = "persist.sys.log.enable";
    private static final boolean WARN_ENABLED = true;
    private static final boolean ERROR_ENABLED = true;
    private static final boolean INFO_ENABLED = true;
    /**
     * Both flags come from the same property, read once when the class loads, so changing it has
     * no effect in a running process. Only a value of "true", in any case, enables them.
     */
    private static final boolean verboseEnabled = SystemPropertiesHelper.getBooleanProperty(PROP_LOG_ENABLE, false);
    private static final boolean debugEnabled = SystemPropertiesHelper.getBooleanProperty(PROP_LOG_ENABLE, false);


    private Logger() {

    }

    public static void debugFor(Object obj, String format, Object... args) {
        // getSimpleName gives an empty tag for an anonymous class, and a null obj throws
        // NullPointerException.
        final String TAG = obj.getClass().getSimpleName();
        debugFormat(TAG, format, args);
    }

    public static void debug(String tag, String msg) {
        if (debugEnabled) {
            Log.d(tag, msg);
        }
    }

    public static void debugFormat(String tag, String format, Object... args) {
        // Formatting happens inside the check, so disabled debug output costs no String.format
        // call.
        if (debugEnabled) {
            Log.d(tag, String.format(format, args));
        }
    }

    public static void errorFor(Object obj, String format, Object... args) {
        final String TAG = obj.getClass().getSimpleName();
        errorFormat(TAG, format, args);
    }

    public static void error(String tag, String msg) {
        if (ERROR_ENABLED) {
            Log.e(tag, msg);
        }
    }

    /**
     * Message, a newline, then the full stack trace, all sent as one error entry.
     */
    public static void errorWithThrowable(String tag, String msg, Throwable throwable) {
        StringBuilder sb = new StringBuilder();
        sb.append(msg);
        sb.append("\n");
        sb.append(stackTraceToString(throwable));
        error(tag, sb.toString());
    }

    public static void errorFormat(String tag, String format, Object... args) {
        if (ERROR_ENABLED) {
            Log.e(tag, String.format(format, args));
        }
    }

    public static void errorThrowable(String tag, Throwable throwable) {
        error(tag, stackTraceToString(throwable));
    }

    private static String stackTraceToString(Throwable throwable) {
        // A null throwable gives "", so errorThrowable(tag, null) logs an empty message.
        if (null == throwable) {
            return "";
        }

        // 256 is only the starting capacity; the buffer grows to fit the trace.
        StringWriter stringWriter = new StringWriter(256);
        PrintWriter printWriter = new PrintWriter(stringWriter, false);
        throwable.printStackTrace(printWriter);
        printWriter.flush();

        return stringWriter.toString();
    }

    public static void infoFor(Object obj, String format, Object... args) {
        final String TAG = obj.getClass().getSimpleName();
        infoFormat(TAG, format, args);
    }

    public static void info(String tag, String msg) {
        if (INFO_ENABLED) {
            Log.i(tag, msg);
        }
    }

    public static void infoFormat(String tag, String format, Object... args) {
        if (INFO_ENABLED) {
            Log.i(tag, String.format(format, args));
        }
    }

    public static void verboseFor(Object obj, String format, Object... args) {
        final String TAG = obj.getClass().getSimpleName();
        verboseFormat(TAG, format, args);
    }

    public static void verbose(String tag, String msg) {
        if (verboseEnabled) {
            Log.v(tag, msg);
        }
    }

    public static void verboseFormat(String tag, String format, Object... args) {
        if (verboseEnabled) {
            Log.v(tag, String.format(format, args));
        }
    }

    public static void warnFor(Object obj, String format, Object... args) {
        final String TAG = obj.getClass().getSimpleName();
        warnFormat(TAG, format, args);
    }

    public static void warn(String tag, String msg) {
        if (WARN_ENABLED) {
            Log.w(tag, msg);
        }
    }

    public static void warnFormat(String tag, String format, Object... args) {
        if (WARN_ENABLED) {
            Log.w(tag, String.format(format, args));
        }
    }
}
