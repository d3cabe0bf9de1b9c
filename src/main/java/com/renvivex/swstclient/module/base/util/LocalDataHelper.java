package com.renvivex.swstclient.module.base.util;

import com.talretec.libdatastore.LocalDataManager;

/**
 * Static access to the app's local key-value store (com.talretec.libdatastore.LocalDataManager).
 */
public final class LocalDataHelper {

    private LocalDataHelper() {
    }

    /** The stored boolean, false when none. */
    public static boolean readBoolean(String key) {
        return LocalDataManager.INSTANCE.readBoolean(key, false);
    }

    public static boolean readBooleanOrDefault(String key, boolean defValue) {
        return LocalDataManager.INSTANCE.readBoolean(key, defValue);
    }

    /** The stored int, 0 when none. */
    public static int readInt(String key) {
        return LocalDataManager.INSTANCE.readInt(key, 0);
    }

    public static int readIntOrDefault(String key, int defValue) {
        return LocalDataManager.INSTANCE.readInt(key, defValue);
    }

    public static void writeBoolean(String key, boolean value) {
        LocalDataManager.INSTANCE.write(key, value);
    }

    public static void writeInt(String key, int value) {
        LocalDataManager.INSTANCE.write(key, value);
    }
}
