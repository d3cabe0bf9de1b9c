/*
 * Declares a Kotlin facade whose every member function is implemented in native code through JNI.
 * The companion object's initializer loads the native library when the class is initialized, so
 * the library is bound before any of these external calls can run.
 */
package com.evrebex.libcongestioncontroller

import com.evrebex.libcongestioncontroller.model.CtcpPackage
import com.evrebex.libcongestioncontroller.model.NetworkTimePacket

class CongestionController {

    external fun stringFromJNI(): String
    external fun incomingPacketFeedbackVector(packet: CtcpPackage)
    external fun calculateCastTimeMs(
        sentTime: Long, arrivalTime: Long, prevSentTime: Long, prevArrivalTime: Long
    ): Int

    external fun initDelayBasedBwe(startBitrateKbps: Long): Int
    external fun resetDelayBasedBwe()
    external fun getNewBitrateKbps(): Long
    external fun dropFrameMs(): Int
    external fun initialNetworkMonitor(callback: NetworkChangeCallback)
    external fun updateNetworkMonitor(packet: NetworkTimePacket)
    external fun resetNetworkMonitor()
    external fun setMaxBitrate(maxBitrateKbps: Long)
    external fun setMinBitrate(minBitrateKbps: Long)
    external fun setMinBitrateChangedMs(minBitrateChangedMs: Int)
    external fun getDebugLog(): String

    external fun ctcpPackageSendMs(): Int

    companion object {
        /**
         * This runs once, during class initialization, ahead of any external call. If the library
         * cannot be found, System.loadLibrary throws UnsatisfiedLinkError.
         */
        init {
            System.loadLibrary("libcongestioncontroller")
        }
    }
}
