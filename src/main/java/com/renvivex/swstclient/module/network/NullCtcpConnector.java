/*
 * No-op CTCP connection that ConnectorFactory returns for unsupported versions. It always reports
 * disconnected, refuses reconnects, only logs connect and disconnect, and ignores congestion
 * updates.
 */
package com.renvivex.swstclient.module.network;

import com.renvivex.easiair.protocol.ctcp.CtcpPackage;
import com.renvivex.log.loglib.Logger;

import io.netty.channel.ChannelFutureListener;

class NullCtcpConnector implements com.renvivex.swstclient.module.base.api.network.CtcpConnection {
    private static final String TAG = "FakeCtcpConnector";

    @Override
    public boolean isConnected() {
        return false;
    }

    @Override
    public boolean reconnect() {
        return false;
    }

    @Override
    public void updateCongestionLimit(int congestionWindow, int windowAdjustCount) {
        // do nothing
    }

    @Override
    public void connectToServer(int serverPort, int requestId, int encodeWidth, int encodeHeight) {
        Logger.debug(TAG, "connectToServer: " + serverPort);
    }

    @Override
    public void disconnect() {
        Logger.debug(TAG, "disconnect:");
    }

    /**
     * Packages are dropped and the listener is never invoked, so callers must not wait for its
     * callback.
     */
    @Override
    public void sendPackage(CtcpPackage pack, ChannelFutureListener listener) {

    }
}
