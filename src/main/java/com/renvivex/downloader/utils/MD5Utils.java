/*
 * Computes the MD5 digest of a string's UTF-8 bytes and renders it as 32 uppercase hex characters,
 * returning an empty string if the charset or algorithm is unavailable.
 */
package com.renvivex.downloader.utils;

import android.util.Log;

import java.io.UnsupportedEncodingException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

/**
 * MD5 Utilities
 */
public class MD5Utils {

    private static final String CHARSET_NAME = "UTF-8";
    private static final String TAG = "MD5Utils";

    private MD5Utils() {

    }

    private static String computeMd5(byte[] data) {
        try {
            MessageDigest md5 = MessageDigest.getInstance("MD5");
            md5.reset();
            md5.update(data);
            byte[] bytes = md5.digest();
            return toHexString(bytes);
        } catch (NoSuchAlgorithmException e) {
            Log.e(TAG, e.toString());
        }
        return "";
    }

    private static String toHexString(byte[] bytes) {
        StringBuilder hex = new StringBuilder();
        for (byte aByte : bytes) {
            // Masking maps negative bytes into 0 to 255; for example, -1 becomes 255 and prints as
            // 'FF'.
            int num = aByte & 0xff;
            // Values below 16 print a single digit, so a leading zero keeps two characters per
            // byte: 10 gives '0A'.
            if (num < 0x10) {
                hex.append("0");
            }
            hex.append(Integer.toHexString(num).toUpperCase());
        }
        return hex.toString();
    }

    public static String md5(String text) {
        try {
            byte[] bytes = text.getBytes(CHARSET_NAME);
            return computeMd5(bytes);
        } catch (UnsupportedEncodingException e) {
            Log.e(TAG, e.toString());
        }
        return "";
    }
}
