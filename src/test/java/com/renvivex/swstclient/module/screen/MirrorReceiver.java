package com.renvivex.swstclient.module.screen;

import com.renvivex.easiair.protocol.Message;
import com.renvivex.easiair.protocol.codec.CommandDecoder;
import com.renvivex.easiair.protocol.codec.CommandEncoder;
import com.renvivex.easiair.protocol.codec.MessageDecoder;

import io.netty.bootstrap.ServerBootstrap;
import io.netty.buffer.ByteBuf;
import io.netty.channel.Channel;
import io.netty.channel.ChannelHandlerContext;
import io.netty.channel.ChannelInboundHandlerAdapter;
import io.netty.channel.ChannelInitializer;
import io.netty.channel.EventLoopGroup;
import io.netty.channel.nio.NioEventLoopGroup;
import io.netty.channel.socket.SocketChannel;
import io.netty.channel.socket.nio.NioServerSocketChannel;

import java.io.ByteArrayOutputStream;
import java.net.InetSocketAddress;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

/**
 * A loopback stand-in of the receiver for the mirroring tests (the pattern of network's StandInReceiver):
 * a command port speaking the project's codec, and raw TCP ports recording what the phone writes.
 */
final class MirrorReceiver implements AutoCloseable {
    private final EventLoopGroup group = new NioEventLoopGroup(2);
    private final BlockingQueue<Message> received = new LinkedBlockingQueue<>();
    private volatile Channel client;

    int startCommandPort() throws InterruptedException {
        return bind(new ChannelInitializer<SocketChannel>() {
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
        });
    }

    /** Waits for the next message of the given type/id, skipping others (heartbeats); null after 5 s. */
    Message next(int type, int id) throws InterruptedException {
        long end = System.currentTimeMillis() + 5000;
        while (System.currentTimeMillis() < end) {
            Message m = received.poll(100, TimeUnit.MILLISECONDS);
            if (m != null && m.getCommandType() == type && m.getCommandId() == id) {
                return m;
            }
        }
        return null;
    }

    void send(Message message, int type, int id, int sequence) throws InterruptedException {
        for (int i = 0; client == null && i < 250; i++) {
            Thread.sleep(20);
        }
        message.buildBaseMessage((byte) type, (byte) id, sequence);
        message.setVersion((byte) 73);
        client.writeAndFlush(message);
    }

    /** A raw TCP port collecting everything written to it. */
    RawPort startRawPort() throws InterruptedException {
        RawPort raw = new RawPort();
        raw.port = bind(new ChannelInitializer<SocketChannel>() {
            @Override
            protected void initChannel(SocketChannel ch) {
                raw.connected = true;
                ch.pipeline().addLast(new ChannelInboundHandlerAdapter() {
                    @Override
                    public void channelRead(ChannelHandlerContext ctx, Object msg) {
                        ByteBuf buf = (ByteBuf) msg;
                        synchronized (raw.bytes) {
                            byte[] b = new byte[buf.readableBytes()];
                            buf.readBytes(b);
                            raw.bytes.write(b, 0, b.length);
                            raw.bytes.notifyAll();
                        }
                        buf.release();
                    }
                });
            }
        });
        return raw;
    }

    static final class RawPort {
        final ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        volatile boolean connected;
        int port;

        /** Waits until at least n bytes arrived (at most 5 s) and returns them all. */
        byte[] await(int n) throws InterruptedException {
            long end = System.currentTimeMillis() + 5000;
            synchronized (bytes) {
                while (bytes.size() < n && System.currentTimeMillis() < end) {
                    bytes.wait(100);
                }
                return bytes.toByteArray();
            }
        }
    }

    private int bind(ChannelInitializer<SocketChannel> init) throws InterruptedException {
        Channel server = new ServerBootstrap().group(group).channel(NioServerSocketChannel.class)
                .childHandler(init).bind("127.0.0.1", 0).sync().channel();
        return ((InetSocketAddress) server.localAddress()).getPort();
    }

    @Override
    public void close() {
        group.shutdownGracefully(0, 1, TimeUnit.SECONDS).syncUninterruptibly();
    }
}
