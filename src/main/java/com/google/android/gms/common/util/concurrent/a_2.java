package com.google.android.gms.common.util.concurrent;

import android.os.Handler;
import android.os.Looper;

import androidx.annotation.NonNull;

import com.google.android.gms.internal.common.t_2;

import java.util.concurrent.Executor;

import annotations.KeepAnnotation;

@KeepAnnotation
public class a_2 implements Executor {

    private final Handler c;

    @KeepAnnotation
    public a_2(@NonNull Looper looper) {
        this.c = new t_2(looper);
    }

    @Override
    public final void execute(@NonNull Runnable runnable) {
        c.post(runnable);
    }
}
