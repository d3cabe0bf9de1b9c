package com.renvivex.swstclient.module.network;

import com.renvivex.log.loglib.Logger;
import com.renvivex.swstclient.module.network.codec.ScreenProjectionEncoder;

import com.renvivex.swstclient.module.base.api.network.Connector;
import com.renvivex.swstclient.module.base.api.network.EncodedFrame;

import app.AppContext;

import io.netty.bootstrap.Bootstrap;
import io.netty.channel.Channel;
import io.netty.channel.ChannelFuture;
import io.netty.channel.ChannelFutureListener;
import io.netty.channel.ChannelOption;
import io.netty.channel.EventLoopGroup;
import io.netty.channel.nio.NioEventLoopGroup;
import io.netty.channel.socket.nio.NioSocketChannel;

public class AudioConnector implements Connector {

    private static final String TAG = "AudioConnector";

    private static final int CONNECT_TIMEOUT_MS = 10000;

    private Channel channel;
    private Bootstrap bootstrap;
    private ChannelFuture connectFuture;
    private boolean connected;
    private int port;
    private ChannelFutureListener connectListener;
    private EventLoopGroup eventLoopGroup;

    @Override
    public synchronized boolean isConnected() {
        return connected;
    }

    @Override
    public boolean reconnect() {
        Logger.debug(TAG, "audio connector start reconnect serverPort: " + port);
        if (port == 0) {
            Logger.debug(TAG, "server port is 0, abort reconnect");
            return false;
        }
        connectToServer(port, 5, false);
        return true;
    }


    private synchronized void handleConnectResult(int time, boolean success) {
        if (success) {
            Logger.debug(TAG, "AudioClient connect success");
            connected = true;
            channel = connectFuture.channel();
        } else {
            Logger.debug(TAG, "AudioClient connect failed");
            disconnect();
        }
    }

    @Override
    public synchronized void connectToServer(final int serverPort, final int time,
            boolean supportCtcp) {
        Logger.debug(TAG, "AudioClient connectToServer: " + serverPort + ", " + time + " supportCtcp:" + supportCtcp);
        if (bootstrap == null) {
            eventLoopGroup = new NioEventLoopGroup();
            bootstrap = new Bootstrap();
            bootstrap.group(eventLoopGroup)
                    .channel(NioSocketChannel.class)
                    .option(ChannelOption.TCP_NODELAY, true)
                    .option(ChannelOption.CONNECT_TIMEOUT_MILLIS, CONNECT_TIMEOUT_MS).handler(
                    new ScreenProjectionEncoder(false));
        }
        connectFuture = bootstrap.connect(AppContext.getNetService().getMessageSender().getHost(), serverPort);

        connectListener = new ChannelFutureListener() {

            @Override
            public void operationComplete(ChannelFuture future) {
                synchronized (AudioConnector.this) {
                    if (future != connectFuture) {
                        return;
                    }
                    handleConnectResult(time, future.isSuccess());
                    if (future.isSuccess()) {
                        port = serverPort;
                    }
                }
            }

        };
        connectFuture.addListener(connectListener);
    }

    @Override
    public void send(final EncodedFrame packet, final ChannelFutureListener listener) {
        if (channel != null) {
            if (listener == null) {
                channel.writeAndFlush(packet);
            } else {
                channel.writeAndFlush(packet).addListener(listener);
            }
        }
    }

    @Override
    public synchronized void disconnect() {
        Logger.debug(TAG, "VideoClient disconnect");
        connected = false;
        if (channel != null) {
            channel.close();
        }
        if (connectFuture != null) {
            connectFuture.removeListener(connectListener);
            connectFuture.cancel(true);
        }
        channel = null;
        connectFuture = null;
        if (eventLoopGroup != null) {
            eventLoopGroup.shutdownGracefully();
        }
        eventLoopGroup = null;
        bootstrap = null;
    }

}
