/*
 * Sends controller messages over a UDP datagram channel. bindPort sets the channel up once, giving
 * the encoder the command connection's current host, the destination port and a flag for whether
 * the configured protocol version is below the protobuf start version. sendMessage drops messages
 * until the bind has completed, and disconnect tears everything down so that bindPort can run
 * again.
 */
package com.renvivex.swstclient.module.network;

import com.renvivex.easiair.protocol.Message;
import com.renvivex.easiair.protocol.ProtocolConstant;
import com.renvivex.easiair.protocol.codec.UdpMessageEncoder;
import com.renvivex.log.loglib.Logger;

import io.netty.bootstrap.Bootstrap;
import io.netty.channel.Channel;
import io.netty.channel.ChannelFuture;
import io.netty.channel.ChannelFutureListener;
import io.netty.channel.ChannelOption;
import io.netty.channel.EventLoopGroup;
import io.netty.channel.nio.NioEventLoopGroup;
import io.netty.channel.socket.nio.NioDatagramChannel;

import app.AppContext;

/**
 * 控制端连接器
 */
public class ControllerConnector implements com.renvivex.swstclient.module.base.api.network.InputConnector {
    private static final String TAG = "ControllerConnector";

    private EventLoopGroup group;
    private Bootstrap bootstrap;
    private Channel channel;
    private ChannelFuture bindFuture;

    @Override
    public void bindPort(int port) {
        Logger.debug(TAG, "bindPort: " + port);
        // A non-null bootstrap means a bind was already started, and only disconnect clears it, so
        // switching to a new port or host needs disconnect first.
        if (bootstrap != null) {
            Logger.warn(TAG, "Already bind port, just return.");
            return;
        }

        group = new NioEventLoopGroup();
        bootstrap = new Bootstrap();
        bootstrap.group(group)
                .channel(NioDatagramChannel.class)
                .option(ChannelOption.SO_BROADCAST, true)
                .handler(new UdpMessageEncoder(AppContext.getNetworkManager().getMessageSender().getHost(), port,
                        AppContext.getApp().getConfig().getVersion() < ProtocolConstant.PROTOBUF_START_VERSION));
        // Binds local port 0 so the OS chooses the source port; the port argument only reaches the
        // encoder as the destination.
        bindFuture = bootstrap.bind(0);
        bindFuture.addListener(new ChannelFutureListener() {
            @Override
            public void operationComplete(ChannelFuture future) throws Exception {
                if (future.isSuccess()) {
                    // The channel is stored only on success; after a failed bind it stays null, so
                    // sends are dropped while the kept bootstrap still blocks another bindPort.
                    channel = bindFuture.channel();
                    Logger.debug(TAG, "bindPort success: " + channel);
                }
            }
        });
    }

    @Override
    public void sendMessage(Message message) {
        if (channel != null) {
            channel.writeAndFlush(message);
        }
    }

    @Override
    public void disconnect() {
        Logger.debug(TAG, "disconnect:");
        if (channel != null) {
            channel.close();
        }
        if (bindFuture != null) {
            bindFuture.cancel(true);
        }

        channel = null;
        bindFuture = null;
        if (group != null) {
            group.shutdownGracefully();
        }
        group = null;
        bootstrap = null;
    }
}
