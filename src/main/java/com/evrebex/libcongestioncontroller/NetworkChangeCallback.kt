package com.evrebex.libcongestioncontroller

import com.evrebex.libcongestioncontroller.model.TrafficInfo

/**
 * Told by the network monitor (CongestionController.initialNetworkMonitor) when the network quality,
 * judged from the heartbeat round-trip times, changes.
 */
interface NetworkChangeCallback {
    fun onNetworkChanged(trafficInfo: TrafficInfo)
}
