package com.renvivex.libmyousdk.callback;

/**
 * Progress of an update download started with {@code AbstractUpdateAgent.enqueueDownload}.
 */
public interface TaskCallback {
    void onStart(String savePath);

    void onSize(long length);

    void onProgress(long progress, long max);

    void onPause();

    void onComplete();

    void onError(int reason, String errorMsg);
}
