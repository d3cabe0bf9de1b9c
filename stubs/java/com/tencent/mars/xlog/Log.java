package com.tencent.mars.xlog;
// Stand-in for Tencent Mars xlog (com.tencent.mars:mars-xlog, not served by Maven Central): Logger's back end.
// Lines go to android.util.Log; the appender calls only make the log folder.
public class Log {
    public static void setLogImp(Xlog x) {}
    public static void setConsoleLogOpen(boolean b) {}
    public static void appenderOpen(int level, int mode, String cacheDir, String logDir, String prefix, int cacheDays) {
        new java.io.File(logDir).mkdirs();
    }
    public static void appenderFlush() {}
    public static void e(String t, String m) { android.util.Log.e(t, m); }
    public static void w(String t, String m) { android.util.Log.w(t, m); }
    public static void d(String t, String m) { android.util.Log.d(t, m); }
    public static void i(String t, String m) { android.util.Log.i(t, m); }
    public static void v(String t, String m) { android.util.Log.v(t, m); }
}
