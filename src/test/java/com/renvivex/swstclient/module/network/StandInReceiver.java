package com.renvivex.swstclient.module.network;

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
 * A loopback stand-in of the receiver (TV) for the tests: a command port speaking the project's
 * codec, and raw TCP ports that record the bytes the phone writes.
 */
final class StandInReceiver implements AutoCloseable {
    final EventLoopGroup group = new NioEventLoopGroup(2);
    final BlockingQueue<Message> received = new LinkedBlockingQueue<>();
    volatile Channel client;
    private Channel commandServer;

    /** Starts the command port; returns its number. */
    int startCommandPort() throws InterruptedException {
        commandServer = new ServerBootstrap().group(group).channel(NioServerSocketChannel.class)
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
        return port(commandServer);
    }

    /** Waits for the next message of the given type/id, skipping others (heartbeats). */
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

    void send(Message message, int type, int id, int sequence) {
        message.buildBaseMessage((byte) type, (byte) id, sequence);
        message.setVersion((byte) 73);
        client.writeAndFlush(message);
    }

    /** Answers a request with the given command id, echoing the request's type and sequence. */
    void reply(Message request, Message response, int id) {
        send(response, request.getCommandType(), id, request.getSequence());
    }

    /** A raw TCP port collecting everything written to it. */
    RawPort startRawPort() throws InterruptedException {
        RawPort raw = new RawPort();
        Channel server = new ServerBootstrap().group(group).channel(NioServerSocketChannel.class)
                .childHandler(new ChannelInitializer<SocketChannel>() {
                    @Override
                    protected void initChannel(SocketChannel ch) {
                        raw.peer = ch;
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
                }).bind("127.0.0.1", 0).sync().channel();
        raw.port = port(server);
        return raw;
    }

    static final class RawPort {
        final ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        volatile Channel peer;
        int port;

        /** Waits until at least n bytes arrived and returns them all. */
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

    private static int port(Channel server) {
        return ((InetSocketAddress) server.localAddress()).getPort();
    }

    @Override
    public void close() {
        group.shutdownGracefully(0, 1, TimeUnit.SECONDS).syncUninterruptibly();
    }
}
