/*
 * Holds process-wide download settings in a lazily created singleton, with defaults of 3
 * concurrent downloads, 5 retries and callbacks on the main thread. A Builder collects new values,
 * starting from the same defaults, and apply copies all three onto the singleton at once, so any
 * setting left unset on the Builder reverts to its default.
 */
package com.renvivex.downloader.utils;

/**
 * Global downloader settings
 */
public class DownloaderConfig {
    private static final int DEFAULT_MAX_CONCURRENT = 3;
    private static final int DEFAULT_MAX_RETRIES = 5;

    private static DownloaderConfig instance;

    private int maxConcurrent;
    private int maxRetries;
    private boolean callbackOnMainThread;

    private DownloaderConfig() {
        maxConcurrent = DEFAULT_MAX_CONCURRENT;
        maxRetries = DEFAULT_MAX_RETRIES;
        callbackOnMainThread = true;
    }

    public static DownloaderConfig getInstance() {
        if (instance == null) {
            instance = new DownloaderConfig();
        }
        return instance;
    }

    public int getMaxConcurrent() {
        return maxConcurrent;
    }

    public int getMaxRetries() {
        return maxRetries;
    }

    public boolean isCallbackOnMainThread() {
        return callbackOnMainThread;
    }

    /**
     * Readers that copied a value earlier keep their copy; CallbackDispatcher, for one, reads the
     * main-thread flag only in its constructor.
     */
    public void apply(Builder builder) {
        this.maxConcurrent = builder.maxConcurrent;
        this.maxRetries = builder.maxRetries;
        this.callbackOnMainThread = builder.callbackOnMainThread;
    }

    public static class Builder {
        private int maxConcurrent = DEFAULT_MAX_CONCURRENT;
        private int maxRetries = DEFAULT_MAX_RETRIES;
        private boolean callbackOnMainThread = true;

        public Builder() {
        }

        /**
         * Returns the same Builder, which is then passed to apply.
         */
        public Builder build() {
            return this;
        }

        public Builder setCallbackOnMainThread(boolean callbackOnMainThread) {
            this.callbackOnMainThread = callbackOnMainThread;
            return this;
        }

        public Builder setMaxConcurrent(int maxConcurrent) {
            this.maxConcurrent = maxConcurrent;
            return this;
        }

        public Builder setMaxRetries(int maxRetries) {
            this.maxRetries = maxRetries;
            return this;
        }

    }
}
