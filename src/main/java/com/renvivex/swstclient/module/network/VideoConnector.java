package com.renvivex.swstclient.module.network;

import android.text.TextUtils;
import android.util.Log;

import com.renvivex.log.loglib.Logger;
import com.renvivex.swstclient.module.base.component.RxBus;
import com.renvivex.swstclient.module.base.component.action.ActionMessage;
import com.renvivex.swstclient.module.base.component.action.ScreenAction;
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

/**
 * Streams encoded frames over one TCP channel to the host given by the message sender.
 * disconnect() drops all Netty state, so the next connect builds it again.
 */
public class VideoConnector implements Connector {
    private static final String TAG = "VideoConnector";
    private static final int CONNECT_TIMEOUT = 10 * 1000;
    private Bootstrap bootstrap;
    private EventLoopGroup eventLoopGroup;
    private Channel channel;
    private ChannelFuture connectFuture;
    private ChannelFutureListener connectListener;

    private int serverPort;//用来断开重连
    private boolean connected;
    private ScreenProjectionEncoder encoder;
    private boolean supportCtcp = false;
    private int sendIndex = 0;

    private long sentBytes = 0;
    private final CtcpSendLimiter bitrateTracker = new CtcpSendLimiter();

    /**
     * On failure, disconnect() clears serverPort, so a later reconnect() is refused. The generic
     * screen failure is posted for every type. Types 1 and 2 then get a second post that carries
     * the type.
     */
    private void onConnectResult(int connectType, boolean success) {
        if (success) {
            Logger.debug(TAG, "VideoClient connect success");
            connected = true;
            channel = connectFuture.channel();
        } else {
            Logger.debug(TAG, "VideoClient connect failed");
            disconnect();
            RxBus.getInstance().post(new ScreenAction<>("ScreenProjectionLogic.action_connect_failed"));
        }
        // Type 3, used by reconnect(), falls to default and only gets the posts above.
        switch (connectType) {
            case 0:
                onCameraConnectResult(success);
                break;
            case 1:
            case 2:
                onScreenConnectResult(connectType, success);
                break;
            default:
                break;
        }
    }

    private void onCameraConnectResult(boolean success) {
        if (success) {
            RxBus.getInstance().post(new ActionMessage("CameraLogic.action_connect_success"));
        } else {
            RxBus.getInstance().post(new ActionMessage("CameraLogic.action_connect_failed"));
        }
    }

    private void onScreenConnectResult(int type, boolean success) {
        ScreenAction action;
        if (success) {
            action = new ScreenAction<>("ScreenProjectionLogic.action_connect_success");
        } else {
            action = new ScreenAction<>("ScreenProjectionLogic.action_connect_failed");
        }
        action.setConnectType(type);
        RxBus.getInstance().post(action);
    }

    /**
     * serverPort is set only after a success, so it stays 0 until the first connection since the
     * last disconnect.
     */
    private void onConnectComplete(int connectType, int port, ChannelFuture future) throws Exception {
        onConnectResult(connectType, future.isSuccess());
        if (future.isSuccess()) {
            Logger.debug(TAG, "connect video server port: " + port);
            serverPort = port;
        }
    }

    @Override
    public synchronized boolean isConnected() {
        return connected;
    }

    @Override
    public boolean reconnect() {
        Logger.debug(TAG, "video connector start reconnect serverPort: " + serverPort);
        if (serverPort == 0) {
            Logger.debug(TAG, "server port is 0, abort reconnect");
            return false;
        } else {
            connectToServer(serverPort, 3 /*重连*/, supportCtcp);
            return true;
        }
    }

    @Override
    public synchronized void connectToServer(int port, int connectType, boolean supportCtcp) {
        Logger.debug(TAG, "VideoClient connectToServer: " + port + ", " + connectType + " supportCtcp:" + supportCtcp);
        // An empty host goes through the normal failure path, which also calls disconnect().
        if (TextUtils.isEmpty(AppContext.getServices().getMessageSender().getHost())) {
            Logger.error(TAG, "server ip is empty, abort connect");
            onConnectResult(connectType, false);
            return;
        }
        this.supportCtcp = supportCtcp;
        // The encoder is built once per lifecycle. A different supportCtcp on later calls only
        // takes effect after disconnect() clears the bootstrap.
        if (bootstrap == null) {
            eventLoopGroup = new NioEventLoopGroup();
            encoder = new ScreenProjectionEncoder(this.supportCtcp);
            bootstrap = new Bootstrap();
            bootstrap.group(eventLoopGroup)
                    .channel(NioSocketChannel.class)
                    .option(ChannelOption.TCP_NODELAY, true)
                    .option(ChannelOption.CONNECT_TIMEOUT_MILLIS, CONNECT_TIMEOUT)
                    .handler(encoder);
        }
        connectFuture = bootstrap.connect(AppContext.getServices().getMessageSender().getHost(), port);
        // Under the lock, any future that is no longer current is ignored. This keeps a late
        // result from a replaced or cancelled attempt from changing state.
        connectListener = future -> {
            synchronized (VideoConnector.this) {
                if (future != connectFuture) {
                    return;
                }
                onConnectComplete(connectType, port, future);
            }
        };
        connectFuture.addListener(connectListener);
    }

    @Override
    public void send(EncodedFrame packet, ChannelFutureListener listener) {
        if (channel != null) {
            packet.setIndex(sendIndex++);
            sentBytes += packet.getLength();
            bitrateTracker.sendPacket(packet.getIndex(), packet.getLength(), sentBytes);
            try {
                if (listener == null) {
                    channel.writeAndFlush(packet);
                } else {
                    channel.writeAndFlush(packet).addListener(listener);
                }
            } catch (Exception e) {
                Logger.error(TAG, "catch exception when channel write\n" + Log.getStackTraceString(e));
            }
        }
    }

    /**
     * The listener is removed before cancel so the cancelled attempt does not report a second
     * failure. A serverPort of 0 turns off reconnect.
     */
    @Override
    public synchronized void disconnect() {
        Logger.debug(TAG, "VideoClient disconnect");
        connected = false;
        sendIndex = 0;
        sentBytes = 0;
        bitrateTracker.reset();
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
        serverPort = 0;
    }

    /**
     * Returns the tracker's elapsedMs(). CtcpHandler passes this value into each feedback package.
     */
    public int getBufferedBytes() {
        return bitrateTracker.elapsedMs();
    }

    /**
     * CtcpHandler calls this on every feedback packet.
     */
    public void resetTracker() {
        bitrateTracker.allow();
    }

    /**
     * Unlike disconnect(), this keeps the channel and sendIndex.
     */
    public void resetCounters() {
        bitrateTracker.reset();
        sentBytes = 0;
    }
}
