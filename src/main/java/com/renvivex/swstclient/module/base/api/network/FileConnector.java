package com.renvivex.swstclient.module.base.api.network;

import app.device.ResultListener;

/**
 * A TCP client receiving one file pushed by the receiver (module.network.FileClient).
 */
public interface FileConnector {
    int getLocalPort();

    boolean connect();

    void addListener(ResultListener listener);

    void disconnect();
}
