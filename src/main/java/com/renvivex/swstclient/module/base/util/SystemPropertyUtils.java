package com.renvivex.swstclient.module.base.util;

import java.lang.reflect.Method;

/**
 * Reads Android system properties (android.os.SystemProperties is hidden, so through reflection).
 */
public final class SystemPropertyUtils {

    private SystemPropertyUtils() {
    }

    /** The value of the system property {@code key}, or {@code defValue} when unset or unreadable. */
    public static String getProperty(String key, String defValue) {
        try {
            Class<?> clazz = Class.forName("android.os.SystemProperties");
            Method get = clazz.getMethod("get", String.class, String.class);
            Object value = get.invoke(null, key, defValue);
            return value == null ? defValue : (String) value;
        } catch (Exception e) {
            return defValue;
        }
    }
}
