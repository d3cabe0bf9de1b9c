package com.renvivex.fridayreport.util;

import android.util.Base64;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.util.zip.GZIPInputStream;
import java.util.zip.GZIPOutputStream;

/**
 * 缓存文件中事件的编码：gzip 后 Base64（不含逗号，逗号是事件的分隔符）
 */
public class CodecUtil {
    private CodecUtil() {
        throw new IllegalAccessError("Utility class");
    }

    public static boolean isEmpty(String str) {
        return str == null || str.length() == 0;
    }

    public static byte[] encode(String str) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        GZIPOutputStream gzip = new GZIPOutputStream(out);
        try {
            gzip.write(str.getBytes(StandardCharsets.UTF_8));
        } finally {
            gzip.close();
        }
        return Base64.encode(out.toByteArray(), Base64.NO_WRAP);
    }

    public static String decode(byte[] data) throws IOException {
        byte[] compressed = Base64.decode(data, Base64.NO_WRAP);
        GZIPInputStream gzip = new GZIPInputStream(new ByteArrayInputStream(compressed));
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        try {
            byte[] buffer = new byte[4096];
            int len;
            while ((len = gzip.read(buffer)) != -1) {
                out.write(buffer, 0, len);
            }
        } finally {
            gzip.close();
        }
        return new String(out.toByteArray(), StandardCharsets.UTF_8);
    }
}
