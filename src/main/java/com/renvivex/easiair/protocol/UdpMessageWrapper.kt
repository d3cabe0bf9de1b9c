/*
 * Pairs a Message with a sender IP string and port number.
 */
package com.renvivex.easiair.protocol

data class UdpMessageWrapper(
    val message: Message,
    val senderIp: String,
    val senderPort: Int
)
