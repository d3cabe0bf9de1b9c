/*
 * Holds a toast's message, duration and context; when run, typically on a background thread, it
 * posts a ToastRunnable carrying itself to the shared main-looper handler.
 */
package com.renvivex.commons.utils;

import android.content.Context;

final class ShowToastTask implements Runnable {

    final String message;
    final int duration;
    final Context context;

    ShowToastTask(String message, int duration, Context context) {
        this.message = message;
        this.duration = duration;
        this.context = context;
    }

    @Override
    public void run() {
        ToastUtils.mHandler.post(new ToastRunnable(this));
    }
}
