/*
 * Stand-in for com.tencent.mars.xlog.Log of Tencent Mars xlog (not served by the package registry).
 * Only the members that com.renvivex.log.loglib.Logger calls. Each line goes to the installed LogImp
 * (Xlog writes it to a file); without one, or with the console switched on, it goes to android.util.Log.
 */
package com.tencent.mars.xlog;

public class Log {

    public static final int LEVEL_VERBOSE = 0;
    public static final int LEVEL_DEBUG = 1;
    public static final int LEVEL_INFO = 2;
    public static final int LEVEL_WARNING = 3;
    public static final int LEVEL_ERROR = 4;

    /** Where the log lines go. */
    public interface LogImp {
        void log(int level, String tag, String msg);

        void appenderOpen(int level, int mode, String cacheDir, String logDir, String namePrefix, int cacheDays);

        void appenderFlush();

        void setConsoleLogOpen(boolean open);
    }

    private static volatile LogImp logImp;
    private static volatile boolean consoleOpen = true;

    private Log() {
    }

    public static void setLogImp(LogImp imp) {
        logImp = imp;
    }

    public static LogImp getImpl() {
        return logImp;
    }

    public static void setConsoleLogOpen(boolean open) {
        consoleOpen = open;
        LogImp imp = logImp;
        if (imp != null) {
            imp.setConsoleLogOpen(open);
        }
    }

    public static void appenderOpen(int level, int mode, String cacheDir, String logDir, String namePrefix, int cacheDays) {
        LogImp imp = logImp;
        if (imp != null) {
            imp.appenderOpen(level, mode, cacheDir, logDir, namePrefix, cacheDays);
        }
    }

    public static void appenderFlush() {
        LogImp imp = logImp;
        if (imp != null) {
            imp.appenderFlush();
        }
    }

    public static void v(String tag, String msg) {
        write(LEVEL_VERBOSE, tag, msg);
    }

    public static void d(String tag, String msg) {
        write(LEVEL_DEBUG, tag, msg);
    }

    public static void i(String tag, String msg) {
        write(LEVEL_INFO, tag, msg);
    }

    public static void w(String tag, String msg) {
        write(LEVEL_WARNING, tag, msg);
    }

    public static void e(String tag, String msg) {
        write(LEVEL_ERROR, tag, msg);
    }

    private static void write(int level, String tag, String msg) {
        LogImp imp = logImp;
        if (imp != null) {
            imp.log(level, tag, msg);
        } else if (consoleOpen) {
            toConsole(level, tag, msg);
        }
    }

    static void toConsole(int level, String tag, String msg) {
        int priority;
        switch (level) {
            case LEVEL_VERBOSE: priority = android.util.Log.VERBOSE; break;
            case LEVEL_DEBUG: priority = android.util.Log.DEBUG; break;
            case LEVEL_INFO: priority = android.util.Log.INFO; break;
            case LEVEL_WARNING: priority = android.util.Log.WARN; break;
            default: priority = android.util.Log.ERROR; break;
        }
        android.util.Log.println(priority, tag, msg == null ? "null" : msg);
    }
}
