/*
 * Connects to a file server over TCP and passes all received data to a FileReceiveHandler created
 * for the target uri and expected length. The handler exists from construction, so listeners can
 * be added before connect. connect blocks until the connection is made and returns false on any
 * exception. disconnect closes the channel and shuts down the group.
 */
package com.renvivex.swstclient.module.network;

import com.renvivex.log.loglib.Logger;

import app.device.ResultListener;

import io.netty.bootstrap.Bootstrap;
import io.netty.channel.Channel;
import io.netty.channel.ChannelInitializer;
import io.netty.channel.ChannelOption;
import io.netty.channel.EventLoopGroup;
import io.netty.channel.nio.NioEventLoopGroup;
import io.netty.channel.socket.SocketChannel;
import io.netty.channel.socket.nio.NioSocketChannel;

import java.net.InetSocketAddress;

public class FileClient implements com.renvivex.swstclient.module.base.api.network.FileConnector {
    private static final String TAG = "FileClient";

    private String host;
    private int port;

    private EventLoopGroup group;
    private Channel channel;

    private FileReceiveHandler fileHandler;

    FileClient(String host, int port, Object uri, long sourceLen) {
        // uri must be non-null, because toString is called on it for this log line.
        Logger.debug(TAG, "FileClient host: " + host + " port: " + port + " uri: " + uri.toString());
        this.host = host;
        this.port = port;
        fileHandler = new FileReceiveHandler(uri, sourceLen);
    }

    @Override
    public int getLocalPort() {
        // Returns 0 until connect has stored a channel.
        int port = 0;
        if (channel != null) {
            InetSocketAddress address = (InetSocketAddress) channel.localAddress();
            port = address.getPort();
        }
        return port;
    }

    @Override
    public boolean connect() {
        group = new NioEventLoopGroup();
        try {
            Bootstrap b = new Bootstrap();
            b.group(group);
            b.channel(NioSocketChannel.class);
            b.option(ChannelOption.SO_KEEPALIVE, true);
            b.handler(new ChannelInitializer<SocketChannel>() {
                @Override
                protected void initChannel(SocketChannel c) throws Exception {
                    // No codec sits in front of the handler, so it receives the raw inbound
                    // buffers.
                    c.pipeline().addLast(fileHandler);
                }
            });

            // sync blocks the calling thread until the connect finishes and rethrows a failure
            // into the catch; the group stays allocated until disconnect.
            channel = b.connect(host, port).sync().channel();
            Logger.debug("MARK_SHARE", "5. file client connected to server, local address: " + channel.localAddress().toString());
        } catch (Exception e) {
            Logger.error(TAG, "catch exception:" + e);
            return false;
        }
        return true;
    }

    @Override
    public void addListener(ResultListener listener) {
        fileHandler.addListener(listener);
    }

    @Override
    public void disconnect() {
        if (channel != null) {
            channel.close();
        }
        if (group != null) {
            group.shutdownGracefully();
        }
    }
}
