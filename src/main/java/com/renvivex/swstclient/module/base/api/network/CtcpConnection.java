package com.renvivex.swstclient.module.base.api.network;

import com.renvivex.easiair.protocol.ctcp.CtcpPackage;

import io.netty.channel.ChannelFutureListener;

/**
 * The CTCP (congestion control) channel of the mirroring stream (module.network.CtcpConnector, or
 * NullCtcpConnector for receivers without CTCP).
 */
public interface CtcpConnection {
    boolean isConnected();

    boolean reconnect();

    void updateCongestionLimit(int encodeWidth, int encodeHeight);

    void connectToServer(int serverPort, int requestId, int encodeWidth, int encodeHeight);

    void disconnect();

    void sendPackage(CtcpPackage pack, ChannelFutureListener listener);
}
