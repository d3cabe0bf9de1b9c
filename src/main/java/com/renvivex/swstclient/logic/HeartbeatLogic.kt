/*
 * Component that turns heartbeat replies into round-trip samples for a CongestionController. It
 * subscribes to two HeartbeatAction streams: one registers a NetworkChangeCallback, creating the
 * controller on first use, and the other feeds each heartbeat into it. Heartbeats arriving before
 * any registration are dropped because the controller is still null.
 */
package com.renvivex.swstclient.logic

import android.os.SystemClock
import com.evrebex.libcongestioncontroller.CongestionController
import com.evrebex.libcongestioncontroller.NetworkChangeCallback
import com.evrebex.libcongestioncontroller.model.NetworkTimePacket
import com.renvivex.easiair.protocol.heartbeat.HeartBeatMessage
import com.renvivex.swstclient.module.base.component.BaseComponent
import com.renvivex.swstclient.module.base.component.action.HeartbeatAction

class HeartbeatLogic : BaseComponent() {

    companion object {
        private const val TAG = "HeartbeatLogic"
    }

    private var congestionController: CongestionController? = null

    /**
     * 心跳计算
     * @param message 心跳包
     */
    private fun onReceiveHeartbeat(message: HeartBeatMessage) {
        // Elapsed time on the uptime clock, so sentTimeMs must be stamped with
        // SystemClock.uptimeMillis; e.g. sent at 1000 and received at 1250 gives 250 ms.
        val responseTime = SystemClock.uptimeMillis() - message.sentTimeMs
        congestionController?.updateNetworkMonitor(
            NetworkTimePacket(
                message.sentTimeMs,
                message.receivedTimeMs, responseTime
            )
        )
    }

    /**
     * 注册网络监视器
     * @param callback 实现
     */
    private fun registerNetworkMonitor(callback: NetworkChangeCallback) {
        // The controller is reused on later registrations, so a second callback goes to the same
        // controller.
        if (congestionController == null) {
            congestionController = CongestionController()
        }
        congestionController?.initialNetworkMonitor(callback)
    }

    override fun registerObserver() {
        mCompositeDisposable.add(
            createDefaultObservable(
                HeartbeatAction::class.java, "heartbeat_logic.heartbeat"
            ).subscribe {
                onReceiveHeartbeat(it.message as HeartBeatMessage)
            }
        )

        mCompositeDisposable.add(createDefaultObservable(
            HeartbeatAction::class.java, "heartbeat_logic.register_network_monitor"
        ).subscribe {
            registerNetworkMonitor(it.params as NetworkChangeCallback)
        })
    }
}
