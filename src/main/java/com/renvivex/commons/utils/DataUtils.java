/*
 * Converts between bytes, byte arrays, hex strings and ints for binary data and logging, working
 * big-endian and treating single bytes as unsigned except the high byte in changeHighLowBitToInt.
 * Every method is static and stateless; hexStringToByteArray relies on charToByte for digit
 * values.
 */
package com.renvivex.commons.utils;

import android.text.TextUtils;

public class DataUtils {
    private DataUtils() {
    }

    /**
     * 补全byte[] 不足的在前面填0
     */
    public static byte[] autoCompleTheByteArray(byte[] arryaData, int len) {
        // Pads on the left: {0x12} with len 3 gives {0x00, 0x00, 0x12}. An input whose length is
        // already len or more comes back as the same array, neither copied nor truncated.
        int arryaLength = arryaData.length;
        byte[] newData = new byte[len];
        if (arryaLength < len) {
            int length = len - arryaLength;
            for (int i = 0; i < length; i++) {
                newData[i] = 0;
            }
            for (int i = length; i < len; i++) {
                newData[i] = arryaData[i - length];
            }
            return newData;
        } else {
            return arryaData;
        }
    }

    /**
     * 将byte数组转换成字符串写入log，如0XFF 0XFF 0X06 0X2A
     *
     * @param bytes ：字节数组
     */
    public static String changeByteArrayToString(byte[] bytes) {
        StringBuilder tempStr = new StringBuilder();
        for (byte b : bytes) {
            String hex = changeByteToString(b);
            tempStr.append("0x").append(hex).append(
                    " ");
        }
        // Uppercasing the whole string also turns "0x" into "0X", so {-1, 6} gives "0XFF 0X06 "
        // with a trailing space.
        return tempStr.toString().toUpperCase();
    }

    /**
     * 将1字节数据转化为16进制字符串
     *
     * @param b ：字节
     */
    public static String changeByteToString(byte b) {
        StringBuilder tempStr = new StringBuilder();
        // Masking with 0xFF stops sign extension, so -1 becomes "FF" rather than "FFFFFFFF"; a
        // single digit is padded, so 6 becomes "06".
        String hex = Integer.toHexString(b & 0xFF).toUpperCase();
        if (hex.length() == 1) {
            tempStr.append("0");
        }
        tempStr.append(hex);
        return tempStr.toString();
    }

    /**
     * 将int转换byte数组，大端模式
     *
     * @param length ：转换成byte数组长度
     * @param num    ：int数字
     * @return 生成的字节数组
     */
    public static byte[] changeIntToByteArrays(int length, int num) {
        if (length <= 0) {
            return new byte[]{};
        }
        byte[] byteNum = new byte[length];
        // A length of 2 keeps only the low 16 bits of num.
        if (length == 2) {
            byteNum[0] = (byte) ((num >>> 8) & 0xff);
            byteNum[1] = (byte) (num & 0xff);
        } else {
            for (int i = 0; i < length; i++) {
                // Shifts of 32 or more are written as 0 because Java masks int shift counts to
                // five bits, so >>> 32 would repeat the low byte; length 5 with num 0x01020304
                // gives {0, 1, 2, 3, 4}.
                int shift = 8 * (length - 1 - i);
                byteNum[i] = shift < 32 ? (byte) ((num >>> shift) & 0xff) : 0;
            }
        }
        return byteNum;
    }

    private static byte charToByte(char c) {
        // Expects an uppercase hex digit; any other character gives -1.
        return (byte) "0123456789ABCDEF".indexOf(c);
    }

    /**
     * 将十六进制字符串转成字节数组
     *
     * @param hex ：字符串数据
     */
    public static byte[] hexStringToByteArray(String hex) {
        if (hex == null) {
            return new byte[]{};
        }
        if (TextUtils.isEmpty(hex)) {
            return new byte[]{};
        }
        hex = hex.toUpperCase();
        // An odd length gets a leading zero, so "ABC" becomes "0ABC" and yields {0x0A, 0xBC}.
        if (hex.length() % 2 == 1) {
            hex = "0" + hex;
        }
        int len = hex.length() / 2;
        char[] chars = hex.toCharArray();
        byte[] bytes = new byte[len];
        byte highHalf;
        byte lowHalf;
        for (int i = 0; i < len; i++) {
            int pos = i * 2;
            highHalf = (byte) (charToByte(chars[pos]) << 4);
            lowHalf = charToByte(chars[pos + 1]);
            bytes[i] = (byte) (highHalf | lowHalf);
        }
        return bytes;
    }

    /**
     * 将1字节数据转换成int数据类型
     */
    public static int changeByteToInt(byte mNum) {
        // Result runs from 0 to 255; -1 becomes 255.
        return (mNum & 0xFF);
    }

    /**
     * 将2字节数据转换成Int数据类型
     */
    public static int changeHighLowBitToInt(byte hight, byte low) {
        // The high byte is sign-extended while the low byte is masked, so (0x01, 0xFF) gives 511
        // and (0xFF, 0x00) gives -256; results span -32768 to 32767.
        return (hight << 8) + (low & 0xFF);
    }
}
