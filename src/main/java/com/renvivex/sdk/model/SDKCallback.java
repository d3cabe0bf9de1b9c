/*
 * Holder for callback interfaces that cannot be instantiated; here one interface reports whether
 * system init succeeded.
 */
package com.renvivex.sdk.model;

/**
 * 回调
 */
public class SDKCallback {
    private SDKCallback() {
        // do nothing
    }

    public interface OnInitSystemFinished {
        void onInitSystemFinished(boolean isSuccess);
    }
}
