package com.tencent.mars.xlog;
// Stand-in for Tencent Mars xlog (com.tencent.mars:mars-xlog, not served by Maven Central): Logger's back end.
// Lines go to android.util.Log; the appender calls only make the log folder.
public class Xlog { public void setMaxAliveTime(long a, long b) {} }
