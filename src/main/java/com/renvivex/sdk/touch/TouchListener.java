package com.renvivex.sdk.touch;

/**
 * Called from inside the Binder callback, once for every touch event received.
 */
public interface TouchListener {
    /**
     * 触摸回调
     * @param touchData touchData
     */
    void onTouch(TouchData touchData);
}
