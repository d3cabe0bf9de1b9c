/*
 * Carries one listener callback as a Runnable that can be posted to a Handler, and reuses
 * instances through a small static free list. obtain takes a message from the pool or allocates
 * one, then fills in the listener, task info, type and result. run calls the listener method that
 * matches the type and then returns the message to the pool, clearing its fields. The pool is a
 * singly linked stack threaded through next, guarded by POOL_LOCK and capped at MAX_POOL_SIZE.
 */
package com.renvivex.downloader.manager;

import com.renvivex.downloader.engine.TaskResult;
import com.renvivex.downloader.listener.DownloadListener;
import com.renvivex.downloader.model.DownloadInfo;

public class CallbackMessage implements Runnable {
    /**
     * 代表正在用
     */
    private static final int FLAG_IN_USE = 1 << 0;

    /**
     * 最大限制
     */
    private static final int MAX_POOL_SIZE = 10;

    /**
     * 对象池
     */
    private static CallbackMessage pool;

    /**
     * 池大小
     */
    private static int poolSize;

    /**
     * 对象池锁
     */
    private static final Object POOL_LOCK = new Object();

    /**
     * 池中的下一个对象
     */
    private CallbackMessage next;

    /**
     * 是否采取强制用完就回收
     */
    private static boolean strictRecycle = true;

    /**
     * 存放下载监听器
     */
    private DownloadListener listener;

    /**
     * 对应的下载任务
     */
    private DownloadInfo downloadInfo;

    /**
     * 对应的结果
     */
    private TaskResult result;

    /**
     * 回调类型
     */
    private int type;

    /**
     * 标志位
     */
    private int flags;

    /**
     * 暂停
     */
    public static final int TYPE_PAUSED = 0;
    /**
     * 进度
     */
    public static final int TYPE_PROGRESS = 1;
    /**
     * 开始
     */
    public static final int TYPE_STARTED = 2;
    /**
     * 错误
     */
    public static final int TYPE_ERROR = 3;
    /**
     * 删除
     */
    public static final int TYPE_DELETED = 4;
    /**
     * 完成
     */
    public static final int TYPE_COMPLETED = 6;
    /**
     * 移除
     */
    public static final int TYPE_REMOVED = 5;

    private CallbackMessage() {
    }

    private boolean isInUse() {
        return (flags & FLAG_IN_USE) == FLAG_IN_USE;
    }

    private void markInUse() {
        flags |= FLAG_IN_USE;
    }

    /**
     * Pops the head of the free list and clears flags, so the handed-out message reads as not in
     * use. When the pool is empty, a new instance is created outside the lock.
     */
    private static CallbackMessage acquire() {
        synchronized (POOL_LOCK) {
            if (pool != null) {
                CallbackMessage m = pool;
                pool = m.next;
                m.next = null;
                m.flags = 0;
                poolSize--;
                return m;
            }
        }
        return new CallbackMessage();
    }

    public static CallbackMessage obtain(DownloadListener listener, DownloadInfo downloadInfo, int
            type, TaskResult result) {
        CallbackMessage callbackMessage = acquire();
        callbackMessage.setListener(listener);
        callbackMessage.setDownloadInfo(downloadInfo);
        callbackMessage.setType(type);
        callbackMessage.setResult(result);
        return callbackMessage;
    }

    /**
     * A message obtained through acquire has flags 0, so after run it passes this check and is
     * recycled. With strictRecycle set, a message still marked in use throws instead of being
     * skipped.
     */
    private void recycleIfUnused() {
        if (isInUse()) {
            if (strictRecycle) {
                throw new IllegalStateException("This message cannot be recycled because it "
                        + "is still in use.");
            }
            return;
        }
        recycle();
    }

    private void recycle() {
        // Pooled messages carry FLAG_IN_USE while they wait in the list, and acquire clears it
        // again.
        flags = FLAG_IN_USE;
        // Fields are cleared so a pooled message keeps no reference to a listener, task or result.
        listener = null;
        downloadInfo = null;
        type = TYPE_PAUSED;
        result = null;
        synchronized (POOL_LOCK) {
            // When ten messages are already pooled, this one is not linked in and is left for
            // garbage collection.
            if (poolSize < MAX_POOL_SIZE) {
                next = pool;
                pool = this;
                poolSize++;
            }
        }
    }

    private void setListener(DownloadListener listener) {
        this.listener = listener;
    }

    private void setDownloadInfo(DownloadInfo downloadInfo) {
        this.downloadInfo = downloadInfo;
    }

    private void setResult(TaskResult result) {
        this.result = result;
    }

    private void setType(int type) {
        this.type = type;
    }

    @Override
    public void run() {
        // A type that matches no case calls nothing, but the message is still recycled.
        switch (type) {
            case TYPE_ERROR:
                // Only error messages need a non-null result; the other types are obtained with
                // null.
                listener.onError(downloadInfo.getId(), result.code, result.message);
                break;
            case TYPE_COMPLETED:
                listener.onCompleted(downloadInfo.getId());
                break;
            case TYPE_DELETED:
                listener.onDeleted(downloadInfo.getId());
                break;
            case TYPE_PAUSED:
                listener.onPaused(downloadInfo.getId(), downloadInfo.getTotalSize());
                break;
            case TYPE_PROGRESS:
                listener.onProgress(downloadInfo.getId(), downloadInfo.getDownloadedSize(), downloadInfo.getTotalSize());
                break;
            case TYPE_REMOVED:
                listener.onRemoved(downloadInfo.getId());
                break;
            case TYPE_STARTED:
                listener.onStarted(downloadInfo.getId(), downloadInfo.getFilePath());
                break;
        }
        recycleIfUnused();
    }
}
