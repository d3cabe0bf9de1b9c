package com.renvivex.swstclient.module.network.codec;

import com.renvivex.easiair.protocol.Message;

import io.netty.channel.ChannelHandlerContext;
import io.netty.handler.codec.MessageToMessageEncoder;

import java.net.InetSocketAddress;
import java.util.List;

/**
 * Holds the server address built at construction. InetSocketAddress rejects a port outside 0 to
 * 65535 with IllegalArgumentException.
 */
public class AddressMessageEncoder extends MessageToMessageEncoder<Message> {
    private InetSocketAddress serverAddress;

    public AddressMessageEncoder(String host, int port) {
        this.serverAddress = new InetSocketAddress(host, port);
    }

    @Override
    protected void encode(ChannelHandlerContext ctx, Message msg, List<Object> out) throws Exception {
    }
}
