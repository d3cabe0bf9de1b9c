package com.google.android.gms.common.wrappers;

import android.content.Context;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.google.android.gms.common.util.v_2;

import com.google.android.gms.common.annotation.KeepForSdk;

/**
 * A SDK helper to detect if the caller package is running within the context of an Android Instant
 * App (e.g. running inside the Android Instant App runtime).
 *
 */
@KeepForSdk
public class c {

    private static Context a;
    @Nullable
    private static Boolean b;

    /**
     * The result is cached per application context; a call with a different application context,
     * compared by identity, recomputes it.
     */
    @KeepForSdk
    public static synchronized boolean a(@NonNull Context context) {
        Context applicationContext = context.getApplicationContext();

        // It is possible for Context to be called with different base context depending on package.
        // In this case we need to redo our check.
        if (a != null && b != null && a == applicationContext) {
            return b.booleanValue();
        }

        // Cleared first so a failure below leaves no stale answer; the context is recorded only
        // after a new result is set.
        b = null;
        if (v_2.n() /* >= 26 */) {
            b = applicationContext.getPackageManager().isInstantApp();
        } else {
            try {
                // ClassLoader#loadClass throws if the runtime class is not present.
                context.getClassLoader().loadClass("com.google.android.instantapps.supervisor.InstantAppsRuntime");
                b = true;
            } catch (ClassNotFoundException e) {
                b = false;
            }
        }
        // Stored last, so the cache counts as valid only when b holds a result computed for this
        // context.
        a = applicationContext;
        return b;
    }
}
