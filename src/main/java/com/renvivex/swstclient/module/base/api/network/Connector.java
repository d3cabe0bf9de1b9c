package com.renvivex.swstclient.module.base.api.network;

import io.netty.channel.ChannelFutureListener;

/**
 * A stream channel to the receiver (module.network.VideoConnector, AudioConnector): connects to a port
 * of the command host and writes encoded frames.
 */
public interface Connector {
    boolean isConnected();

    boolean reconnect();

    void connectToServer(int port, int type, boolean supportCtcp);

    void send(EncodedFrame frame, ChannelFutureListener listener);

    void disconnect();
}
