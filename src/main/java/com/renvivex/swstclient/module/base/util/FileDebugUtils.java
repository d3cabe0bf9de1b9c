/*
 * Writes a string to a file for debugging, and logs I/O errors instead of throwing them.
 */
package com.renvivex.swstclient.module.base.util;

import android.util.Log;

import java.io.FileWriter;
import java.io.IOException;
import java.io.Writer;

/**
 * 用于调试相关的功能类
 */
public final class FileDebugUtils {
    private static final String logTag = "DebugUtils";

    private FileDebugUtils() {}

    /**
     * 将指定的内容写入文件
     * @param filePath 指定的文件路径
     * @param content 待写入的内容
     * @param append 是否以追加方式
     */
    public static void appendToFile(String filePath, String content, Boolean append) {
        Writer writer = null;
        try {
            // append is unboxed, so null throws a NullPointerException, which the IOException
            // handler does not catch; false truncates an existing file. The writer is closed in
            // finally even when the write fails.
            writer = new FileWriter(filePath, append);
            writer.write(content);
            writer.flush();
        } catch (IOException ex) {
            Log.d(logTag, "Exception when export: " + ex.getMessage());
        } finally {
            try {
                if (null != writer) {
                    writer.close();
                }
            } catch (IOException ex) {
                Log.d(logTag, "Exception when close: " + ex.getMessage());
            }
        }
    }
}
