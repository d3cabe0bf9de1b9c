package com.renvivex.fridayreport.util;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public class HashUtil {
    private HashUtil() {
        throw new IllegalAccessError("Utility class");
    }

    /** SHA-256 十六进制串，用作会话 id */
    public static String hash(String str) {
        return digest("SHA-256", str);
    }

    /** MD5 十六进制串 */
    public static String md5(String str) {
        return digest("MD5", str);
    }

    private static String digest(String algorithm, String str) {
        try {
            MessageDigest digest = MessageDigest.getInstance(algorithm);
            byte[] bytes = digest.digest(String.valueOf(str).getBytes(StandardCharsets.UTF_8));
            StringBuilder builder = new StringBuilder(bytes.length * 2);
            for (byte b : bytes) {
                builder.append(Character.forDigit((b >> 4) & 0xF, 16)).append(Character.forDigit(b & 0xF, 16));
            }
            return builder.toString();
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }
}
