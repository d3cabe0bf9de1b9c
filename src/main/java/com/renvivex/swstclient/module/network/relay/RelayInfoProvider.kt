package com.renvivex.swstclient.module.network.relay

import androidx.annotation.Keep

import com.renvivex.swstclient.module.base.component.RxBus
import com.renvivex.swstclient.module.base.component.action.RemoteDesktopAction

import app.AppContext

import io.reactivex.disposables.Disposable

/**
 * 中继信息提供者 提供客户端连接和服务器状态信息
 */
@Keep
object RelayInfoProvider {
    private val TAG = "RelayInfoProvider"
    private val relayStateListeners = mutableListOf<RelayStateListener>()
    private var relayStateDisposable: Disposable? = null

    init {
        // 注册中继状态监听
        registerRelayStateListener()
    }

    /**
     * 客户端信息
     */
    data class RelayClientInfo(val ip: String, val port: Int, val connectionDuration: String)

    /**
     * 通知中继服务器状态变化
     */
    private fun notifyRelayStateChanged(info: RelayInfo) {
        relayStateListeners.forEach {
            try {
                it.onRelayStateChanged(info)
            } catch (e: Exception) {}
        }
    }

    /**
     * 注册中继服务器状态监听
     */
    private fun registerRelayStateListener() {
        val actionEvent =
            RxBus.getInstance().observable(RemoteDesktopAction::class.java).filter { action ->
                (action.action == "RemoteDesktopLogic.start_request" ||
                    action.action == "RemoteDesktopLogic.stop_request")
            }
        relayStateDisposable = actionEvent.subscribe { notifyRelayStateChanged(getRelayInfo()) }
    }

    /**
     * 添加中继状态监听器
     */
    fun addRelayStateListener(listener: RelayStateListener) {
        if (!relayStateListeners.contains(listener)) {
            relayStateListeners.add(listener)
        }
    }

    /**
     * 清理资源
     */
    fun cleanup() {
        // 取消事件监听
        relayStateDisposable?.dispose()
        relayStateDisposable = null

        // 清空监听器列表
        relayStateListeners.clear()
    }

    /**
     * 获取中继信息（包含完整的客户端信息）
     */
    fun getRelayInfo(): RelayInfo {
        return try {
            val relayServer = AppContext.getNetService().getRelayServer()
            when (relayServer) {
                is NettyRelayServer -> {
                    val metrics = relayServer.performanceMetrics
                    val clientInfos = relayServer.getAllClientInfo()
                    val clientCount = clientInfos.size
                    val frameRate = metrics.currentForwardFrameRate
                    val networkQuality = metrics.currentNetworkQuality
                    val port = relayServer.getServerPort()
                    val clients =
                        clientInfos.map { clientInfo ->
                            RelayClientInfo(
                                ip = clientInfo.ipAddress,
                                port = clientInfo.port,
                                connectionDuration = clientInfo.getFormattedDuration()
                            )
                        }

                    RelayInfo(
                        clientCount = clientCount,
                        forwardFrameRate = frameRate,
                        networkQuality = networkQuality,
                        port = port,
                        clients = clients
                    )
                }
                else -> {
                    // 非 NettyRelayServer 实现
                    RelayInfo(
                        clientCount = 0,
                        forwardFrameRate = 0.0,
                        networkQuality = "未知",
                        port = 0,
                        clients = emptyList()
                    )
                }
            }
        } catch (e: Exception) {
            // 出现异常时返回默认值
            RelayInfo(
                clientCount = 0,
                forwardFrameRate = 0.0,
                networkQuality = "错误",
                port = 0,
                clients = emptyList()
            )
        }
    }

    /**
     * 移除中继状态监听器
     */
    fun removeRelayStateListener(listener: RelayStateListener) {
        relayStateListeners.remove(listener)
    }

    /**
     * 中继状态监听器接口
     */
    @Keep
    interface RelayStateListener {
        fun onRelayStateChanged(info: RelayInfo)
    }

    /**
     * 中继信息数据类（包含完整的客户端信息）
     */
    data class RelayInfo(
        val clientCount: Int,
        val forwardFrameRate: Double,
        val networkQuality: String,
        val port: Int,
        val clients: List<RelayClientInfo>
    )
}
