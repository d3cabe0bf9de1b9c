/*
 * Contract for a relay server: start it, release it, read its port, and get the Netty inbound
 * handler for upstream data.
 */
package com.renvivex.swstclient.module.base.api.network;

import io.netty.channel.ChannelInboundHandlerAdapter;

import org.jetbrains.annotations.NotNull;

public interface IRelayServer {
    @NotNull
    ChannelInboundHandlerAdapter getUpstreamReceiver();
    int getServerPort();
    void releaseServer();
    void startServer();
}
