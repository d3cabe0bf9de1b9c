/*
 * Static helpers that turn bytes into hex text and back, compute an MD5 digest as hex, format an
 * IPv4 address from an int, and measure or cut strings by a display width. Width counting treats
 * ideographs in U+4E00–U+9FA5 and a fixed list of punctuation chars as two units, and every other
 * char as its byte count in the default charset. truncateToWidth builds on that count, while
 * truncateByMeasuredWidth asks TextViewHelper for a pixel width instead. The hex helpers differ in
 * letter case: bytesToHex, bytesToUpperHex and stringToHex emit uppercase, byteToHex and md5Hex
 * emit lowercase, and the decoders differ in which input case they accept. The class holds no
 * state and cannot be instantiated.
 */
package com.renvivex.swstclient.module.base.util;

import app.AppContext;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public class CodecUtils2 {

    /**
     * The index of a char in this table is its digit value, so only uppercase A–F are found;
     * indexOf gives -1 for anything else.
     */
    private static final String HEX_DIGITS = "0123456789ABCDEF";

    /**
     * Width that charWidth assigns to an ideograph or a listed punctuation char.
     */
    private static final int WIDE_CHAR_WIDTH = 2;

    private CodecUtils2() {
    }

    private static String byteToHex(byte b) {
        // Masking with 0xFF stops sign extension: byte -1 would otherwise give ffffffff instead of
        // ff.
        String hex = Integer.toHexString(b & 0xFF);
        // Example: 0x0A gives "a" and becomes "0a", so the result is always two lowercase digits.
        if (hex.length() == 1) {
            // 为1的时候补0
            hex = '0' + hex;
        }
        return hex;
    }

    /**
     * 字节数组转换为十六进制字符串
     *
     * @param bytes 输入的字节数组
     * @return 转换后的十六进制字符串
     */
    public static String bytesToHex(byte[] bytes) {
        // Emits two uppercase digits per byte, e.g. {0x0A, -1} gives "0AFF"; the initial capacity
        // is half the final length, so the builder may grow.
        final StringBuilder builder = new StringBuilder(bytes.length);
        for (int i = 0; i < bytes.length; i++) {
            String hex = Integer.toHexString(bytes[i] & 0xff);
            // Values below 0x10 give one digit, so a literal 0 is appended first.
            if (hex.length() < 2) {
                builder.append(0);
            }
            builder.append(hex.toUpperCase());
        }
        return builder.toString();
    }

    /**
     * 字节数组转换为十六进制字符串
     *
     * @param bytes 输入的字节数组
     * @return 转换后的十六进制字符串
     */
    public static String bytesToUpperHex(byte[] bytes) {
        // Produces the same uppercase, zero-padded output as bytesToHex.
        final StringBuilder builder = new StringBuilder(bytes.length);
        for (int i = 0; i < bytes.length; i++) {
            final String hex = Integer.toHexString(bytes[i] & 0xff);
            if (hex.length() < 2) {
                builder.append(0);
            }
            builder.append(hex.toUpperCase());
        }
        return builder.toString();
    }

    /**
     * Lowercase counterpart of bytesToHex, built from byteToHex: {0x0F, -1} gives "0fff".
     */
    public static String bytesToHexCompact(byte[] bytes) {
        StringBuilder builder = new StringBuilder();
        for (int i = 0; i < bytes.length; i++) {
            builder.append(byteToHex(bytes[i]));
        }
        return builder.toString();
    }

    /**
     * String.format without a Locale uses the default locale, so the decimal mark may be a comma;
     * 3.14f gives "3.1" in an English locale.
     */
    public static String formatOneDecimal(float f) {
        return String.format("%.1f", f);
    }

    /**
     * 计算一个字符的占用字节数
     *
     * @param c 字符
     * @return 字符的占用字节数
     */
    public static int charWidth(char c) {
        // Ideographs and the listed punctuation count 2 whatever the charset, which
        // truncateToWidth relies on.
        if (isChineseChar(c) || isChinesePunctuation(c)) {
            return WIDE_CHAR_WIDTH;
        }
        // Any other char counts as the length of its encoding in the platform default charset,
        // e.g. 1 for 'a' under UTF-8.
        return (c + "").getBytes().length;

    }

    /** The address text handed to the media relay client: the address itself, "" for none. */
    public static String formatAddress(String address) {
        // Null becomes the empty string; any other value loses leading and trailing whitespace
        // through trim.
        return address == null ? "" : address.trim();
    }

    public static String getLocalIp() {
        // When DeviceUtils.isChromeOs is true for the app context the int comes from getIpAddress,
        // otherwise from getWifiIpAddress; either is decoded by intToIp.
        int ip = DeviceUtils.isChromeOs(AppContext.getInstance().getContext()) ? DeviceUtils.getIpAddress() : DeviceUtils.getWifiIpAddress();
        return intToIp(ip);
    }

    /**
     * 根据路径获取文件名，例如 /sdcard/abc.txt -> abc.txt
     *
     * @param path 文件路径
     * @return 文件名
     */
    public static String lastPathSegment(String path) {
        if (path == null) {
            return "";
        }
        if (path.length() == 0) {
            return "";
        }
        // split drops trailing empty strings, so "/sdcard/dir/" gives "dir" and "/" gives an empty
        // array, handled below; a path without a slash comes back whole.
        String[] parts = path.split("/");
        if (parts.length > 0) {
            return parts[parts.length - 1];
        }
        return "";
    }

    /**
     * 使用{@link TextViewHelper#measureTextWidth(String)}来计算宽度并且截断字符串
     *
     * @param src         原始字符串
     * @param targetWidth 目标宽度
     * @return 截断后的字符串
     */
    public static String truncateByMeasuredWidth(String src, float targetWidth) {
        // Appends one char at a time and measures the whole prefix on each pass, so the cost grows
        // with the square of the length; src must not be null.
        StringBuilder builder = new StringBuilder("");
        for (int i = 0; i < src.length(); i++) {
            builder.append(src.charAt(i));
            if (TextViewHelper.measureTextWidth(builder.toString()) > targetWidth) {
                // The builder holds exactly i+1 chars here, so deleteCharAt(i) removes the char
                // that crossed targetWidth before the loop stops.
                builder.deleteCharAt(i);
                break;
            }
        }
        return builder.toString();
    }

    /**
     * 计算MD5的16进制表示。
     */
    public static String md5Hex(String s) {
        // Starts empty so that, if MD5 is unavailable, the loop below adds nothing and the method
        // returns "".
        byte[] digest = new byte[0];
        try {
            // s.getBytes uses the default charset, so the digest of non-ASCII text depends on it.
            digest = MessageDigest.getInstance("MD5").digest(s.getBytes());
        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
        }
        StringBuilder sb = new StringBuilder(40);
        for (int b : digest) {
            // A high nibble of zero means toHexString gives one digit, e.g. 0x05 gives "5", so "0"
            // is prepended; a full digest yields 32 lowercase digits.
            if ((b & 0xff) >> 4 == 0) {
                sb.append("0").append(Integer.toHexString(b & 0xff));
            } else {
                sb.append(Integer.toHexString(b & 0xff));
            }
        }
        return sb.toString();

    }

    /**
     * 将16进制字符串转换为字符串
     *
     * @param hex 十六进制字符串
     * @return 字符串.
     */
    public static String hexToString(String hex) {
        // Expects uppercase digits: any other char adds -1 from indexOf to the sum. With an odd
        // length the last digit is ignored because the length is halved.
        char[] chars = hex.toCharArray();
        byte[] bytes = new byte[hex.length() / 2];
        int byteCount = 0;
        for (int i = 0; i < bytes.length; i++) {
            byteCount = i * 2;
            // Example: "7F" gives 7*16+15 = 127.
            int byteValue = (byte) (HEX_DIGITS.indexOf(chars[byteCount]) * 16 + HEX_DIGITS
                    .indexOf(chars[byteCount + 1]));
            bytes[i] = (byte) (byteValue & 0xff);
        }
        // The bytes are decoded with the default charset.
        return new String(bytes);
    }

    /**
     * Like hexToString, but Integer.parseInt accepts either letter case and the bytes are decoded
     * as UTF-8.
     */
    public static String hexToUtf8String(String hex) {
        byte[] bytes = new byte[hex.length() / 2];
        int byteCount = 0;
        for (int i = 0; i < bytes.length; i++) {
            byteCount = i * 2;
            try {
                // A pair that fails to parse is printed and leaves that byte 0; decoding continues
                // with the next pair.
                int byteValue = Integer.parseInt(hex.substring(byteCount, byteCount + 2), 16);
                bytes[i] = (byte) (byteValue & 0xff);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        // The input hex itself is returned if UTF-8 decoding throws.
        String ret = hex;
        try {
            ret = new String(bytes, "utf-8");
        } catch (Exception e) {
            e.printStackTrace();
        }
        return ret;
    }

    public static byte[] hexToBytes(String s) {
        // Uppercasing first lets lowercase input match HEX_DIGITS: "a3" becomes "A3", and 10<<4 |
        // 3 = 163 is stored as byte -93; an odd last digit is dropped.
        s = s.toUpperCase();
        byte[] buff = new byte[s.length() / 2];
        char[] chars = s.toCharArray();
        for (int i = 0; i < buff.length; i++) {
            buff[i] = (byte) (hexDigitValue(chars[i * 2]) << 4 | hexDigitValue(chars[i * 2 + 1]));
        }
        return buff;
    }

    private static int hexDigitValue(char c) {
        // Gives the digit value 0–15, or -1 for a char outside HEX_DIGITS.
        return (byte) HEX_DIGITS.indexOf(c);
    }

    /**
     * 整型IP转回IPv4格式
     */
    public static String intToIp(int i) {
        return (i & 0xFF) + "." + ((i >> 8) & 0xFF) + "." + ((i >> 16) & 0xFF) + "." + (i >> 24 & 0xFF);
    }

    public static boolean isChineseChar(char c) {
        // Covers only U+4E00–U+9FA5; chars outside that range, including those beyond the BMP, do
        // not match.
        return (c >= 0x4E00 && c <= 0x9FA5);
    }

    public static boolean isChinesePunctuation(char c) {
        return (c == 0x3002 || c == 0xFF1F || c == 0xFF01 || c == 0xFF0C || c == 0x3001 || c == 0xFF1B
                || c == 0xFF1A || c == 0x300C
                || c == 0x300D || c == 0x300E || c == 0x300F || c == 0x2018 || c == 0x2019 || c == 0x201C
                || c == 0x201D || c == 0xFF08
                || c == 0xFF09 || c == 0x3014 || c == 0x3015 || c == 0x3010 || c == 0x3011 || c == 0x2014
                || c == 0x2026 || c == 0x2013
                || c == 0xFF0E || c == 0x300A || c == 0x300B || c == 0x3008 || c == 0x3009);
    }

    public static String truncateToWidth(String src, int targetWidth) {
        int curWidth = 0;
        int charIndex = 0;
        for (int i = 0; i < src.length(); i++) {
            char curChar = src.charAt(i);
            curWidth += charWidth(curChar);
            // Stops at the first char that pushes the total past targetWidth: with targetWidth 3,
            // "中a中" sums 2, 3, then 5 and returns "中a". A target below the first char's width
            // returns "".
            if (curWidth > targetWidth) {
                break;
            }
            charIndex += 1;
        }
        return src.substring(0, charIndex);
    }

    public static String stringToHex(String input) {
        // Each byte of input in the default charset becomes two uppercase digits.
        char[] mChars = "0123456789ABCDEF".toCharArray();
        StringBuilder builder = new StringBuilder("");
        byte[] bs = input.getBytes();
        for (int i = 0; i < bs.length; i++) {
            // Masking with 0xF0 before the shift keeps a negative byte from giving a negative
            // index; byte -1 gives F, then F.
            builder.append(mChars[(bs[i] & 0xF0) >> 4]);
            builder.append(mChars[bs[i] & 0x0F]);
        }
        return builder.toString();
    }

}
