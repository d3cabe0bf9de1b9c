/*
 * Records every uncaught exception in the process to a text report and then ends the process,
 * optionally scheduling the app to start again. Creating a Builder constructs the handler, which
 * at once replaces the thread default uncaught exception handler, so the Builder setters only
 * adjust an instance that is already active. On a crash, uncaughtException calls handleException,
 * which fires the optional callbacks, fills the shared device-info map and writes the report file.
 * isRestart then reads the report names in the same folder to decide whether a restart is allowed.
 * A restart is an AlarmManager-scheduled activity launch set 3000 ms ahead, after which the
 * process is killed.
 */
package com.renvivex.commons.utils;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Environment;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.PrintWriter;
import java.io.StringWriter;
import java.lang.reflect.Field;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public final class CrashHandler implements Thread.UncaughtExceptionHandler {
    private static final String TAG = "CrashHandler";
    private static final String VERSION_NAME = "versionName";
    private static final String VERSION_CODE = "versionCode";

    /**
     * Stamps new report file names and parses them back in isRestart, so the two only stay
     * compatible while they share this pattern; with second resolution, two reports in the same
     * second get the same file name.
     */
    private static final SimpleDateFormat SIMPLE_DATE_FORMAT = new SimpleDateFormat("yy-MM-dd-HH-mm-ss");
    private static final String CRASH_SPLIT = "-crash-";
    private static final String DATE_FORMAT = "yy-MM-dd-HH-mm-ss";

    private static final String CRASH_REPORTER_EXTENSION = ".txt";
    /**
     * Together with DEFAULT_CRASH_TIME_LIMIT (milliseconds) this defines a crash loop: if the
     * newest three reports all fall within 20000 ms of now, isRestart refuses a restart.
     */
    private static final int DEFAULT_CRASH_COUNT_LIMIT = 3;
    private static final int DEFAULT_CRASH_TIME_LIMIT = 20 * 1000;
    private static final int PROGRAM_ERROR_EXIT_CODE = -1;
    /**
     * Splitting a report name on "-crash-" must give at least the app-name piece and the date
     * piece.
     */
    private static final int MIN_FILE_NAME_SUB_DATE_STRING_LENGTH = 2;
    private static final String DEFAULT_VERSION_NAME = "not set";
    /**
     * Milliseconds to wait before killing the process when no restart is scheduled; RESTART_TIME
     * is the alarm delay used when one is.
     */
    private static final int SLEEP_INTERVAL = 3000;
    private static final int RESTART_TIME = 3000;

    /**
     * Receives the Throwable itself; fired only when restart mode is off.
     */
    public interface ICrashHandlerCallback {
        void onCrash(Throwable e);
    }

    /**
     * Receives only the exception message, which may be null; also fired only when restart mode is
     * off.
     */
    public interface ICrashCallback {
        void onCrash(String msg);
    }

    public static class Builder {
        private CrashHandler mCrashHandler;

        /**
         * Constructing the handler here installs it as the default handler immediately, before
         * build() is ever called.
         */
        public Builder(Context context) {
            mCrashHandler = new CrashHandler();
            mCrashHandler.setContext(context);
        }

        public CrashHandler build() {
            return mCrashHandler;
        }

        public Builder setAppName(String name) {
            mCrashHandler.setAppName(name);
            return this;
        }

        public Builder setCrashCallback(ICrashCallback callback) {
            mCrashHandler.setCrashCallback(callback);
            return this;
        }

        public Builder setCrashFolder(String folder) {
            mCrashHandler.setCrashFolder(folder);
            return this;
        }

        public Builder setRestartPackageAndClass(String packageName,
                                                 String className, boolean needRestart) {
            mCrashHandler
                    .setRestartPackageAndClass(packageName, className, needRestart);
            return this;
        }

        public Builder setCrashCallback(ICrashHandlerCallback callback) {
            mCrashHandler.setCrashHandlerCallback(callback);
            return this;
        }

    }

    /**
     * mPackageName and mClassName name the activity to relaunch; mIsRestart both enables
     * relaunching and suppresses the callbacks.
     */
    private String mPackageName;
    private String mClassName;
    private boolean mIsRestart;
    private String mAppName;

    /**
     * The previous default handler; uncaughtException hands a crash to it only when
     * handleException returns false.
     */
    private Thread.UncaughtExceptionHandler mDefaultHandler;
    private Context mContext;

    /**
     * Default report folder is the external storage root plus a hidden ".crash" directory; file
     * names are appended directly, so a folder given to setCrashFolder needs a trailing separator.
     */
    private String mCrashFolder = String.valueOf(Environment.getExternalStorageDirectory()) + File.separator + ".crash" + File.separator;

    /**
     * Filled by collectCrashDeviceInfo at crash time and read by getDevicesInfo; HashMap keeps no
     * key order, so report lines come out unordered.
     */
    private HashMap<String, String> mDeviceCrashInfo = new HashMap<String, String>();

    private int mCrashTimeLimit = DEFAULT_CRASH_TIME_LIMIT;
    private int mCrashCountLimit = DEFAULT_CRASH_COUNT_LIMIT;

    private CrashHandler.ICrashCallback mCrashCallback;
    private CrashHandler.ICrashHandlerCallback mCrashHandlerCallback;

    private CrashHandler() {
        mDefaultHandler = Thread.getDefaultUncaughtExceptionHandler();
        Thread.setDefaultUncaughtExceptionHandler(this);
    }

    private void collectCrashDeviceInfo(Context context) {
        try {
            // Version fields come from the PackageInfo of this app's own package.
            PackageInfo pi = context.getPackageManager().getPackageInfo(context.getPackageName(),
                    PackageManager.GET_ACTIVITIES);
            if (pi != null) {
                // A null versionName is stored as "not set".
                String versionName = pi.versionName == null ? DEFAULT_VERSION_NAME : pi.versionName;
                mDeviceCrashInfo.put(VERSION_NAME, versionName);
                mDeviceCrashInfo.put(VERSION_CODE, "" + pi.versionCode);
                // Each declared field of Build is read with a null receiver, as a static field,
                // and stored under its field name next to the version entries.
                Field[] fields = Build.class.getDeclaredFields();
                for (Field field : fields) {
                    field.setAccessible(true);
                    String value = field.get(null).toString();
                    String fieldName = field.getName();
                    mDeviceCrashInfo.put(fieldName, value);
                    mDeviceCrashInfo.put(fieldName, value);
                    RLog.v(TAG, field.getName() + " : " + field.get(null));
                }
            }
        } catch (PackageManager.NameNotFoundException e) {
            RLog.e(TAG, "got error while collecting package info:" + e);
        } catch (IllegalAccessException e) {
            RLog.e(TAG, e);
        } catch (IllegalArgumentException e) {
            RLog.e(TAG, e);
        }
    }

    private void fireCrashCallback(String msg) {
        if (mCrashCallback != null) {
            mCrashCallback.onCrash(msg);
        }
    }

    private void fireCrashCallback(Throwable e) {
        if (mCrashHandlerCallback != null) {
            mCrashHandlerCallback.onCrash(e);
        }
    }

    private String getCrashInfo(Throwable ex) {
        StringBuilder builder = new StringBuilder();
        // Device lines come before the stack trace; the map has to be filled first, which
        // handleException does.
        builder.append(getDevicesInfo()).append(getThrowableInfo(ex));

        return builder.toString();
    }

    private String getDevicesInfo() {
        StringBuilder builder = new StringBuilder();
        for (Map.Entry<String, String> entry : mDeviceCrashInfo.entrySet()) {
            String key = entry.getKey();
            String value = entry.getValue();
            builder.append(key + " = " + value + "\n");
        }
        // The extra newline leaves a blank line between the device lines and the exception text.
        return builder.toString() + "\n";
    }

    /**
     * Writes the message line (literally "null" when there is no message), then the exception's
     * printed stack trace, then each cause's trace in turn, following getCause until it is null.
     */
    public static String getThrowableInfo(Throwable ex) {
        StringBuilder builder = new StringBuilder();
        builder.append(ex.getMessage() + "\n");

        StringWriter writer = new StringWriter();
        PrintWriter printWriter = new PrintWriter(writer);
        ex.printStackTrace(printWriter);
        Throwable cause = ex.getCause();
        while (cause != null) {
            cause.printStackTrace(printWriter);
            cause = cause.getCause();
        }
        builder.append(writer.toString());
        printWriter.close();
        return builder.toString();
    }

    private boolean handleException(Throwable ex) {
        // A null exception returns true without writing anything; every path returns true.
        if (ex == null) {
            return true;
        }

        String msg = ex.getMessage();
        if (!mIsRestart) {
            fireCrashCallback(msg);
            fireCrashCallback(ex);
        }
        // Device info is gathered here, at crash time, so getCrashInfo on the next line reads a
        // filled map.
        collectCrashDeviceInfo(mContext);
        // The report for this crash is written before uncaughtException calls isRestart, so that
        // check counts the current crash as well.
        saveCrashInfoToFile(getCrashInfo(ex));
        return true;
    }

    /**
     * Returns true (restart allowed) when external storage is not mounted or the folder cannot be
     * created, since no history can be read; otherwise true only when one of the newest
     * mCrashCountLimit report times is older than mCrashTimeLimit.
     */
    private boolean isRestart() {
        String storageState = Environment.getExternalStorageState();

        if (!Environment.MEDIA_MOUNTED.equals(storageState)) {
            return true;
        }

        File crashDir = new File(mCrashFolder);
        crashDir.mkdirs();

        if (!crashDir.exists()) {
            return true;
        }

        File[] files = crashDir.listFiles();
        List<Long> timeList = new ArrayList<Long>();
        for (File file : files) {
            String fileName = file.getName();
            // Only names that start with the app name count; names that don't split into two
            // pieces or whose date piece doesn't parse are skipped.
            if (fileName.startsWith(mAppName)) {

                String[] fileNames = fileName.split(CRASH_SPLIT); // <app name>-crash-<yy-MM-dd-HH-mm-ss>.txt
                if (fileNames.length >= MIN_FILE_NAME_SUB_DATE_STRING_LENGTH) {
                    RLog.e(TAG, fileNames[1]);
                    // Drops the four characters of ".txt" from the date piece before parsing it
                    // with the shared pattern.
                    String subDateStr =
                            fileNames[1].substring(0, fileNames[1].length() - CRASH_REPORTER_EXTENSION.length());
                    try {
                        Date time = SIMPLE_DATE_FORMAT.parse(subDateStr);
                        timeList.add(time.getTime()); // add the time log to the list
                    } catch (ParseException e) {
                        RLog.e(TAG, "an error occured while parse crash file...:" + e);
                    }
                }
            }
        }

        // sort by date, newest first
        Collections.sort(timeList, new Comparator<Long>() {

            @Override
            public int compare(Long lhs, Long rhs) {
                return rhs.compareTo(lhs);
            }
        });

        long currentTime = System.currentTimeMillis();
        // get the last few info
        for (int i = 0; i < mCrashCountLimit && i < timeList.size(); i++) {
            // With defaults, reports 0, 5 and 12 seconds old are all within 20000 ms, so the loop
            // finishes and false is returned (no restart); if the third were 25 seconds old, 25000
            // > 20000 returns true. An empty list also returns false.
            if ((currentTime - timeList.get(i)) > mCrashTimeLimit) {
                return true;
            }
        }

        return false;
    }

    /**
     * Writes nothing when external storage is not mounted; the text is encoded with the platform
     * default charset, errors are logged, and the stream is closed in finally.
     */
    private void saveCrashInfoToFile(String crashInfo) {
        String time = SIMPLE_DATE_FORMAT.format(new Date());
        String fileName = mAppName + CRASH_SPLIT + time + CRASH_REPORTER_EXTENSION;
        if (Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())) {
            File dir = new File(mCrashFolder);
            if (!dir.exists()) {
                dir.mkdirs();
            }

            FileOutputStream fos = null;
            try {
                fos = new FileOutputStream(mCrashFolder + fileName);
                fos.write(crashInfo.getBytes());
                fos.flush();
            } catch (IOException e) {
                RLog.e(TAG, e);
            } finally {
                if (fos != null) {
                    try {
                        fos.close();
                    } catch (IOException e) {
                        RLog.e(TAG, e);
                    }
                }
            }
        }
    }

    void setAppName(String name) {
        mAppName = name;
    }

    void setContext(Context context) {
        mContext = context;
    }

    void setCrashCallback(ICrashCallback callback) {
        mCrashCallback = callback;
    }

    void setCrashCountLimit(int limit) {
        mCrashCountLimit = limit;
    }

    void setCrashFolder(String folder) {
        mCrashFolder = folder;
    }

    void setCrashHandlerCallback(ICrashHandlerCallback callback) {
        mCrashHandlerCallback = callback;
    }

    void setCrashTimeLimit(int limit) {
        mCrashTimeLimit = limit;
    }

    /**
     * When needRestart is true, package and class must both be set, because uncaughtException
     * builds the relaunch Intent from them.
     */
    void setRestartPackageAndClass(String packageName, String className, boolean needRestart) {
        mPackageName = packageName;
        this.mClassName = className;
        mIsRestart = needRestart;
    }

    @Override
    public void uncaughtException(Thread thread, Throwable ex) {
        // handleException returns true on every path, so execution always continues in the else
        // branch.
        if (!handleException(ex) && mDefaultHandler != null) {
            mDefaultHandler.uncaughtException(thread, ex);
        } else {
            // Relaunching needs both restart mode and isRestart's approval; the launch is an RTC
            // alarm 3000 ms from now, flagged FLAG_ACTIVITY_NEW_TASK so the activity can start in
            // a task of its own.
            if (mIsRestart && isRestart()) {
                RLog.e(TAG, "schedule restart");
                Intent intent = new Intent();
                intent.setClassName(mPackageName, mClassName);
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                PendingIntent restartIntent = PendingIntent.getActivity(mContext, 0, intent,
                        PendingIntent.FLAG_UPDATE_CURRENT);
                AlarmManager alarmManager = (AlarmManager) mContext.getSystemService(Context.ALARM_SERVICE);
                alarmManager.set(AlarmManager.RTC, System.currentTimeMillis() + RESTART_TIME, restartIntent);
            } else {
                // Without a relaunch, the crashing thread waits 3000 ms before the process is
                // killed.
                try {
                    Thread.sleep(SLEEP_INTERVAL);
                } catch (Exception e) {
                    RLog.e(TAG, "got error:" + e);
                }
            }
            // Kills the process by its own pid, with System.exit(-1) after it as a second way out.
            android.os.Process.killProcess(android.os.Process.myPid());
            System.exit(PROGRAM_ERROR_EXIT_CODE);
        }
    }

}
