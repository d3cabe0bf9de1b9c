/*
 * Static logging front end over the xlog Log and Xlog classes, with helpers that pack log files
 * into zip archives. initFull must run first. It records the application context and log
 * directory, configures xlog retention, console output and paths, and schedules a periodic flush.
 * All level methods go through log, which maps a level character to the matching Log call. The
 * export methods filter the log directory, delete any earlier zip of the same name and stream
 * matching files into a new zip through addToZip.
 */
package com.renvivex.log.loglib;

import android.content.Context;
import android.os.Environment;
import android.text.TextUtils;

import androidx.annotation.NonNull;

import com.tencent.mars.xlog.Log;
import com.tencent.mars.xlog.Xlog;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.FilenameFilter;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Timer;
import java.util.TimerTask;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

public class Logger {


    static {
        // Loaded when the class is first used, ahead of any xlog call.
        System.loadLibrary("c++_shared");
        System.loadLibrary("marsxlog");
    }

    private static boolean consoleEnabled = false;
    /**
     * Used both to name the full-export zip and to read the date prefix of log file names.
     */
    private static SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd");
    /**
     * Null until initFull sets it; while it is null, both export methods return null.
     */
    private static String logDir;
    private static Context appContext;
    private static boolean initialized = false;

    private static Timer flushTimer = new Timer();

    private Logger() {}

    public static void warn(String tag, String msg) {
        log('w', tag, msg, null);
    }

    public static void error(String tag, String msg) {
        log('e', tag, msg, null);
    }

    public static void debug(String tag, String msg) {
        log('d', tag, msg, null);
    }

    public static void info(String tag, String msg) {
        log('i', tag, msg, null);
    }

    public static void verbose(String tag, String msg) {
        log('v', tag, msg, null);
    }

    public static void assertLog(String tag, String msg) {
        log('a', tag, msg, null);
    }

    public static void warnThrowable(String tag, String msg, Throwable t) {
        log('w', tag, msg, t);
    }

    public static void errorThrowable(String tag, String msg, Throwable t) {
        log('e', tag, msg, t);
    }

    public static void debugThrowable(String tag, String msg, Throwable t) {
        log('d', tag, msg, t);
    }

    public static void infoThrowable(String tag, String msg, Throwable t) {
        log('i', tag, msg,t);
    }

    public static void verboseThrowable(String tag, String msg, Throwable t) {
        log('v', tag, msg,t);
    }

    public static void assertLogThrowable(String tag, String msg, Throwable t) {
        log('a', tag, msg,t);
    }


    /**
     * A throwable's stack trace is appended to msg. The level 'a' from the assert methods has no
     * branch of its own, so it falls to the last case and is written as an error prefixed with
     * "unknown level".
     */
    private static void log(char level, String tag, String msg, Throwable t) {
        if (t != null) {
            msg += "\n" + android.util.Log.getStackTraceString(t);
        }
        if ('e' == level) {
          Log.e(tag, msg);
        } else if ('w' == level) {
          Log.w(tag, msg);
        } else if ('d' == level) {
          Log.d(tag, msg);
        } else if ('i' == level) {
          Log.i(tag, msg);
        } else if ('v' == level) {
          Log.v(tag, msg);
        } else {
          Log.e(tag, "unknown level: " + level + " msg: " + msg);
        }
    }

    /**
     * Parses the text before the first '~' as yyyy-MM-dd. On failure it returns the current time,
     * so an unparseable name counts as today's.
     */
    private static Date parseFileDate(String fileSimpleName) {
        Date modifiedTime;
        try {
            String[] parts = fileSimpleName.split("~");
            String timeString = parts[0];
            modifiedTime = dateFormat.parse(timeString);
        } catch (Exception e) {
            e.printStackTrace();
            modifiedTime = new Date();
        }
        return modifiedTime;
    }

    /**
     * Returns null when the directory does not exist.
     */
    private static File[] listLogFiles(FilenameFilter filter) {
        File directory = new File(logDir);
        if (!directory.exists()) {
            return null;
        }

        return directory.listFiles(filter);
    }

    private static File[] listTodayLogFiles() {
        final Date now = new Date();
        return listLogFiles(new FilenameFilter() {
            @Override public boolean accept(File dir, String name) {
                Date modifiedTime = parseFileDate(name);
                return dateFormat.format(now).equals(dateFormat.format(modifiedTime));
            }
        });
    }

    /**
     * Only the .xlog suffix passes, so zips written into the same directory are left out.
     */
    public static File[] listXlogFiles() {
        return listLogFiles(new FilenameFilter() {
            @Override public boolean accept(File dir, String name) {
                return name.endsWith(".xlog");
            }
        });
    }

    /**
     * 将日志目录下的全部 xlog 文件打包到日志目录中
     *
     * @return 以应用名称及当前日期命名的 zip 路径
     */
    public static String exportAllLogs() throws Exception {
        if (logDir == null) {
            return null;
        }

        // A labelRes of 0 means the label is a plain string, so nonLocalizedLabel is used instead
        // of a resource lookup.
        int labelRes = appContext.getApplicationInfo().labelRes;
        String appName = labelRes == 0 ? appContext.getApplicationInfo().nonLocalizedLabel.toString() :
            appContext.getString(labelRes);
        appName = removeSpaces(appName);

        // Example: the label "My App" gives MyApp-<today as yyyy-MM-dd>.zip inside logDir.
        File zipFile = new File(logDir, appName + "-" + dateFormat.format(new Date()) + ".zip");
        String zipPath = zipFile.getAbsolutePath();
        if (zipFile.exists()) {
            zipFile.delete();
        }
        File[] logs = listXlogFiles();
        // With no logs, null is returned and no zip is written, and any earlier one is already
        // deleted.
        if (logs == null || logs.length == 0) {
            return null;
        }

        ZipOutputStream outputStream = new ZipOutputStream(new FileOutputStream(zipPath));
        for (File logFile : logs) {
            addToZip(logFile.getParent() + File.separator, logFile.getName(), outputStream);
        }
        outputStream.finish();
        outputStream.close();

        return zipPath;
    }

    /**
     * Only plain spaces are removed; "My Cool App" becomes "MyCoolApp".
     */
    private static String removeSpaces(String str) {
        if(str.contains(" ")) {
            String[] parts = str.split(" ");
            StringBuilder builder = new StringBuilder();
            for(String item: parts) {
                builder.append(item);
            }
            return builder.toString();
        } else {
            return str;
        }

    }

    /**
     * 将日志目录下当天的日志文件打包到日志目录中
     *
     * @return 以 appName 命名的 zip 路径
     */
    public static String exportTodayLogs(String appName) throws Exception {
        if (logDir == null) {
            return null;
        }

        // A null or empty appName returns null before anything is deleted.
        if (TextUtils.isEmpty(appName)) {
            return null;
        }

        File zipFile = new File(logDir, appName + ".zip");
        String zipPath = zipFile.getAbsolutePath();
        // Deleting first keeps the old archive out of listTodayLogFiles. Its name has no date
        // prefix, so it would parse as today and pass the filter.
        if (zipFile.exists()) {
            zipFile.delete();
        }
        File[] logs =  listTodayLogFiles();
        if (logs == null || logs.length == 0) {
            return null;
        }

        ZipOutputStream outputStream = new ZipOutputStream(new FileOutputStream(zipPath));
        for (File logFile : logs) {
            addToZip(logFile.getParent() + File.separator, logFile.getName(), outputStream);
        }
        outputStream.finish();
        outputStream.close();

        return zipPath;
    }


    /**
     * A file becomes one entry named fileName and is copied in 4 KB chunks. A directory recurses,
     * extending fileName with each child name so entry paths stay relative to folderPath. An empty
     * directory gets one entry ending in the separator so it still appears in the archive.
     */
    private static void addToZip(String folderPath, String fileName, ZipOutputStream zipStream) throws Exception {
        if (zipStream == null) {
            return;
        }

        File file = new File(folderPath + fileName);
        if (file.isFile()) {
            ZipEntry zipEntry = new ZipEntry(fileName);
            FileInputStream inputStream = new FileInputStream(file);
            zipStream.putNextEntry(zipEntry);
            int len;
            byte[] bufArr = new byte[1024 * 4];
            while ((len = inputStream.read(bufArr)) != -1) {
                zipStream.write(bufArr, 0, len);
            }
            zipStream.closeEntry();
        } else {
            String fileList[] = file.list();
            if (fileList.length <= 0) {
                zipStream.putNextEntry(new ZipEntry(fileName + File.separator));
                zipStream.closeEntry();
            }

            for (int i = 0; i < fileList.length; i++) {
                addToZip(folderPath, fileName + File.separator + fileList[i], zipStream);
            }
        }
    }

    /**
     * Zips one file or directory tree into zipPath, with entry names relative to its parent
     * directory.
     */
    private static void zipPath(String filePath, String zipPath) throws Exception {
        ZipOutputStream outputStream = new ZipOutputStream(new FileOutputStream(zipPath));
        File file = new File(filePath);

        addToZip(file.getParent() + File.separator, file.getName(), outputStream);

        outputStream.finish();
        outputStream.close();
    }

    /**
     * 初始化日志库
     *
     * @param context android 上下文context
     * @param consoleOpen 是否启用终端输出
     * @param retentionDays 日志保留的最大天数
     */
    public static void init(@NonNull Context context, boolean consoleOpen, int retentionDays) {
        initWithConsole(context, consoleOpen, true, retentionDays);
    }

    /**
     * 初始化日志库
     *
     * @param context android 上下文context
     * @param consoleOpen 是否启用终端输出
     * @param fileOpen   未使用
     * @param retentionDays 日志保留的最大天数
     */
    public static void initWithConsole(@NonNull Context context, boolean consoleOpen, boolean fileOpen, int retentionDays) {
        // Passing a null logDir makes initFull pick the default directory.
        initFull(context, consoleOpen, fileOpen, retentionDays, null);
    }

    /**
     * 初始化日志库
     *
     * @param context android 上下文context
     * @param consoleOpen 是否启用终端输出
     * @param fileOpen   未使用
     * @param retentionDays 日志保留的最大天数
     * @param logDir    日志文件保存路径
     */
    public static void initFull(@NonNull Context context, boolean consoleOpen, boolean fileOpen, int retentionDays, String logDir) {
        // Only the first call takes effect; later calls, even with other settings, just log a
        // note.
        if (initialized) {
          Logger.debug("Flog", "init has finished, no need to init again");
          return;
        }
        appContext = context.getApplicationContext();
        // A null or empty logDir is replaced through resolveLogDir.
        if (TextUtils.isEmpty(logDir)) {
            resolveLogDir();
        } else {
            Logger.logDir = logDir;
        }
        Logger.consoleEnabled = consoleOpen;

        // xlog's cache path is fixed under internal files and is passed to appenderOpen alongside
        // logDir.
        final String logPath =  appContext.getFilesDir() + "/xlog";

        // set xlog config
        Xlog xlog = new Xlog();
        int oneDayInSec = 24 * 60 * 60;
        // Retention is given in seconds; for example, 7 days becomes 7 * 86400 = 604800.
        xlog.setMaxAliveTime(0, retentionDays * oneDayInSec);
        Log.setLogImp(xlog);
        Log.setConsoleLogOpen(consoleEnabled);
        Log.appenderOpen(0,
                1,
                logPath,
                Logger.logDir,
                "share",
                0);

        TimerTask timerTask = new TimerTask() {
            @Override
            public void run() {
                Log.appenderFlush();
            }
        };
        // The first flush runs after 1 s, then every 5 s.
        flushTimer.schedule(timerTask, 1000, 5000);
        // Set last, so an exception above leaves initialized false.
        initialized = true;
    }

    private static void resolveLogDir() {
        try {
            String state = Environment.getExternalStorageState();
            if (Environment.MEDIA_MOUNTED.equals(state)) {
                // Mounted external storage gives <external files>/log/, and otherwise
                // <cache>/log/. If an exception is thrown, it is printed and logDir keeps its
                // previous value.
                logDir = appContext.getExternalFilesDir("log").getPath() + File.separator;
            } else {
                logDir = appContext.getCacheDir() + File.separator + "log" + File.separator;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static boolean isConsoleEnabled() {
        return consoleEnabled;
    }

    public static void  setConsoleEnabled(boolean consoleOpen) {
        // Changes both the stored flag and xlog's console output at once.
        consoleEnabled = consoleOpen;
        Log.setConsoleLogOpen(consoleOpen);
    }

}
