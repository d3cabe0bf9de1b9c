package com.renvivex.swstclient.module.base.api.network;

import com.renvivex.easiair.protocol.Message;

import io.netty.channel.ChannelFuture;
import io.netty.channel.ChannelFutureListener;

/**
 * The command channel to the receiver (implemented by module.network.CommandConnector): connects,
 * sends protocol messages and hands out the request sequence.
 */
public interface MessageSender {
    int getLocalPort();

    void reconnect();

    int getRetryCount();

    void sendMessage(Message message);

    void setProtocolVersion(int protocol);

    void disconnect();

    int getProtocolVersion();

    String getHost();

    int nextRetryCount();

    boolean isConnected();

    void connectToServer(String host, int port, boolean autoConnect, int ipAcquireType);

    void sendMessageWithListener(Message message, ChannelFutureListener listener);

    ChannelFuture getConnectFuture();
}
