package com.renvivex.swstclient.module.photo;

import com.renvivex.easiair.protocol.Message;
import com.renvivex.easiair.protocol.codec.CommandDecoder;
import com.renvivex.easiair.protocol.codec.CommandEncoder;
import com.renvivex.easiair.protocol.codec.MessageDecoder;

import io.netty.bootstrap.ServerBootstrap;
import io.netty.channel.Channel;
import io.netty.channel.ChannelHandlerContext;
import io.netty.channel.ChannelInboundHandlerAdapter;
import io.netty.channel.ChannelInitializer;
import io.netty.channel.EventLoopGroup;
import io.netty.channel.nio.NioEventLoopGroup;
import io.netty.channel.socket.SocketChannel;
import io.netty.channel.socket.nio.NioServerSocketChannel;

import org.robolectric.shadows.ShadowLooper;

import java.net.InetSocketAddress;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

/** A loopback stand-in of the TV's command port, speaking the project's codec. */
public final class TvStandIn implements AutoCloseable {
    private final EventLoopGroup group = new NioEventLoopGroup(1);
    private final BlockingQueue<Message> received = new LinkedBlockingQueue<>();
    private volatile Channel client;

    public int start() throws InterruptedException {
        Channel server = new ServerBootstrap().group(group).channel(NioServerSocketChannel.class)
                .childHandler(new ChannelInitializer<SocketChannel>() {
                    @Override
                    protected void initChannel(SocketChannel ch) {
                        client = ch;
                        ch.pipeline().addLast(new CommandDecoder()).addLast(new MessageDecoder())
                                .addLast(new CommandEncoder()).addLast(new ChannelInboundHandlerAdapter() {
                                    @Override
                                    public void channelRead(ChannelHandlerContext ctx, Object msg) {
                                        if (msg instanceof Message) {
                                            received.add((Message) msg);
                                        }
                                    }
                                });
                    }
                }).bind("127.0.0.1", 0).sync().channel();
        return ((InetSocketAddress) server.localAddress()).getPort();
    }

    /** The next message of this type/id the phone sent (others skipped; the main looper runs meanwhile), null after 5 s. */
    public Message next(int type, int id) throws InterruptedException {
        long end = System.currentTimeMillis() + 5000;
        while (System.currentTimeMillis() < end) {
            ShadowLooper.idleMainLooper();
            Message m = received.poll(50, TimeUnit.MILLISECONDS);
            if (m != null && m.getCommandType() == type && m.getCommandId() == id) {
                return m;
            }
        }
        return null;
    }

    public void send(Message message, int type, int id, int sequence) {
        message.buildBaseMessage((byte) type, (byte) id, sequence);
        message.setVersion((byte) 73);
        client.writeAndFlush(message);
    }

    @Override
    public void close() {
        group.shutdownGracefully(0, 1, TimeUnit.SECONDS).syncUninterruptibly();
    }
}
