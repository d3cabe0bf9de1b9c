/*
 * Keeps the newest files in a cache directory and deletes the older ones beyond a given count,
 * sparing one named file. deleteOldCacheFiles sorts the directory listing newest first using
 * compareByModifiedTime, then walks from the oldest end. Callers reach it through the single
 * instance returned by getInstance, which the holder class creates lazily.
 */
package com.renvivex.swstclient.module.base.util;

import com.renvivex.log.loglib.Logger;

import java.io.File;
import java.util.Arrays;

public class FileCacheCleaner {
    private static final String TAG = "FileCacheUtils";
    public static int maxCacheFiles = 15;
    public static int minCacheFiles = 3;
    public static int cacheLimit = 6;

    public static FileCacheCleaner getInstance() {
        return InstanceHolder.getInstance();
    }

    /**
     * Orders files by descending last-modified time, so newer files sort first; for example, times
     * 300 and 100 give -1, which puts the 300 file ahead.
     */
    private static int compareByModifiedTime(File file1, File file2) {
        long diff = file1.lastModified() - file2.lastModified();
        return diff > 0 ? -1 : (diff == 0 ? 0 : 1);
    }

    /**
     * 删除多余的缓存文件
     * @param cacheDir 缓存目录
     * @param maxCountAllow 期望最大的缓存数
     * @param currentCacheFile 当前的缓存文件
     */
    public void deleteOldCacheFiles(File cacheDir, int maxCountAllow, File currentCacheFile) {
        Logger.debug(TAG, "checkAndDeleteCacheFile===maxCountAllow: " + maxCountAllow);
        if (!cacheDir.exists() || !cacheDir.isDirectory()) {
            Logger.debug(TAG, "parent file not exist");
            return;
        }
        File[] files = cacheDir.listFiles();
        int length = files.length;
        // With exactly maxCountAllow files this check passes, but the loop below then runs zero
        // times, so files are only deleted once the count exceeds the limit.
        if (length < maxCountAllow) {
            Logger.debug(TAG, "current length: " + length + " " +
                    "maxCountAllow: " + maxCountAllow + " no need to clean");
            return;
        }
        Arrays.sort(files, (file1, file2) -> compareByModifiedTime(file1, file2));
        // After the newest-first sort, indices maxCountAllow to length-1 are the surplus; for
        // example, times 300, 200 and 100 with maxCountAllow 2 delete only the 100 file. Skipping
        // currentCacheFile means one more than maxCountAllow files can remain.
        for (int i = length - 1; i >= maxCountAllow; i--) {
            if (files[i].equals(currentCacheFile)) {
                Logger.debug(TAG, "current file is except file, skip clean");
                continue;
            }
            Logger.debug(TAG, "clean one file");
            files[i].delete();
        }
    }

    private FileCacheCleaner() {
    }

    /**
     * Holder-class idiom: the JVM creates the instance on the first getInstance call, and class
     * initialisation makes that construction happen once and thread-safely.
     */
    private static class InstanceHolder {
        private static final FileCacheCleaner instance = new FileCacheCleaner();

        static FileCacheCleaner getInstance() {
            return instance;
        }
    }
}
