package com.renvivex.downloader.engine;

import com.renvivex.downloader.model.DownloadInfo;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.RandomAccessFile;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Runs one HTTP download on an executor thread: resumes from the bytes already in the file (Range request),
 * reports start, progress, pause, completion and errors to its {@link TaskListener}.
 */
public class DownloadTask implements Runnable {
    private static final int CONNECT_TIMEOUT_MS = 10_000;
    private static final int READ_TIMEOUT_MS = 15_000;
    private static final int BUFFER_SIZE = 8192;
    private static final long PROGRESS_INTERVAL_MS = 300;

    public interface TaskListener {
        void onStarted(DownloadInfo downloadInfo);

        void onDeleted(DownloadInfo downloadInfo);

        void onProgress(DownloadInfo downloadInfo);

        void onError(DownloadInfo downloadInfo, TaskResult result);

        void onPaused(DownloadInfo downloadInfo);

        void onCompleted(DownloadInfo downloadInfo);
    }

    private final DownloadInfo downloadInfo;
    private final TaskListener listener;
    private volatile boolean cancelled;

    public DownloadTask(DownloadInfo downloadInfo, TaskListener listener) {
        this.downloadInfo = downloadInfo;
        this.listener = listener;
    }

    public DownloadInfo getDownloadInfo() {
        return downloadInfo;
    }

    /**
     * Stops the transfer at the next buffer; the bytes written so far stay for a later resume.
     */
    public void cancel() {
        cancelled = true;
    }

    public boolean isCancelled() {
        return cancelled;
    }

    @Override
    public void run() {
        if (cancelled) {
            stopped();
            return;
        }
        File file = new File(downloadInfo.getFilePath());
        long existing = file.isFile() ? file.length() : 0L;
        HttpURLConnection connection = null;
        try {
            connection = (HttpURLConnection) new URL(downloadInfo.getUrl()).openConnection();
            connection.setConnectTimeout(CONNECT_TIMEOUT_MS);
            connection.setReadTimeout(READ_TIMEOUT_MS);
            if (existing > 0) {
                connection.setRequestProperty("Range", "bytes=" + existing + "-");
            }
            int code = connection.getResponseCode();
            if (code == 416 && existing > 0 && existing == downloadInfo.getTotalSize()) {
                completed(existing);
                return;
            }
            if (code != HttpURLConnection.HTTP_OK && code != HttpURLConnection.HTTP_PARTIAL) {
                failed(new TaskResult(TaskResult.CODE_HTTP, "HTTP " + code));
                return;
            }
            long offset = code == HttpURLConnection.HTTP_PARTIAL ? existing : 0L;
            long length = connection.getContentLengthLong();
            downloadInfo.setTotalSize(length >= 0 ? offset + length : -1L);
            downloadInfo.setDownloadedSize(offset);
            downloadInfo.setStatus(DownloadInfo.STATUS_DOWNLOADING);
            listener.onStarted(downloadInfo);

            long done = offset;
            try (InputStream in = connection.getInputStream();
                 RandomAccessFile out = new RandomAccessFile(file, "rw")) {
                out.setLength(offset);
                out.seek(offset);
                byte[] buffer = new byte[BUFFER_SIZE];
                long lastReport = 0;
                int read;
                while ((read = in.read(buffer)) != -1) {
                    if (cancelled) {
                        downloadInfo.setDownloadedSize(done);
                        stopped();
                        return;
                    }
                    out.write(buffer, 0, read);
                    done += read;
                    downloadInfo.setDownloadedSize(done);
                    long now = System.currentTimeMillis();
                    if (now - lastReport >= PROGRESS_INTERVAL_MS) {
                        lastReport = now;
                        listener.onProgress(downloadInfo);
                    }
                }
            }
            if (downloadInfo.getTotalSize() >= 0 && done != downloadInfo.getTotalSize()) {
                failed(new TaskResult(TaskResult.CODE_IO, "connection closed after " + done + " of "
                        + downloadInfo.getTotalSize() + " bytes"));
                return;
            }
            completed(done);
        } catch (IOException e) {
            if (cancelled) {
                stopped();
            } else {
                failed(new TaskResult(TaskResult.CODE_IO, String.valueOf(e.getMessage())));
            }
        } finally {
            if (connection != null) {
                connection.disconnect();
            }
        }
    }

    private void completed(long size) {
        downloadInfo.setDownloadedSize(size);
        downloadInfo.setTotalSize(size);
        downloadInfo.setStatus(DownloadInfo.STATUS_COMPLETED);
        listener.onProgress(downloadInfo);
        listener.onCompleted(downloadInfo);
        listener.onDeleted(downloadInfo);
    }

    private void failed(TaskResult result) {
        downloadInfo.setStatus(DownloadInfo.STATUS_ERROR);
        listener.onDeleted(downloadInfo);
        listener.onError(downloadInfo, result);
    }

    private void stopped() {
        if (downloadInfo.getStatus() == DownloadInfo.STATUS_PAUSED) {
            listener.onPaused(downloadInfo);
        }
        listener.onDeleted(downloadInfo);
    }
}
