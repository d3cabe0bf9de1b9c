/*
 * Keeps the set of known downloads and their running tasks, starts each task through the
 * DownloaderCenter executor and reacts to its events. State lives in two maps keyed by download
 * id: downloadInfos holds every known download and is loaded from DownloadDatabase at
 * construction, and runningTasks holds the tasks handed to the executor. Every DownloadTask shares
 * one taskListener, which writes start and progress state back to the database, forwards events to
 * the CallbackDispatcher, and on error retries, pauses or reports. Public methods add, start,
 * pause, delete and look up downloads by id, and register listeners.
 */
package com.renvivex.downloader.manager;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.text.TextUtils;
import android.util.Log;

import com.renvivex.downloader.listener.DownloadListener;
import com.renvivex.downloader.DownloaderCenter;
import com.renvivex.downloader.utils.AppContext;
import com.renvivex.downloader.utils.DownloaderConfig;
import com.renvivex.downloader.utils.FileUtils;
import com.renvivex.downloader.engine.DownloadTask;
import com.renvivex.downloader.engine.TaskResult;
import com.renvivex.downloader.model.DownloadInfo;
import com.renvivex.downloader.storage.DownloadDatabase;

import java.io.File;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Coordinates execution and scheduling of {@link DownloadTask} instances,
 * keeps their stored state and forwards task events to the registered listeners.
 */
public class DownloaderManager {
    private static final String TAG = "DownloaderManager";

    /**
     * volatile so that the double-checked locking in getInstance publishes a fully constructed
     * manager.
     */
    private static volatile DownloaderManager instance;
    // download info cache
    private ConcurrentHashMap<String, DownloadInfo> downloadInfos = new ConcurrentHashMap<>();
    // running task cache
    private ConcurrentHashMap<String, DownloadTask> runningTasks = new ConcurrentHashMap<>();
    // task retry count
    private Map<String, Integer> retryCounts = new HashMap<>();
    // task listener
    private DownloadTask.TaskListener taskListener = new DownloadTask.TaskListener() {

        // Reads AppContext, so setAppContext must have been called before the first task error.
        private boolean isNetworkAvailable() {
            ConnectivityManager cm =
                    (ConnectivityManager) AppContext.getAppContext()
                            .getSystemService(Context.CONNECTIVITY_SERVICE);
            NetworkInfo netinfo = cm.getActiveNetworkInfo();
            return netinfo != null && netinfo.isAvailable();
        }

        @Override
        public void onStarted(DownloadInfo downloadInfo) {
            // The database write comes before listeners are told, so a listener that reloads state
            // sees the update.
            DownloadDatabase.getInstance().update(downloadInfo);
            dispatcher.dispatchStarted(downloadInfo);
        }

        @Override
        public void onDeleted(DownloadInfo downloadInfo) {
            // Only drops the running entry; no listener event is sent for this.
            runningTasks.remove(downloadInfo.getId());
        }

        @Override
        public void onProgress(DownloadInfo downloadInfo) {
            DownloadDatabase.getInstance().update(downloadInfo);
            dispatcher.dispatchProgress(downloadInfo);
        }

        @Override
        public void onError(DownloadInfo downloadInfo, TaskResult result) {
            String taskId = downloadInfo.getId();
            // Without a network, the task is paused with notify, which dispatches a deleted event,
            // and then the error is sent. The task stays stopped until it is restarted.
            if (!isNetworkAvailable()) {
                pauseInternal(taskId, true); // don't restart automatically
                dispatcher.dispatchError(downloadInfo, result);
            } else if (retryCounts.get(taskId) > DownloaderConfig.getInstance().getMaxRetries()) {
                // Retries stop once the count exceeds the limit. With the default of 5, errors at
                // counts 0 through 5 each retry, so six automatic restarts happen before the
                // seventh error is reported and the counter returns to 0.
                retryCounts.put(taskId, 0); // reset counter
                dispatcher.dispatchError(downloadInfo, result);
            } else {
                Log.d(TAG, "onError, try again");
                // network is available, retry
                int attemptNum = retryCounts.get(taskId);
                retryCounts.put(taskId, attemptNum + 1);
                // Pausing first removes the entry from runningTasks, which lets putIfAbsent in
                // startTask register the new task.
                pauseInternal(taskId, false); // restart automatically
                startTask(taskId);
            }
        }

        @Override
        public void onPaused(DownloadInfo downloadInfo) {
            dispatcher.dispatchPaused(downloadInfo);
        }

        @Override
        public void onCompleted(DownloadInfo downloadInfo) {
            dispatcher.dispatchCompleted(downloadInfo);
        }
    };
    // executor for downloading
    private DownloaderCenter executor;
    // callback dispatcher, dispatch callback to target listeners
    private CallbackDispatcher dispatcher;

    /**
     * Restoring in the constructor means the database is read once, on the first getInstance call.
     */
    private DownloaderManager() {
        executor = DownloaderCenter.getInstance();
        dispatcher = new CallbackDispatcher();
        restoreTasks();
    }

    public static DownloaderManager getInstance() {
        if (instance == null) {
            synchronized (DownloaderManager.class) {
                if (instance == null) {
                    instance = new DownloaderManager();
                }
            }
        }
        return instance;
    }

    private void restoreTasks() {
        List<DownloadInfo> downloadInfos = DownloadDatabase.getInstance().loadAll();
        for (DownloadInfo downloadInfo : downloadInfos) {
            // Status 102 is rewritten to 100 in memory only; the database row is not updated here.
            if (downloadInfo.getStatus() == 102) {
                downloadInfo.setStatus(100);
            } else if (downloadInfo.getStatus() == 101) {
                File file = new File(downloadInfo.getFilePath());
                // File.length returns 0 for a missing file, so a missing file also fails this
                // check unless the total size is 0. Such entries lose both their file and their
                // row.
                if (file.length() != downloadInfo.getTotalSize()) {
                    FileUtils.deleteFileAtPath(downloadInfo.getFilePath());
                    DownloadDatabase.getInstance().deleteById(downloadInfo.getId());
                    // don't add to cache
                    continue;
                }
            }
            this.downloadInfos.put(downloadInfo.getId(), downloadInfo);
        }
    }

    private void pauseInternal(String downloadId, boolean notify) {
        if (TextUtils.isEmpty(downloadId)) {
            Log.i(TAG, "pause download failed for downloadId is null");
            return;
        }
        DownloadInfo downloadInfo = downloadInfos.get(downloadId);
        if (downloadInfo != null) {
            // Removing the running entry lets a later startTask create a fresh task for this id.
            DownloadTask task = runningTasks.remove(downloadId);
            if (task != null) {
                task.cancel();
            }
            executor.remove(task);
            // Status 103 is set in memory only, and listeners hear of the pause through
            // dispatchDeleted, not dispatchPaused.
            downloadInfo.setStatus(103);
            if (notify) {
                dispatcher.dispatchDeleted(downloadInfo);
            }
        }
    }

    private void startTask(String downloadId) {
        if (TextUtils.isEmpty(downloadId)) {
            Log.i(TAG, "start download failed for download id is null");
            return;
        }
        DownloadInfo downloadInfo = downloadInfos.get(downloadId);
        if (downloadInfo != null) {
            DownloadTask task = new DownloadTask(downloadInfo, taskListener);
            // putIfAbsent keeps one task per id. If a task is already running, the new one is
            // dropped and the status stays unchanged.
            if (runningTasks.putIfAbsent(downloadId, task) == null) {
                downloadInfo.setStatus(105);
                executor.enqueue(task);
            }
        }
    }

    public void addTask(com.renvivex.downloader.DownloadTask request) {
        DownloadInfo downloadInfo = request.getDownloadItem();
        // A repeated id keeps the cached info and skips the insert. Adding never starts the
        // download.
        if (downloadInfos.putIfAbsent(downloadInfo.getId(), downloadInfo) == null) {
            DownloadDatabase.getInstance().insert(downloadInfo);
        }
    }

    public void deleteTask(String downloadId, boolean notify) {
        if (TextUtils.isEmpty(downloadId)) {
            Log.i(TAG, "delete download failed for downloadId is null");
            return;
        }
        // Removing from the cache first makes a second delete for the same id a no-op.
        DownloadInfo downloadInfo = downloadInfos.remove(downloadId);
        if (downloadInfo != null) {
            DownloadTask task = runningTasks.remove(downloadId);
            if (task != null) {
                task.cancel();
                executor.remove(task);
            }
            DownloadDatabase.getInstance().delete(downloadInfo);
            if (notify) {
                dispatcher.dispatchRemoved(downloadInfo);
            }
        }
    }

    public void deleteAllTasks() {
        // ConcurrentHashMap iteration is weakly consistent, so deleteTask removing entries during
        // the loop does not throw.
        for (Map.Entry<String, DownloadInfo> entry : downloadInfos.entrySet()) {
            deleteTask(entry.getKey(), true);
        }
    }

    /**
     * @param downloadId download id
     * @return null if task not exist, {@link DownloadInfo} otherwise
     */
    public DownloadInfo getTask(String downloadId) {
        // The null check is needed because ConcurrentHashMap.get throws on a null key.
        return downloadId == null ? null : downloadInfos.get(downloadId);
    }

    public void pauseTask(String downloadId) {
        pauseInternal(downloadId, true);
    }

    public void pauseAllTasks() {
        for (Map.Entry<String, DownloadInfo> entry : downloadInfos.entrySet()) {
            pauseTask(entry.getKey());
        }
    }

    public void addListener(String downloadId, DownloadListener listener) {
        dispatcher.addListener(downloadId, listener);
    }

    public void restartTask(String downloadId) {
        // Resetting before starting gives each explicit restart the full retry budget, even when
        // the task is already running and startTask does nothing.
        retryCounts.put(downloadId, 0);
        startTask(downloadId);
    }

    public void restartAllTasks() {
        for (Map.Entry<String, DownloadInfo> entry : downloadInfos.entrySet()) {
            restartTask(entry.getKey());
        }
    }

    public void removeListener(String downloadId, DownloadListener listener) {
        dispatcher.removeListener(downloadId, listener);
    }
}
