/*
 * Stand-in for com.tencent.mars.xlog.Xlog of Tencent Mars xlog (not served by the package registry;
 * the real one writes through the native marsxlog library). This one writes plain text lines to
 * <logDir>/<yyyy-MM-dd>~<prefix>.xlog, one file a day (the name com.renvivex.log.loglib.Logger reads back
 * when it lists and exports the logs), removes files older than setMaxAliveTime when the appender opens,
 * and copies each line to android.util.Log while the console is on.
 */
package com.tencent.mars.xlog;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.io.Writer;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class Xlog implements Log.LogImp {

    public static final int AppednerModeAsync = 0;
    public static final int AppednerModeSync = 1;

    private static final char[] LEVEL_CHARS = {'V', 'D', 'I', 'W', 'E'};

    private final SimpleDateFormat dayFormat = new SimpleDateFormat("yyyy-MM-dd", Locale.US);
    private final SimpleDateFormat timeFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss.SSS", Locale.US);

    private long maxAliveSeconds = 10L * 24 * 60 * 60;
    private boolean consoleOpen;
    private int minLevel = Log.LEVEL_VERBOSE;
    private boolean sync;
    private String logDir;
    private String namePrefix;
    private String currentDay;
    private Writer writer;

    /** How long log files are kept (the real method takes a native instance pointer first). */
    public synchronized void setMaxAliveTime(long logInstancePtr, long aliveSeconds) {
        maxAliveSeconds = aliveSeconds;
    }

    @Override
    public synchronized void appenderOpen(int level, int mode, String cacheDir, String logDir, String namePrefix, int cacheDays) {
        closeWriter();
        this.minLevel = level;
        this.sync = mode == AppednerModeSync;
        this.logDir = logDir;
        this.namePrefix = namePrefix;
        if (logDir != null) {
            new File(logDir).mkdirs();
            deleteExpiredFiles();
        }
    }

    @Override
    public synchronized void setConsoleLogOpen(boolean open) {
        consoleOpen = open;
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
    public synchronized void log(int level, String tag, String msg) {
        if (consoleOpen) {
            Log.toConsole(level, tag, msg);
        }
        if (level < minLevel || logDir == null) {
            return;
        }
        Date now = new Date();
        try {
            Writer out = writerFor(dayFormat.format(now));
            out.write("[" + LEVEL_CHARS[Math.max(0, Math.min(level, LEVEL_CHARS.length - 1))] + "]["
                    + timeFormat.format(now) + "][" + android.os.Process.myPid() + ", " + Thread.currentThread().getId()
                    + "][" + tag + "] " + msg + "\n");
            if (sync) {
                out.flush();
            }
        } catch (IOException e) {
            closeWriter();
        }
    }

    private Writer writerFor(String day) throws IOException {
        if (writer == null || !day.equals(currentDay)) {
            closeWriter();
            currentDay = day;
            new File(logDir).mkdirs();
            writer = new FileWriter(new File(logDir, day + "~" + namePrefix + ".xlog"), true);
        }
        return writer;
    }

    private void closeWriter() {
        if (writer != null) {
            try {
                writer.close();
            } catch (IOException ignored) {
            }
            writer = null;
        }
    }

    private void deleteExpiredFiles() {
        File[] files = new File(logDir).listFiles();
        if (files == null || maxAliveSeconds <= 0) {
            return;
        }
        long oldest = System.currentTimeMillis() - maxAliveSeconds * 1000L;
        for (File file : files) {
            if (file.isFile() && file.getName().endsWith(".xlog") && file.lastModified() < oldest) {
                file.delete();
            }
        }
    }
}
