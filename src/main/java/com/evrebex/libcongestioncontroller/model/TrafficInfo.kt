/*
 * Immutable value pairing a TrafficNetworkStatus with an Int averageRtt, and equality compares
 * both.
 */
package com.evrebex.libcongestioncontroller.model

data class TrafficInfo(val trafficStatus: TrafficNetworkStatus, val averageRtt: Int)
