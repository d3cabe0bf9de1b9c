/*
 * Serves as a process-wide entry point for connection metrics and connection-state callbacks. On
 * first use, the object subscribes to RemoteDesktopAction events on RxBus. Each of four listed
 * actions triggers a fresh getConnectionInfo snapshot, which is handed to every registered
 * listener. Metric reads and data-received records go to the net service's connector only when it
 * is a RemoteDesktopConnector; failures become placeholder values or are dropped. cleanup ends
 * both the subscription and the listener list.
 */
package com.renvivex.swstclient.module.network

import androidx.annotation.Keep
import com.renvivex.swstclient.module.base.api.network.IRemoteDesktopConnector
import com.renvivex.swstclient.module.base.component.RxBus
import com.renvivex.swstclient.module.base.component.action.RemoteDesktopAction
import app.AppContext
import io.reactivex.disposables.Disposable
import java.util.concurrent.CopyOnWriteArrayList

/**
 * 连接信息提供者
 */
@Keep
object ConnectionInfoProvider {
    private const val TAG = "ConnectionInfoProvider"
    
    /**
     * Copy-on-write, so notification iterates a snapshot and a listener may add or remove
     * listeners during its callback without a ConcurrentModificationException.
     */
    private val connectionStateListeners = CopyOnWriteArrayList<ConnectionStateListener>()
    /**
     * Set by the init block and reset to null by cleanup.
     */
    private var connectionStateDisposable: Disposable? = null
    
    /**
     * 连接状态监听器接口
     */
    @Keep
    interface ConnectionStateListener {
        fun onConnectionStateChanged(info: ConnectionMetrics.ConnectionInfo)
    }
    
    /**
     * 初始化
     */
    init {
        // Runs once, on first access to the object, so the RxBus subscription exists before any
        // listener can be added.
        registerConnectionStateListener()
    }
    
    /**
     * 清理资源
     */
    fun cleanup() {
        // The subscription is made only in init, so after cleanup no further state changes reach
        // listeners for the rest of the process, even if new ones are added.
        connectionStateDisposable?.dispose()
        connectionStateDisposable = null
        connectionStateListeners.clear()
    }
    
    /**
     * 获取当前连接信息
     * @return 连接信息对象，不会返回null
     */
    fun getConnectionInfo(): ConnectionMetrics.ConnectionInfo {
        // Never throws. A missing or differently typed connector yields status UNKNOWN, and an
        // exception yields status ERROR; both come with an empty second field and zeros for the
        // rest.
        return try {
            val connector: IRemoteDesktopConnector? = AppContext.getNetService().getRemoteDesktopConnector()
            if (connector is RemoteDesktopConnector) {
                connector.getConnectionMetrics()
            } else {
                ConnectionMetrics.ConnectionInfo("UNKNOWN", "", 0.0, 0.0, 0, 0, 0)
            }
        } catch (e: Exception) {
            ConnectionMetrics.ConnectionInfo("ERROR", "", 0.0, 0.0, 0, 0, 0)
        }
    }
    
    /**
     * 记录数据接收
     * @param size 数据包大小
     * @param timestamp 数据接收时间戳
     */
    fun recordDataReceived(size: Int, timestamp: Long) {
        // Does nothing when the connector is absent, is of another type, or throws, so callers on
        // the data path are never interrupted.
        try {
            val connector: IRemoteDesktopConnector? = AppContext.getNetService().getRemoteDesktopConnector()
            if (connector is RemoteDesktopConnector) {
                connector.recordDataReceived(size, timestamp)
            }
        } catch (e: Exception) {
        }
    }
    
    /**
     * 添加连接状态监听器
     * @param listener 连接状态监听器
     */
    fun addConnectionStateListener(listener: ConnectionStateListener) {
        // The contains check keeps the same listener from being added twice, so it is notified
        // once per event.
        if (!connectionStateListeners.contains(listener)) {
            connectionStateListeners.add(listener)
        }
    }
    
    /**
     * 移除连接状态监听器
     * @param listener 连接状态监听器
     */
    fun removeConnectionStateListener(listener: ConnectionStateListener) {
        connectionStateListeners.remove(listener)
    }
    
    /**
     * 注册连接状态监听器
     */
    private fun registerConnectionStateListener() {
        // Only these four action strings pass the filter; other RemoteDesktopAction events cause
        // no notification. The event itself is not passed on; listeners receive the current
        // metrics instead.
        connectionStateDisposable = RxBus.getInstance()
            .observable(RemoteDesktopAction::class.java)
            .filter { event ->
                event.action == "RemoteDesktopLogic.start_request" ||
                event.action == "RemoteDesktopLogic.stop_request" ||
                event.action == "RemoteDesktopLogic.success" ||
                event.action == "RemoteDesktopLogic.fail"
            }
            .subscribe { event ->
                notifyConnectionStateChanged(getConnectionInfo())
            }
    }
    
    /**
     * 通知连接状态变化
     */
    private fun notifyConnectionStateChanged(info: ConnectionMetrics.ConnectionInfo) {
        // An exception from one listener is caught and dropped, so the remaining listeners still
        // receive the update.
        connectionStateListeners.forEach { listener ->
            try {
                listener.onConnectionStateChanged(info)
            } catch (e: Exception) {
            }
        }
    }
}
