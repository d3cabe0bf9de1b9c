/*
 * Shows a toast on the main thread under the shared lock. It reuses the one cached Toast by
 * updating its text and duration, and creates it from a task's context only on first use, so later
 * contexts are ignored.
 */
package com.renvivex.commons.utils;

import android.widget.Toast;

class ToastRunnable implements Runnable {

    final ShowToastTask task;

    ToastRunnable(ShowToastTask task) {
        this.task = task;
    }

    @Override
    public void run() {

        synchronized (ToastUtils.mSyncObj) {
            if (ToastUtils.mToast != null) {
                ToastUtils.mToast.setText(task.message);
                ToastUtils.mToast.setDuration(task.duration);
            } else {
                ToastUtils.mToast = Toast.makeText(task.context, task.message, task.duration);
            }
            ToastUtils.mToast.show();
        }
    }
}
