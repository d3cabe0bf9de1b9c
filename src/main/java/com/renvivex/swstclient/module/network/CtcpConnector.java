/*
 * Manages a CTCP connection over TCP to the same host as the command connection, at a server port
 * supplied by the caller. The first connectToServer call builds the group, bootstrap and a
 * CtcpHandler sized to the encode dimensions; later calls reuse them until disconnect clears them.
 * Each attempt gets its own listener, which ignores results from superseded futures. Success
 * stores the channel and server port and reports the local port over the command channel. Failure
 * runs disconnect, which zeroes the server port, so reconnect refuses until connectToServer is
 * called again.
 */
package com.renvivex.swstclient.module.network;

import com.renvivex.easiair.protocol.SinglePort;
import com.renvivex.easiair.protocol.codec.CtcpDecoder;
import com.renvivex.easiair.protocol.codec.CtcpEncoder;
import com.renvivex.easiair.protocol.ctcp.CtcpPackage;
import com.renvivex.log.loglib.Logger;
import com.renvivex.swstclient.module.network.codec.CtcpHandler;

import io.netty.bootstrap.Bootstrap;
import io.netty.channel.Channel;
import io.netty.channel.ChannelFuture;
import io.netty.channel.ChannelFutureListener;
import io.netty.channel.ChannelHandler;
import io.netty.channel.ChannelInitializer;
import io.netty.channel.ChannelOption;
import io.netty.channel.ChannelPipeline;
import io.netty.channel.EventLoopGroup;
import io.netty.channel.nio.NioEventLoopGroup;
import io.netty.channel.socket.SocketChannel;
import io.netty.channel.socket.nio.NioSocketChannel;

import java.net.InetSocketAddress;
import java.util.concurrent.TimeUnit;

import app.AppContext;

class CtcpConnector implements com.renvivex.swstclient.module.base.api.network.CtcpConnection {
    private static final String TAG = "CtcpConnector";
    /**
     * Set as CONNECT_TIMEOUT_MILLIS, so an attempt that has not connected within 10 s completes as
     * failed and runs disconnect.
     */
    private static final int CONNECT_TIMEOUT_MS = 10 * 1000;

    private int serverPort;
    private boolean connected;
    private int encodeWidth;
    private int encodeHeight;

    private EventLoopGroup group;
    private Bootstrap bootstrap;
    private ChannelFuture connectFuture;
    private CtcpHandler handler;
    private Channel channel;

    private ChannelFutureListener connectListener;

    public CtcpConnector() {
        Logger.debug(TAG, "init:");
    }

    /**
     * Sets channel before onConnectComplete calls reportLocalPort, which reads that field. On
     * failure the full disconnect also resets the video connector's counters.
     */
    private void onConnectResult(int mRequestId, boolean success) {
        if (success) {
            Logger.debug(TAG, "connect success");
            connected = true;
            channel = connectFuture.channel();
        } else {
            Logger.debug(TAG, "connect failed");
            disconnect();
        }
    }

    private void onConnectComplete(int mRequestId, int port, ChannelFuture future) throws Exception {
        onConnectResult(mRequestId, future.isSuccess());
        if (future.isSuccess()) {
            Logger.debug(TAG, "connect ctcp server port: " + port);
            // Kept so reconnect can reach the same port; disconnect sets it back to 0.
            serverPort = port;

            reportLocalPort(future);
        }
    }

    private static void sendPortMessage(SinglePort port) {
        AppContext.getMessageDispatcher().sendMessage(
                (byte) 6,
                (byte) 12,
                port
        );
    }

    private void reportLocalPort(ChannelFuture future) {
        // Reads the channel field set in onConnectResult; after a success it is the same channel
        // as future's, because the listener only accepts the current connectFuture.
        InetSocketAddress socketAddress = (InetSocketAddress) channel.localAddress();
        int localPort = socketAddress.getPort();
        SinglePort port = new SinglePort();
        port.setPort(localPort);
        // This local shadows the field and holds the command channel's state, since the port
        // message is sent over that channel.
        boolean connected = AppContext.getNetworkManager().getMessageSender().isConnected();
        Logger.debug(TAG, "sendCtcpPortMsg:" + connected);
        // When the command channel is down, the message is sent once more after 2 s on this
        // channel's event loop, without checking the connection again.
        if (connected) {
            AppContext.getMessageDispatcher().sendMessage(
                    (byte) 6,
                    (byte) 12,
                    port
            );
        } else {
            // 命令通道未连接时，2 秒后再发送
            future.channel().eventLoop().schedule(() -> sendPortMessage(port), 2, TimeUnit.SECONDS);
        }
    }

    @Override
    public synchronized boolean isConnected() {
        return connected;
    }

    @Override
    public boolean reconnect() {
        Logger.debug(TAG, "start reconnect serverPort: " + serverPort);
        connected = false;
        // serverPort is 0 before any successful connect and after every disconnect, including one
        // caused by a failed attempt.
        if (serverPort == 0) {
            Logger.debug(TAG, "server port is 0, abort reconnect");
            return false;
        }
        // Uses a fixed request id of 7 and the last encode size; because the bootstrap is kept,
        // the existing handler is reused.
        connectToServer(serverPort, 7, encodeWidth, encodeHeight);

        // The cast requires the network manager's video connector to be a VideoConnector;
        // disconnect resets the same counters.
        VideoConnector videoConnector = (VideoConnector) AppContext.getNetworkManager().getVideoConnector();
        videoConnector.resetCounters();
        return true;
    }

    @Override
    public void updateCongestionLimit(int congestionWindow, int windowAdjustCount) {
        if (handler != null) {
            handler.updateCongestionLimit(congestionWindow, windowAdjustCount);
        }
    }

    @Override
    public synchronized void connectToServer(int serverPort, int requestId, int encodeWidth, int encodeHeight) {
        Logger.debug(TAG, "connectToServer: " + serverPort + ", " + requestId + " encodeWidth: " + encodeWidth + " encodeHeight: " + encodeHeight);
        this.encodeWidth = encodeWidth;
        this.encodeHeight = encodeHeight;
        // Only the first call after construction or disconnect builds the pipeline. While the
        // bootstrap exists, the handler keeps the encode size it was created with, even though the
        // fields above are updated.
        if (bootstrap == null) {
            if (handler != null) {
                handler.release();
            }
            handler = new CtcpHandler(encodeWidth, encodeHeight);
            group = new NioEventLoopGroup();
            bootstrap = new Bootstrap();
            ChannelHandler channelHandler = new ChannelInitializer<SocketChannel>() {
                @Override
                protected void initChannel(SocketChannel socketChannel) throws Exception {
                    ChannelPipeline pipeline = socketChannel.pipeline();
                    pipeline.addLast("decoder", new CtcpDecoder())
                            .addLast("encoder", new CtcpEncoder())
                            .addLast(handler);
                }
            };
            bootstrap.group(group)
                    .channel(NioSocketChannel.class)
                    .option(ChannelOption.TCP_NODELAY, true)
                    .option(ChannelOption.CONNECT_TIMEOUT_MILLIS, CONNECT_TIMEOUT_MS)
                    .handler(channelHandler);
        }

        // The host is read from the command connection on every attempt, so each connect follows
        // that connection's current server.
        connectFuture = bootstrap.connect(AppContext.getNetworkManager().getMessageSender().getHost(), serverPort);
        connectListener = future -> {
            synchronized (CtcpConnector.this) {
                // connectToServer can be called again before an earlier attempt finishes.
                // Comparing against the current future under the same lock drops stale results, so
                // an old failure cannot disconnect the newer attempt.
                if (future != connectFuture) {
                    return;
                }
                onConnectComplete(requestId, serverPort, future);
            }
        };
        connectFuture.addListener(connectListener);
    }

    @Override
    public synchronized void disconnect() {
        Logger.debug(TAG, "disconnect");
        connected = false;
        if (channel != null) {
            channel.close();
        }
        if (connectFuture != null) {
            // Only the latest listener is removed before cancelling, so the cancellation is not
            // reported as a failed attempt that would run disconnect again.
            connectFuture.removeListener(connectListener);
            connectFuture.cancel(true);
        }

        channel = null;
        connectFuture = null;
        if (group != null) {
            group.shutdownGracefully();
        }
        if (handler != null) {
            handler.release();
            handler = null;
        }
        VideoConnector videoConnector = (VideoConnector) AppContext.getNetworkManager().getVideoConnector();
        videoConnector.resetCounters();
        group = null;
        // Clearing bootstrap makes the next connectToServer build a new group and a handler with
        // the new encode size.
        bootstrap = null;
        serverPort = 0;
    }

    @Override
    public void sendPackage(CtcpPackage pack, ChannelFutureListener listener) {
        if (channel != null) {
            // A null listener means fire-and-forget; in both cases the package is dropped when
            // there is no channel.
            if (listener == null) {
                channel.writeAndFlush(pack);
            } else {
                channel.writeAndFlush(pack).addListener(listener);
            }
        }
    }
}
