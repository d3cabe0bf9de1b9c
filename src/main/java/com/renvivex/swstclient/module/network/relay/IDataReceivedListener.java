/*
 * Callback for received relay data, tagged with a stream type and uid.
 */
package com.renvivex.swstclient.module.network.relay;

import org.jetbrains.annotations.NotNull;

public interface IDataReceivedListener {
    void onDataReceived(int streamType, int uid, @NotNull byte[] data);
}
