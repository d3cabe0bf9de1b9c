package com.evrebex.libcongestioncontroller.model

/**
 * Network quality reported by the network monitor, from the average heartbeat round-trip time.
 * Unknown: no round trip measured yet.
 */
enum class TrafficNetworkStatus {
    Unknown,
    Excellent,
    Good,
    Poor
}
