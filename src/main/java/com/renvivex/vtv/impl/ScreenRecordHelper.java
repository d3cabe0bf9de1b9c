/*
 * Wraps native screen capture behind a shared instance that tracks whether a capture is running.
 * startRecording refuses a second start until stopRecording clears the flag. readScreenData passes
 * the caller's buffer to the native read and returns its int result.
 */
package com.renvivex.vtv.impl;

import com.renvivex.sdk.util.ChipDetector;

/**
 * 录屏抓取
 */
public class ScreenRecordHelper {

    static {
        // The library is loaded only on these chips; on any other chip, calling the native methods
        // throws UnsatisfiedLinkError.
        if (ChipDetector.isLegacyChip() || ChipDetector.isHisiV551()) {
            System.loadLibrary("screen_record");
        }
    }

    public static final ScreenRecordHelper INSTANCE = new ScreenRecordHelper();

    /**
     * 启动录屏操作
     */
    public static native boolean startRecordScreen(int width, int height);

    /**
     * 获取录屏数据
     */
    public static native int getRecordScreenData(byte[] data);

    /**
     * 结束录屏操作
     */
    public static native boolean finishRecordScreen();

    private volatile boolean recording;

    public int readScreenData(byte[] data) {
        return getRecordScreenData(data);
    }

    public void startRecording() {
        if (recording) {
            throw new RuntimeException("You have started record, must call finishRecord first.");
        }
        recording = true;
        // The capture size is fixed here at 1280x720 rather than taken from the caller.
        startRecordScreen(1280, 720);
    }

    public void stopRecording() {
        // Clears the flag even when no capture was started, so the Java side allows calling it
        // twice.
        recording = false;
        finishRecordScreen();
    }
}
