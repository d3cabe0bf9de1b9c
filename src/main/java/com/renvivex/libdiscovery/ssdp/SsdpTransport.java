/*
 * Contract for the SSDP socket layer: start and stop, multicast send to MULTICAST_ADDRESS:PORT,
 * unicast send on a given Netty channel, and running and connected state queries.
 */
package com.renvivex.libdiscovery.ssdp;

import io.netty.channel.Channel;
import io.netty.channel.ChannelFutureListener;

/**
 * SSDP 传输层抽象
 */
interface SsdpTransport {
    String MULTICAST_ADDRESS = "239.255.255.250";
    int    PORT              = 1990;

    void start();

    void stop();

    /**
     *  Multicast send
     */
    void send(String data, ChannelFutureListener listener);

    /**
     * Unicast send
     */
    void sendTo(Channel channel, String data, ChannelFutureListener listener);

    boolean isRunning();

    boolean isConnected();

}
