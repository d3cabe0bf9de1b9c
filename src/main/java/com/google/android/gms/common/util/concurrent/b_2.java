package com.google.android.gms.common.util.concurrent;

import androidx.annotation.NonNull;

import com.google.android.gms.common.internal.w_2;

import java.util.concurrent.Executors;
import java.util.concurrent.ThreadFactory;

import annotations.KeepAnnotation;

@KeepAnnotation
public class b_2 implements ThreadFactory {
    private final ThreadFactory e = Executors.defaultThreadFactory();
    private final String c;

    @KeepAnnotation
    public b_2(@NonNull String str) {
        w_2.s(str, "Name must not be null");
        this.c = str;
    }

    @Override // java.util.concurrent.ThreadFactory
    @NonNull
    public final Thread newThread(@NonNull Runnable runnable) {
        Thread newThread = this.e.newThread(new d_2(runnable, 0));
        newThread.setName(this.c);
        return newThread;
    }
}
