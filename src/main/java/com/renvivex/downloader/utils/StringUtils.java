/*
 * Wraps String.format with a fixed English locale, so numbers format the same on every device.
 */
package com.renvivex.downloader.utils;

import java.util.Locale;

public class StringUtils {

    private StringUtils() {
    }

    public static String format(String source, Object... arguments) {
        return String.format(Locale.ENGLISH, source, arguments);
    }
}
