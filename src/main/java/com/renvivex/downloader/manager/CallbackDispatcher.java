/*
 * Routes download events for a task id to the listeners registered under that id. Each dispatch
 * method looks up the id's list and, depending on the main-thread setting, either calls the
 * listener directly on the current thread or posts one pooled CallbackMessage per listener to a
 * main-looper Handler, which later calls the same listener method. Listener lists are
 * CopyOnWriteArrayList, so a dispatch loop iterates a snapshot and is not disturbed by add or
 * remove calls made meanwhile, including calls made from inside a callback.
 */
package com.renvivex.downloader.manager;

import android.os.Handler;
import android.os.Looper;

import com.renvivex.downloader.listener.DownloadListener;
import com.renvivex.downloader.utils.DownloaderConfig;
import com.renvivex.downloader.engine.TaskResult;
import com.renvivex.downloader.model.DownloadInfo;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Dispatch download callback to target {@link DownloadListener listeners}
 */
public class CallbackDispatcher {

    /**
     * Bound to the main looper, so posted messages run on the UI thread in the order they were
     * posted.
     */
    private Handler mainHandler;

    /**
     * Overwritten with the looked-up list on every dispatch call, and set to null when the task
     * has no listeners.
     */
    private List<DownloadListener> currentListeners;
    // taskId --> callback list
    private Map<String, CopyOnWriteArrayList<DownloadListener>> listenersByTaskId;
    /**
     * Read once in the constructor, so a later DownloaderConfig.apply does not change how this
     * instance delivers callbacks.
     */
    private boolean postToMainThread;

    public CallbackDispatcher() {
        mainHandler = new Handler(Looper.getMainLooper());
        listenersByTaskId = new HashMap<>();
        postToMainThread = DownloaderConfig.getInstance().isCallbackOnMainThread();
    }

    public void dispatchError(DownloadInfo downloadInfo, TaskResult result) {
        List<DownloadListener> listeners = listenersByTaskId.get(downloadInfo.getId());
        currentListeners = listeners;
        if (listeners != null) {
            for (DownloadListener listener : listeners) {
                if (postToMainThread) {
                    // The message keeps a reference to downloadInfo rather than its values, so
                    // fields such as downloaded size are read when the main thread runs it, not at
                    // dispatch time.
                    mainHandler.post(CallbackMessage.obtain(listener, downloadInfo,
                            CallbackMessage.TYPE_ERROR, result));
                } else {
                    // Runs on the caller's thread. Both this path and the posted one read
                    // result.code and result.message, so result must be non-null.
                    listener.onError(downloadInfo.getId(), result.code, result.message);
                }
            }
        }
    }

    public void dispatchDeleted(DownloadInfo downloadInfo) {
        List<DownloadListener> listeners = listenersByTaskId.get(downloadInfo.getId());
        currentListeners = listeners;
        if (listeners != null) {
            for (DownloadListener listener : listeners) {
                if (postToMainThread) {
                    mainHandler.post(CallbackMessage.obtain(listener, downloadInfo,
                            CallbackMessage.TYPE_DELETED, null));
                } else {
                    listener.onDeleted(downloadInfo.getId());
                }
            }
        }
    }

    public void dispatchCompleted(DownloadInfo downloadInfo) {
        List<DownloadListener> listeners = listenersByTaskId.get(downloadInfo.getId());
        currentListeners = listeners;
        if (listeners != null) {
            for (DownloadListener listener : listeners) {
                if (postToMainThread) {
                    mainHandler.post(CallbackMessage.obtain(listener, downloadInfo,
                            CallbackMessage.TYPE_COMPLETED, null));
                } else {
                    listener.onCompleted(downloadInfo.getId());
                }
            }
        }
    }

    public void dispatchProgress(DownloadInfo downloadInfo) {
        List<DownloadListener> listeners = listenersByTaskId.get(downloadInfo.getId());
        currentListeners = listeners;
        if (listeners != null) {
            for (DownloadListener listener : listeners) {
                if (postToMainThread) {
                    mainHandler.post(CallbackMessage.obtain(listener, downloadInfo,
                            CallbackMessage.TYPE_PROGRESS, null));
                } else {
                    listener.onProgress(downloadInfo.getId(), downloadInfo.getDownloadedSize(),
                            downloadInfo.getTotalSize());
                }
            }
        }
    }

    public void dispatchPaused(DownloadInfo downloadItem) {
        List<DownloadListener> listeners = listenersByTaskId.get(downloadItem.getId());
        currentListeners = listeners;
        if (listeners != null) {
            for (DownloadListener listener : listeners) {
                if (postToMainThread) {
                    mainHandler.post(CallbackMessage.obtain(listener, downloadItem,
                            CallbackMessage.TYPE_PAUSED, null));
                } else {
                    // Paused callbacks carry the total size, not the downloaded size.
                    listener.onPaused(downloadItem.getId(), downloadItem.getTotalSize());
                }
            }
        }
    }

    public void dispatchRemoved(DownloadInfo downloadItem) {
        List<DownloadListener> listeners = listenersByTaskId.get(downloadItem.getId());
        currentListeners = listeners;
        if (listeners != null) {
            for (DownloadListener listener : listeners) {
                if (postToMainThread) {
                    mainHandler.post(CallbackMessage.obtain(listener, downloadItem,
                            CallbackMessage.TYPE_REMOVED, null));
                } else {
                    listener.onRemoved(downloadItem.getId());
                }
            }
        }
    }

    public void dispatchStarted(DownloadInfo downloadInfo) {
        List<DownloadListener> listeners = listenersByTaskId.get(downloadInfo.getId());
        currentListeners = listeners;
        if (listeners != null) {
            for (DownloadListener listener : listeners) {
                if (postToMainThread) {
                    mainHandler.post(CallbackMessage.obtain(listener, downloadInfo,
                            CallbackMessage.TYPE_STARTED, null));
                } else {
                    listener.onStarted(downloadInfo.getId(), downloadInfo.getFilePath());
                }
            }
        }
    }

    /**
     * Add listener for the given download, duplicated listener will be ignored
     *
     * @param downloadId download id
     * @param listener    callback listener
     */
    public void addListener(String downloadId, DownloadListener listener) {
        // Lists are created on the first add for an id and stay in the map, even after they are
        // emptied.
        CopyOnWriteArrayList<DownloadListener> listeners = listenersByTaskId.get(downloadId);
        if (listeners == null) {
            listeners = new CopyOnWriteArrayList<>();
            listenersByTaskId.put(downloadId, listeners);
        }

        // avoid duplication
        listeners.addIfAbsent(listener);
    }

    public void removeListener(String downloadId, DownloadListener listener) {
        List<DownloadListener> listeners = listenersByTaskId.get(downloadId);
        if (listeners != null) {
            int size = listeners.size();
            for (int i = 0; i < size; ++i) {
                // Matches by identity, unlike addIfAbsent, which uses equals. Every occurrence of
                // the listener is removed.
                if (listeners.get(i) == listener) {
                    listeners.remove(i);
                    // After a remove, later elements shift left, so stepping i and size back
                    // rechecks the same index. For example, removing A from [A, B, A] ends with
                    // [B].
                    --i;
                    --size;
                }
            }
        }
    }

}
