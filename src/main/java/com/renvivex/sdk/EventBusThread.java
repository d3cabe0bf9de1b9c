/*
 * Lazily starts one shared background-priority HandlerThread and a Handler bound to its Looper.
 * Both accessors take the class lock before initializing, so concurrent first calls still start a
 * single thread.
 */
package com.renvivex.sdk;

import android.os.Handler;
import android.os.HandlerThread;
import android.os.Process;

final class EventBusThread extends HandlerThread {

    private static EventBusThread instance;
    private static Handler handler;

    private EventBusThread() {
        super("opensdk.eventbus.bg", Process.THREAD_PRIORITY_BACKGROUND);
    }

    /**
     * Callers must hold the class lock. start() must come before getLooper(), which waits until
     * the new thread's Looper exists, so the Handler is never built on a missing Looper.
     */
    private static void ensureInitialized() {
        if (instance == null) {
            instance = new EventBusThread();
            instance.start();
            handler = new Handler(instance.getLooper());
        }
    }

    public static EventBusThread getThread() {
        synchronized (EventBusThread.class) {
            ensureInitialized();
            return instance;
        }
    }

    public static Handler getHandler() {
        synchronized (EventBusThread.class) {
            ensureInitialized();
            return handler;
        }
    }
}
