package com.renvivex.downloader.model;

/**
 * State of one download: what, where, how far. Kept in {@code DownloadDatabase}.
 */
public class DownloadInfo {
    /** Added, waiting to be started. */
    public static final int STATUS_WAITING = 100;
    /** The whole file is on disk. */
    public static final int STATUS_COMPLETED = 101;
    /** Bytes are being transferred. */
    public static final int STATUS_DOWNLOADING = 102;
    /** Stopped by the user; can be restarted. */
    public static final int STATUS_PAUSED = 103;
    /** The last attempt failed. */
    public static final int STATUS_ERROR = 104;
    /** Handed to the executor, not running yet. */
    public static final int STATUS_QUEUED = 105;

    private String id;
    private String url;
    private String filePath;
    private volatile int status;
    private volatile long downloadedSize;
    private volatile long totalSize;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public String getFilePath() {
        return filePath;
    }

    public void setFilePath(String filePath) {
        this.filePath = filePath;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public long getDownloadedSize() {
        return downloadedSize;
    }

    public void setDownloadedSize(long downloadedSize) {
        this.downloadedSize = downloadedSize;
    }

    public long getTotalSize() {
        return totalSize;
    }

    public void setTotalSize(long totalSize) {
        this.totalSize = totalSize;
    }

    /**
     * @return the share downloaded, 0-100
     */
    public int getProgress() {
        if (status == STATUS_COMPLETED) {
            return 100;
        }
        return totalSize > 0 ? (int) (downloadedSize * 100 / totalSize) : 0;
    }
}
