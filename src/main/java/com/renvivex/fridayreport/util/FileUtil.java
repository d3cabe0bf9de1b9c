package com.renvivex.fridayreport.util;

import java.io.File;

public class FileUtil {
    private FileUtil() {
        throw new IllegalAccessError("Utility class");
    }

    /**
     * 目录下全部文件的大小（字节）
     */
    public static long getDirSize(File dir) {
        if (dir == null || !dir.exists()) {
            return 0;
        }
        if (dir.isFile()) {
            return dir.length();
        }
        long size = 0;
        File[] files = dir.listFiles();
        if (files != null) {
            for (File file : files) {
                size += getDirSize(file);
            }
        }
        return size;
    }

    /**
     * 选出目录下最旧（oldest 为 true）或最新的文件，目录为空时返回 null
     */
    public static File selectFile(File dir, boolean oldest) {
        if (dir == null) {
            return null;
        }
        File[] files = dir.listFiles();
        if (files == null) {
            return null;
        }
        File selected = null;
        for (File file : files) {
            if (!file.isFile()) {
                continue;
            }
            if (selected == null
                    || (oldest ? file.lastModified() < selected.lastModified()
                               : file.lastModified() > selected.lastModified())) {
                selected = file;
            }
        }
        return selected;
    }
}
