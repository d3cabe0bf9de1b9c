package com.renvivex.downloader.listener;

/**
 * Events of one download task, identified by its id (see {@code Downloader.computeId}).
 * Delivered on the main thread unless {@code DownloaderConfig} says otherwise.
 */
public interface DownloadListener {

    /** The transfer began; the file is written to filePath. */
    void onStarted(String id, String filePath);

    /** The total size of the file became known. */
    default void onSize(String id, long totalSize) {
    }

    void onProgress(String id, long downloadedSize, long totalSize);

    void onPaused(String id, long totalSize);

    void onCompleted(String id);

    void onError(String id, int code, String message);

    /** The task left the running set. */
    default void onDeleted(String id) {
    }

    /** The task was cancelled and removed. */
    void onRemoved(String id);
}
