/*
 * Callback for one received packet, with its Netty channel, addresses and remote port.
 */
package com.renvivex.libdiscovery.ssdp;

import io.netty.channel.Channel;

interface PacketHandler {
    void handle(Channel chn, String localAddr, String localDevice, String remoteAddr, int remotePort);
}
