/*
 * Opens a Netty TCP client to a remote desktop host and reports its lifecycle. Each
 * connectToServer call builds a new event loop group, bootstrap and decoder, puts the relay
 * server's upstream receiver and then the decoder into each channel pipeline, and starts a
 * non-blocking connect. When observing is requested, the future's listener records CONNECTED or
 * FAILED in ConnectionMetrics and posts a start or stop request on RxBus. disConnect removes the
 * listener, cancels the future, closes the channel, detaches the decoder's listener and shuts the
 * group down. setPayloadDataListener must be called before connectToServer, because the listener
 * reaches the decoder only there.
 */
package com.renvivex.swstclient.module.network

import android.text.TextUtils
import com.renvivex.log.loglib.Logger
import com.renvivex.swstclient.module.base.api.network.IRemoteDesktopConnector
import com.renvivex.swstclient.module.base.component.RxBus
import com.renvivex.swstclient.module.base.component.action.RemoteDesktopAction
import com.renvivex.swstclient.module.network.codec.PayloadDataDecoder
import com.renvivex.swstclient.module.base.api.network.PayloadDataListener
import app.AppContext
import io.netty.bootstrap.Bootstrap
import io.netty.channel.Channel
import io.netty.channel.ChannelFuture
import io.netty.channel.ChannelFutureListener
import io.netty.channel.ChannelInitializer
import io.netty.channel.ChannelOption
import io.netty.channel.EventLoopGroup
import io.netty.channel.nio.NioEventLoopGroup
import io.netty.channel.socket.SocketChannel
import io.netty.channel.socket.nio.NioSocketChannel
import java.net.InetSocketAddress

class RemoteDesktopConnector : IRemoteDesktopConnector {
    private val metrics = ConnectionMetrics()
    private var mBootstrap: Bootstrap? = null
    private var mGroup: EventLoopGroup? = null
    private var mDecoder: PayloadDataDecoder? = null
    private var mChannelFuture: ChannelFuture? = null
    private var mChannel: Channel? = null
    private var mListener: PayloadDataListener? = null
    private val mChannelFutureListener: ChannelFutureListener = ChannelFutureListener { future ->
        Logger.debug("RemoteDesktopConnector", "remote client operationComplete: " + future.isSuccess())
        if (future.isSuccess()) {
            mChannel = future.channel()
            val localSocketAddress = mChannel?.localAddress() as InetSocketAddress
            val localAddress = localSocketAddress.address.hostAddress + ":" + localSocketAddress.port
            Logger.debug("RemoteDesktopConnector", "remote client connect success localAddress: " + localAddress + " remoteAddress: " + mChannel?.remoteAddress())
            metrics.setConnectionStatus(ConnectionMetrics.ConnectionStatus.CONNECTED)
            RxBus.getInstance().post(RemoteDesktopAction<Any>("RemoteDesktopLogic.start_request", localAddress))
        } else {
            metrics.setConnectionStatus(ConnectionMetrics.ConnectionStatus.FAILED)
            RxBus.getInstance().post(RemoteDesktopAction<Any>("RemoteDesktopLogic.stop_request"))
        }
    }

    @Synchronized
    override fun connectToServer(host: String?, port: Int, observeConnectState: Boolean) {
        // A port of -1 or a null or empty host returns before any state changes; any other port,
        // including 0, goes on.
        if (port == -1 || TextUtils.isEmpty(host)) {
            return
        }
        Logger.debug(TAG, "remote connectToServer: $host:$port, observeConnectState: $observeConnectState")
        // Set before connecting so the CONNECTING change stamps the start time used for the
        // connection duration.
        metrics.setConnectionStatus(ConnectionMetrics.ConnectionStatus.CONNECTING)
        metrics.setServerAddress(host ?: "", port)

        // A new decoder for each connection, bound to whatever listener is stored at this moment.
        mDecoder = PayloadDataDecoder()
        mDecoder!!.setDataListener(mListener)
        mGroup = NioEventLoopGroup(4)
        mBootstrap = Bootstrap()
        mBootstrap!!.group(mGroup)
                .channel(NioSocketChannel::class.java)
                .option<Boolean>(ChannelOption.TCP_NODELAY, true)
                .option<Int>(ChannelOption.CONNECT_TIMEOUT_MILLIS, CONNECT_TIMEOUT)
                .handler(object : ChannelInitializer<SocketChannel>() {
                    override fun initChannel(ch: SocketChannel) {
                        // Inbound data passes the handlers in the order they are added, so the
                        // upstream receiver sees it before the decoder.
                        ch.pipeline()
                                .addLast(AppContext.getNetService().getRelayServer().upstreamReceiver)
                                .addLast(mDecoder)
                    }
                })
        // connect returns at once; its outcome is reported only if observeConnectState is true.
        mChannelFuture = mBootstrap!!.connect(host, port)
        if (observeConnectState && mChannelFuture != null) {
            mChannelFuture!!.addListener(mChannelFutureListener)
        }
    }

    override fun disConnect(shouldReleaseRelayServer: Boolean) {
        Logger.debug("RemoteDesktopConnector", "remote client disconnect shouldReleaseRelayServer: $shouldReleaseRelayServer")
        metrics.setConnectionStatus(ConnectionMetrics.ConnectionStatus.DISCONNECTED)
        if (shouldReleaseRelayServer) {
            AppContext.getNetService().getRelayServer().releaseServer()
        }
        if (mChannelFuture != null) {
            // The listener is removed before cancel so that cancelling a pending connect does not
            // record FAILED or post a stop request.
            mChannelFuture!!.removeListener(mChannelFutureListener)
            mChannelFuture!!.cancel(true)
        }
        if (mChannel != null) {
            mChannel!!.close()
        }
        if (mDecoder != null) {
            // Detaching the listener stops the decoder from passing on payloads that arrive after
            // disconnect.
            mDecoder!!.setDataListener(null)
        }
        mChannel = null
        mChannelFuture = null
        if (mGroup != null) {
            // shutdownGracefully returns without waiting, and the group reference is dropped at
            // once.
            mGroup!!.shutdownGracefully()
        }
        mGroup = null
        mBootstrap = null
    }
    // 获取连接指标
    fun getConnectionMetrics(): ConnectionMetrics.ConnectionInfo {
        return metrics.getCurrentMetrics()
    }

    // 在数据接收时更新统计
    fun recordDataReceived(bytes: Int, timestamp: Long) {
        metrics.recordDataReceived(bytes, timestamp)
    }
    override fun setPayloadDataListener(listener: PayloadDataListener?) {
        // Stored only; it takes effect on the next connectToServer.
        mListener = listener
    }

    companion object {
        private const val TAG = "RemoteDesktopConnector"
        private const val LENGTH_FIELD_LENGTH = 4
        private const val LENGTH_FIELD_OFFSET = 0
        private const val LENGTH_ADJUSTMENT = 4
        /**
         * Works out to 3 * 1024 * 1024 = 3145728.
         */
        private const val MAX_LENGTH: Int = (3f * 1024f * 1024f).toInt()
        /**
         * Milliseconds, passed as CONNECT_TIMEOUT_MILLIS.
         */
        private const val CONNECT_TIMEOUT: Int = 8000
    }
}
