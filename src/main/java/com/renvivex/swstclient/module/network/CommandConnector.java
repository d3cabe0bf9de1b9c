/*
 * Maintains the TCP command connection to a server with Netty. Each connectToServer call first
 * tears down any earlier channel, pending connect and event loop group, then builds a fresh group
 * and pipeline and starts an asynchronous connect. The outcome arrives in connectListener. On
 * success the listener stores the channel and local port, marks the connector connected and posts
 * a connect-complete event; on failure it posts a connect-failed event. Sends are dropped while no
 * channel is stored. disconnect additionally destroys the handler, clears the host and resets the
 * retry counter.
 */
package com.renvivex.swstclient.module.network;

import android.os.SystemClock;

import com.renvivex.easiair.protocol.Message;
import com.renvivex.easiair.protocol.codec.CommandDecoder;
import com.renvivex.easiair.protocol.codec.CommandEncoder;
import com.renvivex.easiair.protocol.codec.MessageDecoder;
import com.renvivex.log.loglib.Logger;
import com.renvivex.swstclient.module.base.component.RxBus;
import com.renvivex.swstclient.module.base.component.action.ActionEvent;
import com.renvivex.swstclient.module.base.component.action.BaseAction;
import com.renvivex.swstclient.module.base.util.FridayUtil;
import com.renvivex.swstclient.module.network.codec.CommandHandler;
import com.renvivex.swstclient.module.network.codec.HeartbeatHandler;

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
import io.netty.handler.timeout.IdleStateHandler;

import java.net.InetSocketAddress;
import java.util.concurrent.TimeUnit;

public class CommandConnector implements com.renvivex.swstclient.module.base.api.network.MessageSender {
    private static final String TAG = "CommandConnector";

    private String host;
    private int port;
    private boolean connected;

    private Bootstrap bootstrap;
    private EventLoopGroup group;
    private Channel channel;
    private ChannelFuture connectFuture;
    private CommandHandler handler;

    /**
     * Starts at 100 and only disconnect puts it back to 100; nextRetryCount pre-increments, so the
     * first call after a reset returns 101.
     */
    private int retryCount = 100;

    private boolean autoConnect = false;
    private long connectStartMs = 0;
    /**
     * Chooses which duration event reportConnectDuration sends, and goes out as arg1 on both the
     * connect-complete and connect-failed events.
     */
    private int ipAcquireType;

    private int localPort;
    private int protocolVersion = 379;

    @Override
    public int getLocalPort() {
        return localPort;
    }

    @Override
    public void reconnect() {
        Logger.debug(TAG, "reconnect===");
        // Reuses the last host and port with autoConnect true and acquire type 3, which matches
        // neither branch of reportConnectDuration, so no duration is reported. After disconnect
        // the host is null, so this only rebuilds the bootstrap and returns without connecting.
        connectToServer(this.host, this.port, true, 3);
    }

    @Override
    public int getRetryCount() {
        return retryCount;
    }

    @Override
    public void sendMessage(Message message) {
        // Until the connect listener has stored a channel, or after a disconnect, the message is
        // silently dropped.
        if (channel != null) {
            channel.writeAndFlush(message);
        }
    }

    @Override
    public void setProtocolVersion(int protocol) {
        this.protocolVersion = protocol;
    }

    @Override
    public synchronized void disconnect() {
        Logger.debug(TAG, "disConnect");
        try {
            // Resetting here makes the next nextRetryCount call start again from 101.
            retryCount = 100;
            if (handler != null) {
                handler.destroy();
            }
            if (channel != null) {
                Logger.debug(TAG, "disConnect close");
                channel.close();
            }
            if (connectFuture != null) {
                // The listener is removed before cancelling; otherwise the cancelled future would
                // reach the failure branch and post a connect-failed event.
                connectFuture.removeListener(connectListener);
                connectFuture.cancel(true);
            }
            if (group != null) {
                group.shutdownGracefully();
            }
        } catch (Exception e) {
            Logger.error(TAG, "catch exception when disconnect");
        } finally {
            // Fields are cleared in finally so the connector reads as disconnected even if a close
            // or shutdown call threw.
            host = null;
            channel = null;
            connectFuture = null;
            connected = false;
            group = null;
            bootstrap = null;
        }
    }

    @Override
    public int getProtocolVersion() {
        return protocolVersion;
    }

    @Override
    public String getHost() {
        return host;
    }

    @Override
    public int nextRetryCount() {
        return ++retryCount;
    }

    @Override
    public synchronized boolean isConnected() {
        return connected;
    }

    @Override
    public synchronized void connectToServer(String host, int port, boolean autoConnect, int ipAcquireType) {
        // Unlike disconnect, this keeps the host and retry counter and does not destroy the old
        // handler; initBootstrap then replaces handler, group and bootstrap, so every call creates
        // a new event loop group.
        releaseConnection();
        initBootstrap();
        // The check runs after the rebuild, so a null host or port -1 still leaves a fresh idle
        // group and bootstrap, with the previous host and port fields unchanged.
        if (port == -1 || host == null) return;
        // Start point for reportConnectDuration; uptimeMillis is not affected by wall-clock
        // changes.
        connectStartMs = SystemClock.uptimeMillis();
        Logger.debug(TAG, "connectToServer: " + host + ", port:" + port + ", autoConnect:" + autoConnect);
        this.autoConnect = autoConnect;
        connectFuture = bootstrap.connect(host, port);
        connectFuture.addListener(connectListener);
        this.host = host;
        this.port = port;
        this.ipAcquireType = ipAcquireType;
    }

    @Override
    public void sendMessageWithListener(Message message, ChannelFutureListener listener) {
        if (channel != null) {
            channel.writeAndFlush(message).addListener(listener);
        }
    }

    @Override
    public ChannelFuture getConnectFuture() {
        return connectFuture;
    }

    private ChannelFutureListener connectListener = new ChannelFutureListener() {
        @Override
        public void operationComplete(ChannelFuture future) throws Exception {
            // Runs on the event loop once the attempt finishes, including on cancellation, unless
            // disconnect or releaseConnection removed it first.
            if (future != null) {
                if (future.isSuccess()) {
                    reportConnectDuration();
                    channel = future.channel();
                    BaseAction actionEvent = new ActionEvent<>("ConnectServerLogic.action_connect_complete");
                    // Subscribers get the autoConnect flag as obj and the acquire type as arg1.
                    actionEvent.setObj(autoConnect);
                    actionEvent.setArg1(ipAcquireType);
                    RxBus.getInstance().post(actionEvent);
                    connected = true;
                    // Captured so getLocalPort can return it; the value stays after a disconnect.
                    InetSocketAddress localSocketAddress = (InetSocketAddress) channel.localAddress();
                    localPort = localSocketAddress.getPort();
                    Logger.debug(TAG, "local port: " + localPort);
                } else {
                    Logger.debug(TAG, "channelFuture failed");
                    BaseAction failedEvent = new ActionEvent<>("ConnectServerLogic.action_connect_failed");
                    failedEvent.setArg1(ipAcquireType);
                    RxBus.getInstance().post(failedEvent);
                }
            }
        }
    };

    private void reportConnectDuration() {
        // Example: a connect started at uptime 20000 ms that completes at 20450 ms reports 450
        // under the event for its acquire type.
        long duration = SystemClock.uptimeMillis() - connectStartMs;
        Logger.debug(TAG, "connect duration: " + duration + " mCurrentConnectIpAcquireType: " + ipAcquireType);
        // 1：手动输入地址连接，2：搜索到的地址连接
        if (ipAcquireType == 1) {
            FridayUtil.reportEventWithParam("client_connect_input_time", "duration", duration);
        } else if (ipAcquireType == 2) {
            FridayUtil.reportEventWithParam("client_connect_search_time", "duration", duration);
        }
    }

    private void releaseConnection() {
        if (channel != null) {
            channel.close();
            channel = null;
        }
        if (connectFuture != null) {
            connectFuture.removeListener(connectListener);
            connectFuture.cancel(true);
            connectFuture = null;
        }
        if (group != null) {
            group.shutdownGracefully();
            group = null;
        }
        connected = false;
    }

    private void initBootstrap() {
        group = new NioEventLoopGroup();
        bootstrap = new Bootstrap();
        handler = new CommandHandler();
        ChannelHandler channelHandler = new ChannelInitializer<SocketChannel>() {
            @Override
            protected void initChannel(SocketChannel socketChannel) throws Exception {
                ChannelPipeline pipeline = socketChannel.pipeline();
                // Fires a reader-idle event after 10 s without inbound data and a writer-idle
                // event after 3 s without writes, with all-idle disabled, and passes these events
                // on to the heartbeat handler next in the pipeline.
                pipeline.addLast("idle", new IdleStateHandler(
                        10000L,
                        3000L,
                        0L,
                        TimeUnit.MILLISECONDS));
                // Inbound bytes pass heartbeat, CommandDecoder and MessageDecoder before reaching
                // the handler; outbound messages pass back through the encoder. The same handler
                // instance is added to every channel this bootstrap creates.
                pipeline.addLast("heartbeat", new HeartbeatHandler())
                        .addLast("decoder", new CommandDecoder())
                        .addLast(new MessageDecoder())
                        .addLast("encoder", new CommandEncoder())
                        .addLast(handler);
            }
        };

        // TCP_NODELAY turns off Nagle's algorithm so small command frames are sent without waiting
        // to be coalesced.
        bootstrap.group(group)
                .channel(NioSocketChannel.class)
                .option(ChannelOption.TCP_NODELAY, true)
                .handler(channelHandler);
    }
}
