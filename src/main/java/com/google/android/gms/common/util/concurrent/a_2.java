/*
 * Adapts an Android Looper into an Executor: each submitted Runnable is posted to a Handler bound
 * to that looper, so it runs later on the looper's thread rather than on the caller's.
 */
package com.google.android.gms.common.util.concurrent;

import android.os.Handler;
import android.os.Looper;

import androidx.annotation.NonNull;

import java.util.concurrent.Executor;

import com.google.android.gms.common.annotation.KeepForSdk;

@KeepForSdk
public class a_2 implements Executor {

    private final Handler c;

    @KeepForSdk
    public a_2(@NonNull Looper looper) {
        this.c = new Handler(looper);
    }

    @Override
    public final void execute(@NonNull Runnable runnable) {
        c.post(runnable);
    }
}
