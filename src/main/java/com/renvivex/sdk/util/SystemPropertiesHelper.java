/*
 * Reads and writes Android system properties by calling android.os.SystemProperties through
 * reflection; any failure is logged and swallowed.
 */
package com.renvivex.sdk.util;

import java.lang.reflect.Method;

class SystemPropertiesHelper {
    private SystemPropertiesHelper() {
    }

    private static final String CLASS_NAME = "android.os.SystemProperties";
    private static final String TAG = "SystemPropertiesInternal";

    static String getProperty(String key) {
        String ret = null;
        try {
            Class<?> cls = Class.forName(CLASS_NAME);
            Method method = cls.getMethod("get", String.class);
            // The methods are static, so the receiver passed to invoke is ignored.
            ret = (String) method.invoke(cls, key);
        } catch (Exception e) {
            Logger.error(TAG, e.getMessage());
        }
        return ret;
    }

    static String getPropertyOrDefault(String key, String def) {
        String ret = null;
        try {
            Class<?> cls = Class.forName(CLASS_NAME);
            Method method = cls.getMethod("get", String.class, String.class);
            ret = (String) method.invoke(cls, key, def);
        } catch (Exception e) {
            Logger.error(TAG, e.getMessage());
        }
        // On failure this returns null, not def, so callers receive null.
        return ret;
    }

    static boolean getBooleanProperty(String key, boolean def) {
        String val = getPropertyOrDefault(key, String.valueOf(def));
        // Only "true", ignoring case, gives true; null from a failed read gives false.
        return Boolean.valueOf(val);
    }

    public static void setProperty(String key, String value) {
        try {
            Class<?> cls = Class.forName(CLASS_NAME);
            Method method = cls.getMethod("set", new Class[]{String.class, String.class});
            // Writes can fail without any signal to the caller beyond the log entry.
            method.invoke(cls, new Object[]{key, value});
        } catch (Exception e) {
            Logger.error(TAG, e.getMessage());
        }
    }
}
