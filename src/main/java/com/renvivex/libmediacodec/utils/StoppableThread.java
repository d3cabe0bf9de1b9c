package com.renvivex.libmediacodec.utils;

import android.util.Log;

/** @noinspection deprecation*/
public class StoppableThread extends Thread {

    private static final String TAG = "BaseThread";
    protected boolean mIsRunning;
    protected Thread mCurrentThread;


    public boolean isRunning() {
        return mIsRunning && mCurrentThread.isAlive();
    }

    @Override
    public void run() {
        mIsRunning = true;
        mCurrentThread = Thread.currentThread();
    }

    public void stopThread() {
        Log.d(TAG, "stopThread");
        mIsRunning = false;
        if (mCurrentThread != null) {
            mCurrentThread.interrupt();
            mCurrentThread = null;
        }
    }

}
