package com.google.android.gms.common.util;

import android.app.Application;
import android.os.Build;
import android.os.StrictMode;

import androidx.annotation.Nullable;

import com.google.android.gms.common.internal.Preconditions;

import java.io.BufferedReader;
import java.io.FileReader;
import java.io.IOException;

import com.google.android.gms.common.annotation.KeepForSdk;
import com.google.android.gms.common.annotation.KeepName;

/**
 * Process-level facts, cached in static fields after the first successful lookup.
 */
@KeepForSdk
public class z_2 {

    // Will be 0 until set for the first time.
    private static int b;

    @KeepName
    private static Boolean c_3;

    /**
     * The full process name that should be thought of as the "identifier".
     */
    @KeepName
    private static String a;

    private z_2() {}

    /**
     * Returns the name of the current process.
     *
     * <p>NOTE: This is the full name of the process and may be one of these:
     * <ul>
     * <li>"package_name"
     * <li>"process_name"
     * <li>"package_name:process_name"
     * </ul>
     *
     * @return The current process name. Will be {@code null} if the process name is unable to be
     *     determined.
     *
     */
    @Nullable
    @KeepForSdk
    public static String a() {
        // Only a non-null name is cached, so a failed lookup is retried on the next call.
        if (a == null) {
            if (Build.VERSION.SDK_INT >= 28) {
                a = Application.getProcessName();
            } else {
                // 0 means the pid has not been read yet; it is read once and reused.
                if (b == 0) {
                    b = android.os.Process.myPid();
                }
                if (b > 0) {
                    BufferedReader reader = null;
                    try {
                        // cmdline holds NUL-separated arguments; the first line with NULs trimmed
                        // is the process name, e.g. "pkg:remote\0" becomes "pkg:remote".
                        String file = "/proc/" + b + "/cmdline";
                        // Disk reads are allowed only while the file is opened, and the old policy
                        // is restored even if opening fails.
                        StrictMode.ThreadPolicy currentPolicy = StrictMode.allowThreadDiskReads();
                        try {
                            reader = new BufferedReader(new FileReader(file));
                        } finally {
                            StrictMode.setThreadPolicy(currentPolicy);
                        }
                        String line = reader.readLine();
                        // An empty file throws NullPointerException, which the IOException catch
                        // below does not handle, so it reaches the caller.
                        Preconditions.checkNotNull(line);
                        a = line.trim();
                    } catch (IOException e) {
                        // Ignore
                    } finally {
                        IOUtils.closeQuietly(reader);
                    }
                }
            }
        }
        return a;
    }

    /**
     * Returns true if {@code android:isolatedProcess} is set to true for the process in which this
     * is called.
     *
     * @throws ClassCastException if the SDK version is below {@code Build.VERSION_CODES.P} and
     *     {@code android.os.Process.isIsolated} does not return a {@code Boolean} on the device.
     *
     */
    public static boolean b() {
        // The flag is cached on first call; isolation does not change for the life of the process.
        if (c_3 == null) {
            if (v_2.o()) {
                c_3 = android.os.Process.isIsolated();
            } else {
                // Before P the method is called through reflection.
                try {
                    // isIsolated is static, so it is invoked with a null receiver.
                    Object returnValue = android.os.Process.class.getMethod("isIsolated").invoke(null);
                    if (returnValue == null) {
                        throw new NullPointerException("expected a non-null reference");
                    }
                    c_3 = (Boolean) returnValue;
                } catch (ReflectiveOperationException e) {
                    // If the method cannot be found or called, the process is treated as not
                    // isolated.
                    c_3 = false;
                }
            }
        }

        return c_3;
    }
}
