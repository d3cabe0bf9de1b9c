package com.google.android.gms.common.util.concurrent;

import androidx.annotation.NonNull;

import com.google.android.gms.common.internal.w_2;

import java.util.concurrent.Executors;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.atomic.AtomicInteger;

import annotations.KeepAnnotation;

@KeepAnnotation
public class c implements ThreadFactory {
    private final AtomicInteger e = new AtomicInteger();
    private final ThreadFactory f = Executors.defaultThreadFactory();
    private final String c;

    @KeepAnnotation
    public c(@NonNull String str) {
        w_2.s(str, "Name must not be null");
        this.c = str;
    }

    @Override // java.util.concurrent.ThreadFactory
    @NonNull
    public final Thread newThread(@NonNull Runnable runnable) {
        Thread newThread = this.f.newThread(new d_2(runnable, 0));
        int andIncrement = this.e.getAndIncrement();
        newThread.setName(this.c + "[" + andIncrement + "]");
        return newThread;
    }
}
