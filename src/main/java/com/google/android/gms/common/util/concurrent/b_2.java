/*
 * Creates threads from the platform's default thread factory, wrapping each task in d_2 so the
 * thread first resets its priority before running it, and gives every thread the same fixed name
 * taken at construction.
 */
package com.google.android.gms.common.util.concurrent;

import androidx.annotation.NonNull;

import com.google.android.gms.common.internal.Preconditions;

import java.util.concurrent.Executors;
import java.util.concurrent.ThreadFactory;

import com.google.android.gms.common.annotation.KeepForSdk;

@KeepForSdk
public class b_2 implements ThreadFactory {
    private final ThreadFactory e = Executors.defaultThreadFactory();
    private final String c;

    @KeepForSdk
    public b_2(@NonNull String str) {
        Preconditions.checkNotNull(str, "Name must not be null");
        this.c = str;
    }

    @Override // java.util.concurrent.ThreadFactory
    @NonNull
    public final Thread newThread(@NonNull Runnable runnable) {
        Thread newThread = this.e.newThread(new d_2(runnable, 0));
        // Every thread from this factory gets the identical name; use c when threads need to be
        // told apart.
        newThread.setName(this.c);
        return newThread;
    }
}
