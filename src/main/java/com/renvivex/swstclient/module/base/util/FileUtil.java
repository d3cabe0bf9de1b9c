/*
 * Gathers static file helpers for an Android app: deleting and hashing files, rendering byte
 * counts as text, registering new images or downloads with MediaStore, and copying data between
 * streams, content URIs and files. The MediaStore methods return a content Uri on Android 10 and
 * later but a plain path string on older versions, so callers must check which type they got
 * before passing the Uri form to copyStreamToUri. The helpers that need a Context take the
 * application context from AppContext's shared instance.
 */
package com.renvivex.swstclient.module.base.util;

import app.AppContext;
import android.content.ContentValues;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.provider.MediaStore;

import com.renvivex.log.loglib.Logger;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.math.BigInteger;
import java.nio.ByteBuffer;
import java.security.MessageDigest;

import okio.Buffer;
import okio.Okio;
import okio.Sink;
import okio.Source;

public class FileUtil {
    private static final String TAG = "FileUtil";

    private static final String UNIT_BYTE = "B";
    private static final String UNIT_KB = "KB";
    private static final String UNIT_MB = "MB";
    private static final String UNIT_GB = "GB";

    private FileUtil() {
    }

    /**
     * 删除文件
     *
     * @param filepath 文件路径
     * @return true 删除成功/文件不存在 false 删除失败
     */
    public static boolean deleteFile(String filepath) {
        File file = new File(filepath);
        if (file.exists()) {
            return file.delete();
        } else {
            return true;
        }
    }

    /**
     * Divides by 1024 at most three times, and shortens the Float string rather than rounding it.
     * For example, 1536 gives 1.5, shown as "1KB"; 5242880 gives "5.0MB"; 1000 gives "1000B"; zero
     * or a negative size gives "0B".
     */
    public static String formatFileSize(long fileSize) {
        String fileSizeString;
        float num = fileSize;
        String unit = UNIT_BYTE;

        // 当fileSize大于等于1024的话，以KB为单位显示
        if (num >= 1024)
        {
            num /= 1024;
            unit = UNIT_KB;
        }
        // 当KB的大小大于等于1024的话，转为MB
        if (num >= 1024)
        {
            num /= 1024;
            unit = UNIT_MB;
        }
        // 当MB的大小大于1024的话，转为GB
        if (num > 1024)
        {
            num /= 1024;
            unit = UNIT_GB;
        }
        if (num > 0)
        {
            fileSizeString = Float.toString(num);
            // B和KB只保留整数，MB和GB保留两位小数
            int len = fileSizeString.length();
            int index = fileSizeString.indexOf(".");
            if (UNIT_KB.equals(unit) || UNIT_BYTE.equals(unit)) {
                fileSizeString = fileSizeString.substring(0, index);
            } else {
                // index + 3 keeps the point and two digits when they exist; shorter strings such
                // as "5.0" are kept whole.
                int pos = index + 3;
                fileSizeString = (pos <= len) ? fileSizeString.substring(0, pos) : fileSizeString.substring(0, len);
            }

        } else
        {
            fileSizeString = Integer.toString(0);
        }
        fileSizeString = new StringBuilder(fileSizeString).append(unit).toString();
        return fileSizeString;
    }

    /**
     * Returns null for anything that is not a regular file, and also when hashing fails, in which
     * case the exception is only printed.
     */
    public static String getFileMd5(File file) {
        String value = null;
        if (!file.isFile()|| file.isDirectory()) {
            return null;
        }
        MessageDigest digest = null;
        FileInputStream in = null;
        byte buffer[] = new byte[1024];
        int len;
        try {
            digest = MessageDigest.getInstance("MD5");
            in = new FileInputStream(file);
            while ((len = in.read(buffer, 0, 1024)) != -1) {
                digest.update(buffer, 0, len);
            }
            // Signum 1 makes the 16-byte digest read as a positive number; toString(16) drops
            // leading zero digits, so the loop pads the result back to 32 hex characters.
            BigInteger bigInt = new BigInteger(1, digest.digest());
            value = bigInt.toString(16);
            while (value.length() < 32) {
                value = "0" + value;
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            try {
                in.close();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return value;
    }


    /**
     * On Android 10 and later, places the item under Pictures/relativePath and returns the Uri
     * from insert, which is null if the insert fails. On older versions, stores the full absolute
     * path in the _data column and returns that String, ignoring the insert result.
     */
    public static Object insertPictureToMediaStore(String fileDisplayName, String relativePath) {
        ContentValues values = new ContentValues();
        // 文件名
        values.put(MediaStore.Images.Media.DISPLAY_NAME, fileDisplayName);

        final String deprecatedPath;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            values.put(MediaStore.Images.Media.RELATIVE_PATH, Environment.DIRECTORY_PICTURES + File.separator + relativePath);
            return AppContext.InstanceHolder.getInstance().getContext().getContentResolver().insert(
                    MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
        } else {
            deprecatedPath = String.valueOf(Environment.getExternalStorageDirectory())
                    + File.separator
                    + Environment.DIRECTORY_PICTURES
                    + File.separator
                    + relativePath
                    + File.separator
                    + fileDisplayName;
            values.put("_data", deprecatedPath);
            AppContext.InstanceHolder.getInstance().getContext().getContentResolver().insert(
                    MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);

            return deprecatedPath;
        }
    }

    /**
     * Mirrors insertPictureToMediaStore for the Downloads folder; on versions before Android 10
     * the row goes into the external Files collection.
     */
    public static Object insertDownloadToMediaStore(String fileDisplayName, String relativePath) {
        ContentValues values = new ContentValues();
        // 文件名
        values.put(MediaStore.Downloads.DISPLAY_NAME, fileDisplayName);

        final String deprecatedPath;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            values.put(MediaStore.Images.Media.RELATIVE_PATH, Environment.DIRECTORY_DOWNLOADS + File.separator + relativePath);
            return AppContext.InstanceHolder.getInstance().getContext().getContentResolver().insert(
                    MediaStore.Downloads.EXTERNAL_CONTENT_URI, values);
        } else {
            deprecatedPath = String.valueOf(Environment.getExternalStorageDirectory())
                    + File.separator
                    + Environment.DIRECTORY_DOWNLOADS
                    + File.separator
                    + relativePath
                    + File.separator
                    + fileDisplayName;
            values.put("_data", deprecatedPath);
            AppContext.InstanceHolder.getInstance().getContext().getContentResolver().insert(
                    MediaStore.Files.getContentUri("external"), values);

            return deprecatedPath;
        }
    }

    /**
     * Case-insensitive substring test, so a MIME type such as "image/png" matches but a bare
     * extension like "png" does not.
     */
    public static boolean isImageType(String extension) {
        return extension.toLowerCase().contains("image");
    }

    // 将输入流写入uri指向的文件，完成后关闭两个流
    public static void copyStreamToUri(Uri uri, InputStream inputStream) {
        if (uri == null || inputStream == null) {
            return;
        }
        try {
            OutputStream os =  AppContext.InstanceHolder.getInstance().getContext()
                    .getContentResolver().openOutputStream(uri);
            // 每次最多只能写1024个字节
            byte[] bytes = new byte[1024];
            int i;
            // Reads until read returns -1 at end of stream, writing only the i bytes actually
            // filled on each pass.
            do {
                i = inputStream.read(bytes);
                if (i != -1) {
                    os.write(bytes, 0, i);
                    os.flush();
                }
            } while (i != -1);
            inputStream.close();
            os.close();
        } catch (Exception e) {
            Logger.error(TAG, e.getLocalizedMessage());
        }
    }

    /**
     * @param path 相对externalStorage
     */
    public static void writeBytesToFile(final byte [] bytes, String path) {
        writeBytesRangeToFile(bytes, path, 0, bytes.length);
    }

    /**
     * Resolves path against the external storage root and opens the file in append mode, so
     * repeated calls add to the end of an existing file instead of replacing it. Errors are
     * printed, not thrown.
     */
    public static void writeBytesRangeToFile(final byte[] bytes, String path, int start, int length) {
        File file = new File(Environment.getExternalStorageDirectory(), path);
        FileOutputStream out = null;
        try {
            out = new FileOutputStream(file, true);
            out.write(bytes, start, length);
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (out != null) {
                try {
                    out.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * Copies the bytes from the buffer's position to its limit, which leaves the buffer's position
     * at its limit afterwards.
     */
    public static void writeBufferToFile(ByteBuffer buffer, String path) {
        byte[] bytes = new byte[buffer.remaining()];
        buffer.get(bytes);
        writeBytesToFile(bytes, path);
    }

    /**
     * Receives progress and the outcome of copyUriToFileWithCallback; onProgress gets the running
     * total of bytes written, not the size of each chunk.
     */
    public interface ProgressCallback {
        void onProgress(long bytes);
        void onSuccess(String path);
        void onCancel();
        void onError(Throwable error);
    }

    public static boolean  copyUriToFile(Uri uri, String filepath) {
        return copyUriToFileWithCallback(uri, filepath, null);
    }

    /**
     * Creates any missing parent directories and the target file, then streams the URI's content
     * through an Okio buffer in reads of up to 1024 bytes. On completion it calls onSuccess with
     * filepath and returns true; on an I/O failure it calls onError and returns false. A null
     * callback turns reporting off.
     */
    public static boolean  copyUriToFileWithCallback(Uri uri, String filepath, ProgressCallback callback) {
        Logger.debug(TAG, "write File from uri: thread: " + Thread.currentThread().getName());
        File file = new File(filepath);
        if (!file.getParentFile().exists()) {
            file.getParentFile().mkdirs();
        }
        try {
            if (!file.exists()) {
                file.createNewFile();
            }
            InputStream is = AppContext.InstanceHolder.getInstance().getContext().getContentResolver().openInputStream(uri);
            Source source = Okio.source(is);
            Sink sink = Okio.sink(file);
            Buffer buffer = new Buffer();
            long sendBytes = 0;
            long read;
            // Each sink.write drains the bytes just read, so the buffer holds at most one chunk;
            // for example, a 2500-byte source read in full chunks reports 1024, 2048, then 2500.
            while ((read = source.read(buffer, 1024)) != -1) {
                sink.write(buffer, read);
                sendBytes += read;
                if (callback != null) {
                    callback.onProgress(sendBytes);
                }
            }
            sink.flush();
            sink.close();
            buffer.close();
            source.close();
            if (callback != null) {
                callback.onSuccess(filepath);
            }
            return true;
        } catch (FileNotFoundException e) {
            Logger.error(TAG, "catch FileNotFoundException " + e);
            if (callback != null) {
                callback.onError(e);
            }
            return false;
        } catch (IOException e) {
            Logger.error(TAG, "catch IOException " + e);
            if (callback != null) {
                callback.onError(e);
            }
            return false;
        }
    }

}
