package com.google.android.gms.common.wrappers;

import android.content.Context;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.annotation.VisibleForTesting;

import com.google.android.gms.common.annotation.KeepForSdk;

/**
 * A helper class that contains a static instance of {@link e_2} to reduce the need to allocate
 * wrappers in every usage.
 *
 * <p>To get an instance of a wrapper call {@link #a(Context)} when needed.
 *
 */
@KeepForSdk
public class f_2 {
    /**
     * One shared holder for the whole process.
     */
    private static final f_2 b = new f_2();

    @Nullable
    private e_2 a = null;

    @KeepForSdk
    public static @NonNull e_2 a(@NonNull Context context) {
        return b.b(context);
    }

    @VisibleForTesting
    public final synchronized @NonNull e_2 b(@NonNull Context context) {
        // Only the first Context is used; contexts passed on later calls are ignored once the
        // wrapper exists.
        if (a == null) {
            // Prefer the application context when there is one.
            Context applicationContext =
                    (context.getApplicationContext() != null) ? context.getApplicationContext() : context;
            a = new e_2(applicationContext);
        }
        return a;
    }
}
