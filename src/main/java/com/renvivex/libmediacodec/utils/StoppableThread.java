/*
 * A thread base that records its running state in volatile fields. run() sets the running flag and
 * stores the executing thread. stopThread clears the flag, interrupts that thread and drops the
 * reference.
 */
package com.renvivex.libmediacodec.utils;

import android.util.Log;

/** @noinspection deprecation*/
public class StoppableThread extends Thread {

    private static final String TAG = "BaseThread";
    protected volatile boolean mIsRunning;
    protected volatile Thread mCurrentThread;


    /**
     * This is true only after run() has stored a thread, while that thread is alive and before
     * stopThread.
     */
    public boolean isRunning() {
        Thread current = mCurrentThread;
        return mIsRunning && current != null && current.isAlive();
    }

    @Override
    public void run() {
        mIsRunning = true;
        mCurrentThread = Thread.currentThread();
    }

    public void stopThread() {
        Log.d(TAG, "stopThread");
        mIsRunning = false;
        Thread current = mCurrentThread;
        if (current != null) {
            current.interrupt();
            mCurrentThread = null;
        }
    }

}
