package com.renvivex.swstclient.module.network;

/**
 * This has a single method, so it can be implemented with a lambda.
 */
public interface PortListener {
    void onPortChanged(int port);
}
