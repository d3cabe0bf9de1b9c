// Stand-in for Tencent Mars xlog's com.tencent.mars.xlog.Log (not on Maven Central; the real one is native).
// It prints to android.util.Log when the console is open and hands every line to the installed LogImp
// (Xlog), which appends it as plain text to <logDir>/<prefix>_yyyyMMdd.xlog.
package com.tencent.mars.xlog;

public class Log {

    public interface LogImp {
        void appenderOpen(int level, int mode, String cacheDir, String logDir, String namePrefix, int cacheDays);

        void appenderFlush();

        void appenderClose();

        void write(char level, String tag, String msg);
    }

    private static volatile LogImp logImp;
    private static volatile boolean consoleOpen = true;

    public static void setLogImp(LogImp imp) {
        logImp = imp;
    }

    public static LogImp getImpl() {
        return logImp;
    }

    public static void setConsoleLogOpen(boolean open) {
        consoleOpen = open;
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

    public static void appenderClose() {
        LogImp imp = logImp;
        if (imp != null) {
            imp.appenderClose();
        }
    }

    public static void v(String tag, String msg) {
        if (consoleOpen) android.util.Log.v(tag, msg);
        write('V', tag, msg);
    }

    public static void d(String tag, String msg) {
        if (consoleOpen) android.util.Log.d(tag, msg);
        write('D', tag, msg);
    }

    public static void i(String tag, String msg) {
        if (consoleOpen) android.util.Log.i(tag, msg);
        write('I', tag, msg);
    }

    public static void w(String tag, String msg) {
        if (consoleOpen) android.util.Log.w(tag, msg);
        write('W', tag, msg);
    }

    public static void e(String tag, String msg) {
        if (consoleOpen) android.util.Log.e(tag, msg);
        write('E', tag, msg);
    }

    private static void write(char level, String tag, String msg) {
        LogImp imp = logImp;
        if (imp != null) {
            imp.write(level, tag, msg);
        }
    }
}
