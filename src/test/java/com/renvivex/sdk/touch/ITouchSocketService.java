package com.renvivex.sdk.touch;

import android.os.IInterface;

/**
 * Names the Binder descriptor of the "opensdk_socketTouch" service ("com.renvivex.sdk.touch.ITouchSocketService"),
 * so that Robolectric's ShadowServiceManager serves a test double under it.
 */
public interface ITouchSocketService extends IInterface {
}
