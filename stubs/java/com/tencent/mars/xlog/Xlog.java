// Stand-in for Tencent Mars xlog's com.tencent.mars.xlog.Xlog (native appender, not on Maven Central).
// Plain-text appender: lines go to <logDir>/<prefix>_yyyyMMdd.xlog; files older than the max alive time are
// deleted when the appender opens.
package com.tencent.mars.xlog;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.io.Writer;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class Xlog implements Log.LogImp {

    private long maxAliveSeconds = 10L * 24 * 60 * 60;
    private String logDir;
    private String prefix = "xlog";
    private String openDay;
    private Writer writer;

    public void setMaxAliveTime(long instance, long aliveSeconds) {
        this.maxAliveSeconds = aliveSeconds;
    }

    @Override
    public synchronized void appenderOpen(int level, int mode, String cacheDir, String logDir, String namePrefix, int cacheDays) {
        this.logDir = logDir;
        if (namePrefix != null && !namePrefix.isEmpty()) {
            this.prefix = namePrefix;
        }
        File dir = new File(logDir);
        dir.mkdirs();
        File[] files = dir.listFiles();
        long oldest = System.currentTimeMillis() - maxAliveSeconds * 1000L;
        if (files != null && maxAliveSeconds > 0) {
            for (File f : files) {
                if (f.getName().endsWith(".xlog") && f.lastModified() < oldest) {
                    f.delete();
                }
            }
        }
    }

    @Override
    public synchronized void appenderFlush() {
        if (writer != null) {
            try {
                writer.flush();
            } catch (IOException ignored) {
            }
        }
    }

    @Override
    public synchronized void appenderClose() {
        if (writer != null) {
            try {
                writer.close();
            } catch (IOException ignored) {
            }
            writer = null;
        }
    }

    @Override
    public synchronized void write(char level, String tag, String msg) {
        if (logDir == null) {
            return;
        }
        Date now = new Date();
        String day = new SimpleDateFormat("yyyyMMdd", Locale.US).format(now);
        try {
            if (writer == null || !day.equals(openDay)) {
                appenderClose();
                writer = new FileWriter(new File(logDir, prefix + "_" + day + ".xlog"), true);
                openDay = day;
            }
            String time = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss.SSS", Locale.US).format(now);
            writer.write("[" + level + "][" + time + "][" + tag + "] " + msg + "\n");
        } catch (IOException ignored) {
        }
    }
}
