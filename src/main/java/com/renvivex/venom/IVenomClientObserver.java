/*
 * Declares a single callback that receives a connected or disconnected flag.
 */
package com.renvivex.venom;

public interface IVenomClientObserver {
    void onConnectStateCallback(boolean isConnected);
}
