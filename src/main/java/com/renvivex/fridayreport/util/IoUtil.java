package com.renvivex.fridayreport.util;

import java.io.Closeable;

public class IoUtil {
    private IoUtil() {
        throw new IllegalAccessError("Utility class");
    }

    public static void closeQuietly(Closeable closeable) {
        if (closeable == null) {
            return;
        }
        try {
            closeable.close();
        } catch (Exception ignored) {
            // nothing to do
        }
    }
}
