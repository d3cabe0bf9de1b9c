/*
 * Relays each upstream payload to every connected TCP client. onDataReceived frames the payload
 * with two ints, and broadcast writes one shared buffer to each active, writable channel, dropping
 * any channel that is not. RelayServerHandler keeps clientChannels and clientInfoMap in step,
 * keyed by the short channel id, and asks for a key frame over RxBus when a client joins, at most
 * once per 3 s. When the persisted monitoring flag is on, counters go to performanceMetrics,
 * partly on a background HandlerThread that also reposts the periodic report. isShuttingDown, set
 * by releaseServer and cleared by startServer, stops sends and keeps shutdown failures out of the
 * counts.
 */
package com.renvivex.swstclient.module.network.relay

import android.os.Handler
import android.os.HandlerThread
import com.renvivex.log.loglib.Logger
import com.renvivex.swstclient.module.base.api.network.IRelayServer
import com.renvivex.swstclient.module.base.component.RxBus
import com.renvivex.swstclient.module.base.component.action.RemoteDesktopAction
import com.renvivex.swstclient.module.base.util.LocalDataHelper
import com.renvivex.swstclient.module.network.BaseServer
import io.netty.bootstrap.ServerBootstrap
import io.netty.buffer.ByteBuf
import io.netty.buffer.Unpooled
import io.netty.channel.Channel
import io.netty.channel.ChannelHandlerContext
import io.netty.channel.ChannelInboundHandlerAdapter
import io.netty.channel.ChannelOption
import io.netty.channel.SimpleChannelInboundHandler
import io.netty.channel.socket.SocketChannel
import io.netty.handler.timeout.IdleStateEvent
import io.netty.util.concurrent.Future
import java.net.InetSocketAddress
import java.util.concurrent.ConcurrentHashMap
import java.util.concurrent.CopyOnWriteArrayList

/**
 * 中继服务器类
 *
 */
class NettyRelayServer : BaseServer(), IRelayServer, IDataReceivedListener {

    /**
     * Copy-on-write iterators walk a snapshot, so broadcast can remove channels while iterating
     * without a ConcurrentModificationException.
     */
    private val clientChannels = CopyOnWriteArrayList<Channel>()
    /**
     * Keyed by channel.id().asShortText(). Only channels whose remote address is an
     * InetSocketAddress ever get an entry.
     */
    private val clientInfoMap = ConcurrentHashMap<String, ClientInfo>()
    val performanceMetrics = RelayPerformanceMetrics()
    private var lastKeyFrameRequestTime: Long = 0
    /**
     * Starts at 0, so the first checkPerformanceLogging call always logs and resets, because
     * currentTime - 0 is at least 60000.
     */
    private var lastMetricsLogTime: Long = 0
    private var performanceLogInterval: Long = 60_000L
    private var metricsThread: HandlerThread? = null
    /**
     * The thread is created and started on first access only. Until then metricsThread stays null,
     * which stopPeriodicReporting relies on.
     */
    private val handler by lazy {
        metricsThread = HandlerThread("RelayMetricsThread").apply { start() }
        Handler(metricsThread!!.looper)
    }
    private var isPeriodicReportingEnabled: Boolean = false
    private var periodicReportInterval: Long = 5 * 60_000L
    /**
     * Volatile because startServer and releaseServer write it while Netty event-loop threads and
     * the metrics thread read it.
     */
    @Volatile
    private var isShuttingDown: Boolean = false

    companion object {
        private const val TAG = "NettyRelayServer"
        private const val REQUEST_INTERVAL: Long = 3000L
        private const val KEY_RELAY_PERFORMANCE_MONITORING = "key_relay_performance_monitoring"

        /**
         * Read from LocalDataHelper on every call with default false, so toggling it affects the
         * next check without a restart. Periodic reporting, however, only starts in startServer.
         */
        fun isPerformanceMonitoringEnabled(): Boolean = LocalDataHelper.readBooleanOrDefault(KEY_RELAY_PERFORMANCE_MONITORING, false)
        fun setPerformanceMonitoringEnabled(enabled: Boolean) {
            LocalDataHelper.writeBoolean(KEY_RELAY_PERFORMANCE_MONITORING, enabled)
        }

        // 发送完成回调：失败时关闭并移除通道，成功时记录发送字节数
        @JvmStatic
        fun handleSendFuture(
            server: NettyRelayServer,
            channel: Channel,
            channelId: String,
            bytesSent: Long,
            future: Future<*>,
        ) {
            // On failure the channel is closed and removed from both registries, whatever the
            // cause.
            if (!future.isSuccess) {
                val cause = future.cause()
                // The cause is classified by simple class name. For example, a
                // ClosedChannelException is logged at debug level rather than as an error.
                val channelClosed = cause?.javaClass?.simpleName?.contains("ClosedChannel") == true
                if (server.isShuttingDown || channelClosed) {
                    Logger.debug(TAG, "send failed due to channel closure: ${cause?.javaClass?.simpleName}")
                } else {
                    Logger.errorThrowable(TAG, "send failed: ${cause?.message}", cause)
                }
                try {
                    channel.close()
                } catch (e: Exception) {
                    Logger.debug(TAG, "Exception while closing channel: ${e.message}")
                }
                server.removeClientInfo(channel)
                server.clientChannels.remove(channel)
                // Failures during shutdown are not counted, so releasing the server does not
                // inflate connectionFailures.
                if (NettyRelayServer.isPerformanceMonitoringEnabled() && !server.isShuttingDown) {
                    server.performanceMetrics.connectionFailures.incrementAndGet()
                }
            } else {
                // Only confirmed writes are credited per client. If the entry was already removed,
                // nothing is recorded.
                server.clientInfoMap[channelId]?.recordBytesSent(bytesSent)
            }
        }
    }

    /**
     * Non-positive values are ignored. If reporting is running, it is restarted so the new
     * interval applies now rather than after the pending delay.
     */
    fun setPeriodicReportInterval(periodicReportInterval: Long) {
        if (periodicReportInterval > 0) {
            this.periodicReportInterval = periodicReportInterval
            if (isPeriodicReportingEnabled) {
                stopPeriodicReporting()
                startPeriodicReporting()
            }
        }
    }

    /**
     * 重写
     *
     * @param serverBootstrap 服务器引导对象
     */
    override fun setOption(serverBootstrap: ServerBootstrap) {
        // A backlog of 128 pending accepts. TCP_NODELAY sends small frames without Nagle batching.
        serverBootstrap
            .option(ChannelOption.SO_BACKLOG, 128)
            .childOption(ChannelOption.SO_KEEPALIVE, true)
            .childOption(ChannelOption.TCP_NODELAY, true)
    }

    /**
     * 重写
     *
     * @param channel 服务器套接字通道
     */
    override fun addHandler(channel: SocketChannel) {
        // A new handler instance per connection. Being an inner class, it shares this server's
        // registries and metrics.
        channel.pipeline().addLast("relayHandler", RelayServerHandler())
    }

    override fun getServerPort(): Int = mCurrentPort

    override fun startServer() {
        // Cleared before start so that a restarted server accepts broadcasts again.
        isShuttingDown = false
        start()
        Logger.debug(TAG, "Started relay server on port $mCurrentPort")
        
        if (isPerformanceMonitoringEnabled()) {
            startPeriodicReporting()
        }
    }

    override fun releaseServer() {
        // Set first so that in-flight broadcasts and send callbacks already see the shutdown while
        // the registries are cleared.
        isShuttingDown = true
        stopPeriodicReporting()
        clientInfoMap.clear()
        clientChannels.clear()
        metricsThread?.quitSafely()
        stop()
        Logger.debug(TAG, "Released relay server")
    }

    /**
     * Takes ownership of msg: the shutdown, normal and exception paths each call release on it.
     */
    private fun broadcast(msg: ByteBuf) {
        if (isShuttingDown) {
            Logger.debug(TAG, "Server is shutting down, abort broadcast")
            msg.release()
            return
        }

        val startTime = if (isPerformanceMonitoringEnabled()) System.currentTimeMillis() else 0L
        try {
            val it = clientChannels.iterator()
            var hasActiveChannels = false
            var totalBytesSent: Long = 0
            
            while (it.hasNext()) {
                val channel = it.next()
                // A channel that is inactive or not writable is closed and dropped rather than
                // skipped for one frame.
                if (channel.isActive && channel.isWritable) {
                    // Rechecked per channel so that a release during the loop stops further
                    // writes.
                    if (!isShuttingDown) {
                        hasActiveChannels = true
                        val channelId = channel.id().asShortText()
                        val messageSize = msg.readableBytes().toLong()
                        try {
                            // retainedDuplicate raises the refcount and gives each write its own
                            // reader index, so one buffer serves every client. The original
                            // reference is released after the loop.
                            val future = channel.writeAndFlush(msg.retainedDuplicate())
                            future.addListener { sendFuture ->
                                handleSendFuture(this, channel, channelId, messageSize, sendFuture)
                            }
                            // Counts bytes handed to write, not confirmed. For example, three
                            // clients and a 1000-byte frame add 3000.
                            totalBytesSent += msg.readableBytes()
                        } catch (e: Exception) {
                            Logger.errorThrowable(TAG, "Exception during writeAndFlush: ${e.message}", e)
                            removeClientInfo(channel)
                            clientChannels.remove(channel)
                        }
                    } else {
                        Logger.debug(TAG, "Server shutdown detected during broadcast, stop sending")
                        break
                    }
                } else {
                    Logger.debug(TAG, "channel not active or writable, remove: ${channel.remoteAddress()}")
                    channel.close()
                    removeClientInfo(channel)
                    clientChannels.remove(channel)
                }
            }
            
            msg.release()
            
            if (isPerformanceMonitoringEnabled()) {
                performanceMetrics.updateConnectionCount(clientChannels.size)
                performanceMetrics.recordBytesSent(totalBytesSent)
                performanceMetrics.recordForwardFrame()
            }
            
            // When no channel was written to but entries remain, both registries are wiped at
            // once.
            if (!hasActiveChannels && clientChannels.isNotEmpty()) {
                clientChannels.clear()
                clientInfoMap.clear()
            }
        } catch (e: Exception) {
            Logger.errorThrowable(TAG, "Exception in broadcast method: ${e.message}", e)
            msg.release()
        } finally {
            if (isPerformanceMonitoringEnabled()) {
                val elapsedTime = System.currentTimeMillis() - startTime
                performanceMetrics.recordLatency(elapsedTime)
            }
        }
    }

    /**
     * Each call creates a new RelayUpstreamReceiver bound to this server.
     */
    override fun getUpstreamReceiver(): ChannelInboundHandlerAdapter = RelayUpstreamReceiver(this)

    override fun onDataReceived(type: Int, subType: Int, data: ByteArray) {
        if (isShuttingDown) {
            Logger.debug(TAG, "Server is shutting down, ignore data received")
            return
        }
        
        val startTime = if (isPerformanceMonitoringEnabled()) System.currentTimeMillis() else 0L
        try {
            if (isPerformanceMonitoringEnabled()) {
                val dataSize = data.size.toLong()
                // Metric updates and the window check are posted to the metrics thread, keeping
                // counting off the caller's thread.
                handler.post {
                    performanceMetrics.recordPacketSize(dataSize)
                    performanceMetrics.recordBytesReceived(dataSize)
                    performanceMetrics.recordFrame()
                    checkPerformanceLogging()
                }
            }
            
            // No buffer is allocated when there is no client to receive it.
            if (clientChannels.isNotEmpty()) {
                // Layout is a 4-byte big-endian type, then a 4-byte subType, then the payload. For
                // example, 100 bytes of data make a 108-byte frame.
                val buf = Unpooled.buffer(8 + data.size)
                buf.writeInt(type)
                buf.writeInt(subType)
                buf.writeBytes(data)
                broadcast(buf)
            }
        } finally {
            if (isPerformanceMonitoringEnabled()) {
                val elapsedTime = System.currentTimeMillis() - startTime
                handler.post {
                    performanceMetrics.recordLatency(elapsedTime)
                }
            }
        }
    }
    
    private fun addClientInfo(channel: Channel) {
        val remoteAddress = channel.remoteAddress()
        if (remoteAddress is InetSocketAddress) {
            val channelId = channel.id().asShortText()
            val clientInfo = ClientInfo(
                channelId = channelId,
                ipAddress = remoteAddress.address.hostAddress ?: "unknown",
                port = remoteAddress.port
            )
            clientInfoMap[channelId] = clientInfo
            Logger.debug(TAG, "添加客户端: ${clientInfo.ipAddress}:${clientInfo.port}")
        }
    }
    
    private fun removeClientInfo(channel: Channel) {
        val channelId = channel.id().asShortText()
        // Uses remove's return value, so calling it twice for the same channel (for example from
        // the send callback and then channelInactive) logs only once.
        val clientInfo = clientInfoMap.remove(channelId)
        clientInfo?.let {
            Logger.debug(TAG, "移除客户端: ${it.ipAddress}:${it.port}, 连接时长: ${it.getFormattedDuration()}")
        }
    }
    
    /**
     * Runs on the metrics thread. Every report resets performanceMetrics, so each window's figures
     * start from zero.
     */
    private fun checkPerformanceLogging() {
        if (!isPerformanceMonitoringEnabled()) return
        val currentTime = System.currentTimeMillis()
        if (currentTime - lastMetricsLogTime >= performanceLogInterval) {
            logPerformanceReport()
            performanceMetrics.reset()
            lastMetricsLogTime = currentTime
        }
    }
    
    fun startPeriodicReporting() {
        // Cancels any pending run first so that repeated starts never leave two self-rescheduling
        // callbacks. The first report comes after one full interval.
        stopPeriodicReporting()
        isPeriodicReportingEnabled = true
        handler.postDelayed(periodicReportRunnable, periodicReportInterval)
        Logger.info(TAG, "启动定时性能报告，间隔: ${periodicReportInterval}ms")
    }
    
    fun stopPeriodicReporting() {
        isPeriodicReportingEnabled = false
        // Skips removal when the handler thread was never created, so stopping does not trigger
        // the lazy initializer.
        metricsThread?.let {
            handler.removeCallbacks(periodicReportRunnable)
        }
        Logger.info(TAG, "停止定时性能报告")
    }
    
    /**
     * Reschedules itself while isPeriodicReportingEnabled is true. If monitoring is later switched
     * off, it keeps ticking but logs nothing.
     */
    private val periodicReportRunnable = object : Runnable {
        override fun run() {
            if (isPeriodicReportingEnabled && isPerformanceMonitoringEnabled()) {
                logPerformanceReport()
            }
            if (isPeriodicReportingEnabled) {
                handler.postDelayed(this, periodicReportInterval)
            }
        }
    }
    
    private fun logPerformanceReport() {
        if (!isPerformanceMonitoringEnabled()) return
        val report = performanceMetrics.generateReport()
        val clientInfoReport = generateClientInfoReport()
        Logger.info(TAG, "$report\n$clientInfoReport")
    }
    
    /**
     * With two clients this gives a header with (2), followed by lines numbered 1. and 2. using
     * each getShortSummary.
     */
    fun generateClientInfoReport(): String {
        val clients = getAllClientInfo()
        if (clients.isEmpty()) return "当前没有连接的客户端"
        
        return buildString {
            append("当前连接的客户端 (${clients.size}):\n")
            clients.forEachIndexed { index, client ->
                append("${index + 1}. ${client.getShortSummary()}\n")
            }
        }
    }
    
    /**
     * Returns a copied list, so callers can iterate while connections come and go.
     */
    fun getAllClientInfo(): List<ClientInfo> = clientInfoMap.values.toList()
    
    fun getCurrentFrameRate(): Double = performanceMetrics.currentFrameRate

    private inner class RelayServerHandler : SimpleChannelInboundHandler<ByteBuf>() {

        /**
         * Registers the new channel, then asks for a key frame so the client can start decoding.
         */
        override fun channelActive(ctx: ChannelHandlerContext) {
            val startTime = if (isPerformanceMonitoringEnabled()) System.currentTimeMillis() else 0L
            try {
                val channel = ctx.channel()
                Logger.debug(TAG, "client active: ${channel.remoteAddress()}")
                clientChannels.add(channel)
                addClientInfo(channel)
                if (isPerformanceMonitoringEnabled()) {
                    performanceMetrics.updateConnectionCount(clientChannels.size)
                    performanceMetrics.totalConnections.incrementAndGet()
                }
                val currentTime = System.currentTimeMillis()
                // Strictly greater than 3000 ms. Joins at t=0 and t=2000 produce one request. A
                // join at t=3500 produces another.
                if (currentTime - lastKeyFrameRequestTime > REQUEST_INTERVAL) {
                    Logger.debug(TAG, "request keyframe for new client")
                    RxBus.getInstance().post(RemoteDesktopAction<Any>("RemoteDesktopLogic.request_key_frame"))
                    lastKeyFrameRequestTime = currentTime
                } else {
                    Logger.debug(TAG, "关键帧请求间隔太短，跳过")
                }
            } finally {
                if (isPerformanceMonitoringEnabled()) {
                    val elapsedTime = System.currentTimeMillis() - startTime
                    performanceMetrics.recordLatency(elapsedTime)
                }
            }
        }

        /**
         * Also fires after close() from the other paths. Repeating removal there is harmless.
         */
        override fun channelInactive(ctx: ChannelHandlerContext) {
            val channel = ctx.channel()
            Logger.debug(TAG, "client disconnect: ${channel.remoteAddress()}")
            removeClientInfo(channel)
            clientChannels.remove(channel)
            if (isPerformanceMonitoringEnabled()) {
                performanceMetrics.updateConnectionCount(clientChannels.size)
            }
        }

        override fun exceptionCaught(ctx: ChannelHandlerContext, cause: Throwable) {
            val channel = ctx.channel()
            Logger.errorThrowable(TAG, "channel exception: ${cause.message}", cause)
            removeClientInfo(channel)
            // The channel is removed from the registries around the close, and the failure is
            // counted only when monitoring is on.
            ctx.close()
            clientChannels.remove(channel)
            if (isPerformanceMonitoringEnabled()) {
                performanceMetrics.updateConnectionCount(clientChannels.size)
                performanceMetrics.connectionFailures.incrementAndGet()
            }
        }

        override fun userEventTriggered(ctx: ChannelHandlerContext, evt: Any) {
            // Idle clients are closed and removed. Any other user event is passed on down the
            // pipeline.
            if (evt is IdleStateEvent) {
                val channel = ctx.channel()
                Logger.debug(TAG, "client idle triggered: ${channel.remoteAddress()}")
                removeClientInfo(channel)
                ctx.close()
                clientChannels.remove(channel)
                if (isPerformanceMonitoringEnabled()) {
                    performanceMetrics.updateConnectionCount(clientChannels.size)
                }
            } else {
                ctx.fireUserEventTriggered(evt)
            }
        }

        /**
         * Client data is only counted, never forwarded. SimpleChannelInboundHandler releases msg
         * after this returns.
         */
        override fun channelRead0(ctx: ChannelHandlerContext, msg: ByteBuf) {
            Logger.debug(TAG, "receive from client: ${msg.readableBytes()} bytes")
            val channelId = ctx.channel().id().asShortText()
            clientInfoMap[channelId]?.recordBytesReceived(msg.readableBytes().toLong())
            if (isPerformanceMonitoringEnabled()) {
                performanceMetrics.recordBytesReceived(msg.readableBytes().toLong())
            }
        }
    }
}
