/*
 * Creates threads from the platform's default thread factory, wrapping each task in d_2 so the
 * thread resets its priority before running it, and appends a per-factory counter to the fixed
 * name so the threads can be told apart.
 */
package com.google.android.gms.common.util.concurrent;

import androidx.annotation.NonNull;

import com.google.android.gms.common.internal.Preconditions;

import java.util.concurrent.Executors;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.atomic.AtomicInteger;

import com.google.android.gms.common.annotation.KeepForSdk;

@KeepForSdk
public class c implements ThreadFactory {
    private final AtomicInteger e = new AtomicInteger();
    private final ThreadFactory f = Executors.defaultThreadFactory();
    private final String c;

    @KeepForSdk
    public c(@NonNull String str) {
        Preconditions.checkNotNull(str, "Name must not be null");
        this.c = str;
    }

    @Override // java.util.concurrent.ThreadFactory
    @NonNull
    public final Thread newThread(@NonNull Runnable runnable) {
        Thread newThread = this.f.newThread(new d_2(runnable, 0));
        // getAndIncrement returns the old value, so the first thread gets 0, and being atomic it
        // gives concurrent callers distinct numbers.
        int andIncrement = this.e.getAndIncrement();
        // With the name "io", successive threads are named io[0], io[1], io[2].
        newThread.setName(this.c + "[" + andIncrement + "]");
        return newThread;
    }
}
