package com.renvivex.fridayreport.internal.crash;

import android.util.Log;

import com.renvivex.fridayreport.FridayAnalyzeAgent;

/**
 * 未捕获异常：作为 Java 崩溃事件上报，再交给原来的处理器
 */
public class UncaughtHandler implements Thread.UncaughtExceptionHandler {
    private static volatile UncaughtHandler instance;

    private final Thread.UncaughtExceptionHandler previous;

    private UncaughtHandler(Thread.UncaughtExceptionHandler previous) {
        this.previous = previous;
    }

    public static UncaughtHandler getInstance() {
        if (instance == null) {
            synchronized (UncaughtHandler.class) {
                if (instance == null) {
                    instance = new UncaughtHandler(Thread.getDefaultUncaughtExceptionHandler());
                }
            }
        }
        return instance;
    }

    @Override
    public void uncaughtException(Thread thread, Throwable throwable) {
        try {
            FridayAnalyzeAgent.reportJavaCrash("Thread: " + thread.getName() + "\n" + Log.getStackTraceString(throwable));
        } catch (Throwable ignored) {
            // never hide the original crash
        }
        if (previous != null && previous != this) {
            previous.uncaughtException(thread, throwable);
        }
    }
}
