/*
 * Static helpers for the file system: creating directories, deleting a file by path, measuring
 * free external storage and turning a download URL into a file name. Failures come back as return
 * values (false, 0 or a generated name) rather than as exceptions.
 */
package com.renvivex.downloader.utils;

import android.os.Environment;
import android.os.StatFs;
import android.text.TextUtils;
import android.util.Log;

import java.io.File;

/**
 * 文件操作类
 */
public class FileUtils {
    private FileUtils() {

    }

    /**
     * 目录不存在时创建目录
     */
    public static boolean ensureDirectory(String directory) {
        File file = new File(directory);
        if (file.exists()) {
            // Returns true for any existing path, even when it is a regular file rather than a
            // directory.
            return true;
        }
        return file.mkdirs();
    }

    /**
     * 删除指定路径文件
     *
     * @param file should not be null
     * @return true if delete file success, false otherwise
     */
    private static boolean deleteFile(File file) {
        if (file.exists()) {
            try {
                return file.delete();
            } catch (Exception e) {
                Log.e("FileUtils", "catch exception when delete file\n" + e);
            }
            return false;
        }
        // A file that does not exist counts as deleted.
        return true;
    }

    /**
     * 指定路径文件删除
     * @param filePath 文件路径
     */
    public static boolean deleteFileAtPath(String filePath) {
        File file = new File(filePath);
        return deleteFile(file);
    }

    /**
     * 获取可用的外部存储空间
     */
    public static long getAvailableStorageSize() {
        try {
            StatFs statFs = new StatFs(Environment.getExternalStorageDirectory().getPath());
            // Casting before multiplying keeps the product in long: 4096-byte blocks times
            // 1,000,000 blocks is 4,096,000,000, which is beyond int range.
            return (long) statFs.getBlockSize() * statFs.getAvailableBlocks();
        } catch (Exception e) {
            Log.e("FileUtils", "catch exception when getAvailableStorageSize\n" + e);
        }
        // 0 also stands for failure, so callers cannot tell a failure from a full disk.
        return 0;
    }

    /**
     * 安全获取文件名的方法
     * @param url 下载地址
     * @return 文件名
     */
    public static String getSafeFileName(String url) {
        String fileName = "";
        if (!TextUtils.isEmpty(url) && url.contains("/")) {
            fileName = url.substring(url.lastIndexOf('/') + 1);
            // The last path segment is used as is when it is shorter than 255 characters, has no
            // '%' and is not blank; for example, 'files/video.mp4' gives 'video.mp4'.
            if (fileName.length() < 255 && !fileName.contains("%") && !"".equals(fileName.trim())) {
                return fileName;
            }
            
            int dotIndex = fileName.lastIndexOf('.');
            // Otherwise the name becomes the current time in milliseconds plus the extension from
            // the last dot, so 'a%20b.mp4' gives millis plus '.mp4'. A blank segment, as for a URL
            // ending in '/', gets '.tmp'.
            String fileType = dotIndex >= 0 ? fileName.substring(dotIndex) : "";
            if ("".equals(fileName.trim())) {
                fileName = System.currentTimeMillis() + ".tmp";
            } else {
                fileName = System.currentTimeMillis() + fileType;
            }
            return fileName;
        }
        // Empty input, or a URL with no '/', yields an empty name.
        return fileName;
    }
}
