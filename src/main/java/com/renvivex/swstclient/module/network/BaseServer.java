package com.renvivex.swstclient.module.network;

import com.renvivex.log.loglib.Logger;

import io.netty.bootstrap.ServerBootstrap;
import io.netty.channel.ChannelFuture;
import io.netty.channel.ChannelFutureListener;
import io.netty.channel.ChannelInitializer;
import io.netty.channel.ChannelOption;
import io.netty.channel.EventLoopGroup;
import io.netty.channel.nio.NioEventLoopGroup;
import io.netty.channel.socket.SocketChannel;
import io.netty.channel.socket.nio.NioServerSocketChannel;
import io.netty.util.concurrent.DefaultThreadFactory;

import java.net.InetSocketAddress;
import java.util.HashSet;
import java.util.Set;

/**
 * 基于 Netty 的服务端基类，绑定端口成功后通知监听者
 */
public abstract class BaseServer implements StreamServer {
    private static final String TAG = "BaseServer";

    /**
     * These coefficients are used to frame message including a length field
     */
    protected static final int LENGTH_FIELD_OFFSET = 0;
    protected static final int LENGTH_FIELD_LENGTH = 4;
    protected static final int LENGTH_ADJUSTMENT = 4;

    private Set<PortListener> mListeners = new HashSet<>();
    protected boolean mIsOpened = false;
    protected int mCurrentPort;
    private boolean mIsOpeningSocket = false;
    private EventLoopGroup mBossGroup;
    private EventLoopGroup mWorkerGroup;
    private int mAllowFaultCount = 100;

    private static int sPortOffest = 0;

    @Override
    public int getLeisurePort() {
        int port = sPortOffest % 100 + 49200;
        incrementPortOffset();
        return port;
    }

    private static void incrementPortOffset() {
        sPortOffest++;
    }

    @Override
    public int getPort() {
        return mCurrentPort;
    }

    private void notifyListeners() {
        mAllowFaultCount = 100;
        for (PortListener listener : mListeners) {
            listener.onPortChanged(mCurrentPort);
        }
    }

    public void addSocketAddressListener(PortListener listener) {
        mListeners.add(listener);
    }

    public void removeSocketAddressListener(PortListener listener) {
        mListeners.remove(listener);
    }

    protected abstract void addHandler(SocketChannel ch);

    protected NioEventLoopGroup createWorker() {
        return new NioEventLoopGroup();
    }

    protected void setupOptions(ServerBootstrap b) {

    }

    protected void setOption(ServerBootstrap b) {

    }

    @Override
    public void start() {
        Logger.debug(TAG, "start=====" + "mIsOpeningSocket: " + mIsOpeningSocket + " mIsOpened:" + mIsOpened);

        if (mIsOpeningSocket || mIsOpened) {
            if (mIsOpened) {
                notifyListeners();
            }
            return;
        }
        mIsOpeningSocket = true;
        int port = getLeisurePort();
        mBossGroup = new NioEventLoopGroup(1, new DefaultThreadFactory(getClass().getSimpleName()));
        mWorkerGroup = createWorker();

        ServerBootstrap bootstrap = new ServerBootstrap().group(mBossGroup, mWorkerGroup).channel(
                NioServerSocketChannel.class).localAddress(new InetSocketAddress(port))
                .childHandler(new ChannelInitializer<SocketChannel>() {
                    @Override
                    protected void initChannel(final SocketChannel ch) throws Exception {
                        addHandler(ch);
                    }
                });
        bootstrap.option(ChannelOption.TCP_NODELAY, true);
        bootstrap.childOption(ChannelOption.TCP_NODELAY, true);
        setOption(bootstrap);

        bootstrap.bind(port).addListener(new ChannelFutureListener() {
            @Override
            public void operationComplete(ChannelFuture handle) throws Exception {
                Logger.debug(TAG, "operationComplete： " + handle.isSuccess() + " port:" + port);

                if (handle.isSuccess()) {
                    mIsOpened = true;
                    mIsOpeningSocket = false;
                    updateCurrentPort(handle);
                    notifyListeners();
                } else {
                    mIsOpeningSocket = false;
                    mBossGroup.shutdownGracefully();
                    mWorkerGroup.shutdownGracefully();
                    onOpenSocketFailed();
                }
            }
        });
    }

    @Override
    public void onOpenSocketFailed() {
        if (mAllowFaultCount > 0) {
            mAllowFaultCount--;
            start();
        }
    }

    @Override
    public void stop() {
        Logger.debug(TAG, "stop" + " shutdownGracefully:");
        if (mBossGroup != null) {
            mBossGroup.shutdownGracefully();
        }
        if (mWorkerGroup != null) {
            mWorkerGroup.shutdownGracefully();
        }

        mListeners.clear();
        mCurrentPort = 0;
        mIsOpeningSocket = false;
        mIsOpened = false;
    }

    private void updateCurrentPort(ChannelFuture handle) {
        mCurrentPort = ((InetSocketAddress) handle.channel().localAddress()).getPort();
    }
}
