/*
 * Stores report events on disk as encoded strings, each followed by a comma, and hands them back a
 * file at a time for upload. Custom events collect in memory and are written, once five are
 * waiting, to a reusable file under "friday_cache". Each crash event gets a new file under
 * "friday_crash" and also forces pending events to disk. requestData flushes memory, then offers a
 * crash file, or failing that a cache file, through the callback's onFailure with a result code.
 * Files handed out are remembered and deleted only when cleanCache runs.
 */
package com.renvivex.fridayreport.internal.impl;

import android.content.Context;

import com.renvivex.fridayreport.internal.AppContextHolder;
import com.renvivex.fridayreport.internal.Callback;
import com.renvivex.fridayreport.internal.Consumer;
import com.renvivex.fridayreport.internal.Sender;
import com.renvivex.fridayreport.internal.bean.CrashEvent;
import com.renvivex.fridayreport.internal.bean.CustomEvent;
import com.renvivex.fridayreport.util.CodecUtil;
import com.renvivex.fridayreport.util.FileUtil;
import com.renvivex.fridayreport.util.IoUtil;
import com.renvivex.fridayreport.util.Logger;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;

/**
 * 上报事件文件持久化
 */
public class EventFileCache implements Consumer, Sender {

    /**
     * Gets the size notice from checkSizeAndNotify and the file contents from requestData; while
     * it is null, neither happens.
     */
    private Callback callback;
    /** cache 文件夹最大 5M */
    private static final long MAX_DIR_SIZE = 5 * 1024 * 1024;
    /** 小于 10K 才继续存 */
    private static final int SMALL_FILE_LIMIT = 10 * 1024;
    private File cacheDir;
    /**
     * File that flushed events are appended to as long as isReusable accepts it; otherwise
     * newCacheFile replaces it.
     */
    private File currentCacheFile;

    /** 崩溃的路径 */
    private File crashDir;

    /**
     * Last-modified time of the cache file most recently handed out. Files stamped at or before it
     * are no longer appended to, so events are not added to a batch already being uploaded. It is
     * volatile so the value written in requestCacheFile is seen by the thread that writes events.
     */
    private volatile long lastModifiedMark = 0;

    /** 缓存事件达到5个时写入文件 */
    private static final int MAX_EVENTS_PER_BATCH = 5;

    /** 每个事件是以逗号分割存的 */
    private static final char SEPARATOR = ',';

    /** 缓存目录或崩溃目录达到50K时通知上报 */
    private static final int MAX_CRASH_SIZE = 50 * 1024;

    /**
     * Each crash gets its own file, named by the current millisecond. Two crashes in the same
     * millisecond share a name; createFile then skips creation, and the second crash is appended
     * to the same file.
     */
    private File newCrashFile() {
        trimDir(crashDir);
        // 崩溃事件每次生成新文件
        String fileName = "crash-" + System.currentTimeMillis();
        File newFile = new File(crashDir, fileName);
        createFile(newFile);
        return newFile;
    }

    private File newCacheFile() {
        trimDir(cacheDir);
        String fileName = "cache-" + System.currentTimeMillis();
        File newFile = new File(cacheDir, fileName);
        createFile(newFile);
        return newFile;
    }

    /**
     * initDirs runs first so that folders removed since construction are created again. Failures
     * are only logged; the caller still gets the File, and FileWriter in append mode will create
     * it later if its folder exists.
     */
    private void createFile(File newFile) {
        if (!newFile.exists()) {
            try {
                initDirs();
                boolean create = newFile.createNewFile();
                Logger.info("genNewFile|" + newFile.getName() + "|" + create);
            } catch (IOException e) {
                Logger.error("genNewFile", e);
            }
        }
    }

    /**
     * Example: a file of 9,000 bytes changed after the mark is reused; one of 10,240 bytes or
     * more, or stamped at or before the mark, is not.
     */
    private boolean isReusable(File file) {
        return file != null && !isOlderThanMark(file) && isSmallFile(file);
    }

    private boolean isOlderThanMark(File file) {
        return file.lastModified() <= lastModifiedMark;
    }

    private boolean isSmallFile(File file) {
        return file.length() < SMALL_FILE_LIMIT;
    }

    /**
     * flushEvents calls this once per event, so a batch can spill into a new file as soon as the
     * current one reaches 10K.
     */
    private File currentOrNewCacheFile() {
        if (isReusable(currentCacheFile)) {
            return currentCacheFile;
        } else {
            currentCacheFile = newCacheFile();
            return currentCacheFile;
        }
    }

    /**
     * Guarded by its own monitor; release sets it to null.
     */
    private ArrayList<CustomEvent> pendingEvents; // 待发送的事件队列
    /**
     * Files already passed to the callback, kept until cleanCache deletes them. As a set, a file
     * handed out twice is deleted once.
     */
    private HashSet<File> consumedFiles; // 已经消费的文件集合

    /**
     * If no app context exists yet, the folders stay null and createFile tries initDirs again
     * later.
     */
    public EventFileCache() {
        initDirs();
        pendingEvents = new ArrayList<>(MAX_EVENTS_PER_BATCH);
        consumedFiles = new HashSet<>();
    }

    private void addEvent(CustomEvent event) {
        synchronized (pendingEvents) {
            pendingEvents.add(event);
        }
        // With a batch size of 5, the fifth event writes all five to disk and then checks whether
        // the folders are big enough to upload.
        if (pendingEvents.size() >= MAX_EVENTS_PER_BATCH) {
            //event to file.
            flushEvents();
            checkSizeAndNotify();
        }
    }

    /**
     * Copying and clearing under one lock means events added while the copy is written go to the
     * next batch: they are neither lost nor written twice.
     */
    private synchronized ArrayList<CustomEvent> drainEvents() {
        ArrayList<CustomEvent> tmpList;
        synchronized (pendingEvents) {
            tmpList = new ArrayList<>(pendingEvents);
            pendingEvents.clear(); // 清空已取出的事件
        }
        return tmpList;
    }

    public void flushEvents() {
        Logger.debug("consumeCustomEvents cache all events|" + pendingEvents.size());
        // An empty queue writes nothing and creates no file.
        for (CustomEvent event : drainEvents()) {
            saveEventToFile(event, currentOrNewCacheFile());
        }
    }

    private void saveCrash(CrashEvent event) {
        saveEventToFile(event, newCrashFile());

        // 写入崩溃文件后，同时把缓存事件落盘
        flushEvents();
    }

    /**
     * Both folders use the same 50K limit (51,200 bytes). Example: a cache folder of 60K calls
     * onSuccess once and skips the crash check. Here onSuccess means "enough data to upload", not
     * a finished request.
     */
    private void checkSizeAndNotify() {
        if (callback == null) {
            Logger.info("callBack = null");
            return;
        }

        long cacheFileSize = FileUtil.getDirSize(cacheDir);
        long cacheKiloByteUnit = cacheFileSize / 1024;
        Logger.debug("cache size = " + cacheKiloByteUnit + "KB");
        if (cacheFileSize >= MAX_CRASH_SIZE) {
            callback.onSuccess();
            return;
        }

        long crashFileSize = FileUtil.getDirSize(crashDir);
        Logger.debug("crash file size = " + crashFileSize / 1024 + "KB");
        if (crashFileSize >= MAX_CRASH_SIZE) {
            callback.onSuccess();
        }
    }

    /**
     * Returns true whenever a crash file existed, so requestData does not go on to cache files;
     * crash files are always sent first. Results come through onFailure: 1001 with the strings,
     * 1002 for no file, 1003 for an empty file. An empty file is still marked consumed so that
     * cleanCache removes it.
     */
    private boolean requestCrashFile(Callback callback) {
        File crashFile = latestCrashFile();
        if (crashFile == null) {
            callback.onFailure(1002, null);
            return false;
        }
        Logger.warn("requestCrash|filename|" + crashFile.getName());
        consumedFiles.add(crashFile);
        List<String> eventStrs = readEventsFromFile(crashFile);
        if (eventStrs.isEmpty()) {
            callback.onFailure(1003, null);
            return true;
        }
        callback.onFailure(1001, eventStrs);
        return true;
    }

    /**
     * Unlike the crash path, this sets lastModifiedMark before reading, so currentOrNewCacheFile
     * stops appending to this file and later events start a new one.
     */
    private void requestCacheFile(Callback callback) {
        File cacheFile = latestCacheFile();
        if (cacheFile == null) {
            callback.onFailure(1002, null);
            return;
        }
        lastModifiedMark = cacheFile.lastModified();
        consumedFiles.add(cacheFile);
        List<String> eventStrs = readEventsFromFile(cacheFile);
        if (eventStrs.isEmpty()) {
            callback.onFailure(1003, null);
            return;
        }
        callback.onFailure(1001, eventStrs);
    }

    /**
     * Both lookups and trimDir use the same FileUtil.selectFile(dir, true) choice.
     */
    private File latestCrashFile() {
        return FileUtil.selectFile(crashDir, true);
    }

    private File latestCacheFile() {
        return FileUtil.selectFile(cacheDir, true);
    }

    @Override
    public void setCallback(Callback callback) {
        this.callback = callback;
    }

    @Override
    public void requestData() {
        // Flushing first lets events still in memory be included. Each call offers at most one
        // file.
        flushEvents();
        if (callback == null) {
            Logger.info("callBack = null");
            return;
        }

        boolean isValid = requestCrashFile(callback);
        if (isValid) {
            return;
        }

        requestCacheFile(callback);
    }


    /**
     * Objects of any other type are ignored without a log.
     */
    @Override
    public void accept(Object object) {
        if (object instanceof CrashEvent) {
            saveCrash((CrashEvent) object);
        } else if (object instanceof CustomEvent) {
            addEvent((CustomEvent) object);
        }
    }

    /**
     * Delete results are only logged, and the set is cleared either way, so a file that could not
     * be deleted may be handed out again by a later requestData.
     */
    @Override
    public void cleanCache() {
        // 成功才删文件，失败时保留文件下次继续重试
        for (File file : consumedFiles) {
            boolean delete = file.delete();
            Logger.debug("cleanCache|" + file.getName() + "|deleted|" + delete);
        }
        consumedFiles.clear();
    }

    /**
     * 目录超过5M时删除一个旧文件
     */
    private static void trimDir(File dirFile) {
        // Only one file is removed per call, so a folder well over 5M (5,242,880 bytes) shrinks by
        // one file each time a new file is created.
        if (null == dirFile) {
            return;
        }
        long size = FileUtil.getDirSize(dirFile);
        Logger.debug("dir = " + dirFile.getName() + "|cache size = " + size / 1024 + "KB");
        if (size > MAX_DIR_SIZE) {
            File olderFile = FileUtil.selectFile(dirFile, true);
            if (null == olderFile) {
                return;
            }
            boolean delete = olderFile.delete();
            if (delete) {
                Logger.debug("clean older cache file.name = " + olderFile.getName());
            }
        }
    }

    /**
     * Everything is rebuilt only when cacheDir is missing; crashDir is reassigned in the same
     * step. With no context, the fields keep their old values.
     */
    private void initDirs() {
        if (cacheDir == null || !cacheDir.exists()) {
            Context context = AppContextHolder.getAppContext();
            if (context == null) {
                Logger.info("context = null");
                return;
            }

            File filesDir = context.getFilesDir();
            cacheDir = new File(filesDir, "friday_cache");
            if (!cacheDir.exists()) {
                ensureDir(cacheDir);
            }
            crashDir = new File(filesDir, "friday_crash");
            if (!crashDir.exists()) {
                ensureDir(crashDir);
            }
        }
    }

    private boolean ensureDir(File targetDir) {
        if (!targetDir.exists()) {
            boolean create = targetDir.mkdirs();
            Logger.warn("创建目录|" + targetDir.getName() + "|" + create);
            return create;
        }
        return true;
    }

    /**
     * Reads one character at a time; each comma ends an event, which CodecUtil decodes. Example:
     * "A,B,C" yields A and B; C has no closing comma and is dropped. On an exception, including a
     * missing file, the events parsed so far are returned. The encoded text must never contain a
     * comma.
     */
    public static List<String> readEventsFromFile(File file) {
        List<String> events = new ArrayList<>();
        BufferedReader reader = null;
        FileReader fileReader = null;
        try {
            int c;
            StringBuilder builder = new StringBuilder();
            fileReader = new FileReader(file);
            reader = new BufferedReader(fileReader);
            for (; (c = reader.read()) != -1; ) {
                if (SEPARATOR != (char) c) {
                    builder.append((char) c);
                    continue;
                }
                String event = CodecUtil.decode(builder.toString().getBytes());
                events.add(event);
                builder = new StringBuilder();
            }
        } catch (Exception e) {
            Logger.error("fileToStrs", e);
        } finally {
            IoUtil.closeQuietly(fileReader);
            IoUtil.closeQuietly(reader);
        }
        return events;
    }

    /**
     * Errors from serialising or writing are only logged. The event has already been drained from
     * memory, so it is not written.
     */
    private void saveEventToFile(CustomEvent event, File cacheFile) {
        try {
            String jsonStr = event.toJsonString();
            Logger.debug("saveToFile file=" + cacheFile.getName() + "|jsonStr=" + jsonStr);
            writeStringToFile(jsonStr, cacheFile);
        } catch (Exception e) {
            Logger.printException("saveToFile", e);
        }
    }

    /**
     * Appends the encoded text and then the comma. The bytes become a String in the platform
     * charset, and readEventsFromFile reverses this with getBytes.
     */
    public static void writeStringToFile(String jsonStr, File file) {
        BufferedWriter writer = null;
        FileWriter fileWriter = null;
        try {
            fileWriter = new FileWriter(file, true);
            writer = new BufferedWriter(fileWriter);
            byte[] compressStr = CodecUtil.encode(jsonStr);
            String encodeString = new String(compressStr);
            writer.write(encodeString);
            writer.write(SEPARATOR);
            writer.flush();
        } catch (Exception e) {
            Logger.error("strToFile", e);
        } finally {
            IoUtil.closeQuietly(writer);
            IoUtil.closeQuietly(fileWriter);
        }
    }

    /**
     * Files on disk are kept. Afterwards, calls that touch pendingEvents or consumedFiles throw
     * NullPointerException, so the object must not be used again.
     */
    public void release() {
        cacheDir = null;
        currentCacheFile = null;
        crashDir = null;
        callback = null;
        if (pendingEvents != null) {
            pendingEvents.clear();
            pendingEvents = null;
        }

        if (consumedFiles != null) {
            consumedFiles.clear();
            consumedFiles = null;
        }
    }
}
