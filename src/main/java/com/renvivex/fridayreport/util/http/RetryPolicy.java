package com.renvivex.fridayreport.util.http;

/**
 * 超时与重试：每次重试时超时时间乘以 (1 + backoffMultiplier)
 */
public class RetryPolicy {
    private final int initialTimeoutMs;
    private final int maxRetries;
    private final float backoffMultiplier;

    public RetryPolicy(int initialTimeoutMs, int maxRetries, float backoffMultiplier) {
        this.initialTimeoutMs = initialTimeoutMs;
        this.maxRetries = maxRetries;
        this.backoffMultiplier = backoffMultiplier;
    }

    public int getInitialTimeoutMs() {
        return initialTimeoutMs;
    }

    public int getMaxRetries() {
        return maxRetries;
    }

    public float getBackoffMultiplier() {
        return backoffMultiplier;
    }
}
