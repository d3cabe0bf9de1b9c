/*
 * Carries the server, channel, tag and timestamp of one relay send, so that completion of the send
 * future can be handed back to NettyRelayServer.handleSendFuture with that context.
 */
package com.renvivex.swstclient.module.network.relay;

import io.netty.channel.Channel;
import io.netty.util.concurrent.Future;
import io.netty.util.concurrent.GenericFutureListener;

public final class RelayOperationListener implements GenericFutureListener {
    public final NettyRelayServer server;

    public final Channel channel;

    public final String tag;

    public final long timestamp;


    public RelayOperationListener(NettyRelayServer server, Channel channel, String tag, long timestamp) {
        this.server = server;
        this.channel = channel;
        this.tag = tag;
        this.timestamp = timestamp;
    }

    @Override
    public final void operationComplete(Future future) {
        NettyRelayServer.handleSendFuture(
                this.server,
                this.channel,
                this.tag,
                this.timestamp,
                future);
    }
}
