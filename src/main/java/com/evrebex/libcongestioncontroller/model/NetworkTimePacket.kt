/*
 * Timing sample that updateNetworkMonitor passes across JNI into native code.
 */
package com.evrebex.libcongestioncontroller.model

data class NetworkTimePacket(
    var sentTime: Long,
    var arrivalTime: Long,
    var rttTime: Long
)
