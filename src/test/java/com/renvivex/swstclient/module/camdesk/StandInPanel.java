package com.renvivex.swstclient.module.camdesk;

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

import org.robolectric.shadows.ShadowLooper;

import java.io.ByteArrayOutputStream;
import java.net.InetSocketAddress;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

/**
 * A loopback stand-in of the panel for the camera / desktop / controller tests (the pattern of the
 * network tests' StandInPanel): a command port speaking the project's codec, and raw TCP ports
 * that record the bytes the phone writes.
 */
public final class StandInPanel implements AutoCloseable {
    public final EventLoopGroup group = new NioEventLoopGroup(2);
    public final BlockingQueue<Message> received = new LinkedBlockingQueue<>();
    public volatile Channel client;
    private Channel commandServer;

    /** Starts the command port; returns its number. */
    public int startCommandPort() throws InterruptedException {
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

    /**
     * Waits for the next message of the given type/id, skipping others (heartbeats); runs the main
     * looper meanwhile (the logics hear the RxBus there). Call it on the test's main thread.
     */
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

    /** A raw TCP port collecting everything written to it. */
    public RawPort startRawPort() throws InterruptedException {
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

    public static final class RawPort {
        public final ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        public volatile Channel peer;
        public int port;

        /** Waits until at least n bytes arrived and returns them all. */
        public byte[] await(int n) throws InterruptedException {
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
