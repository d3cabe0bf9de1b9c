/*
 * Mutable packet record that incomingPacketFeedbackVector passes across JNI into native code.
 */
package com.evrebex.libcongestioncontroller.model

/**
 * Every property is a var, and length holds only a signed Byte.
 */
data class CtcpPackage(
    var length: Byte,
    var index: Int,
    var packageSize: Int,
    var sendTimeMs: Int,
    var receiveTimeMs: Int,
    var sendAllOctetCount: Long,
    var receiveAllPackageCount: Int,
    var receiveAllOctetCount: Long,
    var currentTimeMs: Int
)
