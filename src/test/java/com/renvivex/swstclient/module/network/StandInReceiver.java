package com.renvivex.swstclient.module.network;

import com.renvivex.easiair.protocol.Message;
import com.renvivex.easiair.protocol.codec.CommandDecoder;
import com.renvivex.easiair.protocol.codec.CommandEncoder;
import com.renvivex.easiair.protocol.codec.MessageDecoder;
import com.renvivex.swstclient.module.base.component.action.BaseAction;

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
 * A loopback stand-in of the receiver (TV, panel) for the tests: a command port speaking the
 * project's codec, and raw TCP ports that record the bytes the phone writes.
 */
public final class StandInReceiver implements AutoCloseable {
    public final EventLoopGroup group = new NioEventLoopGroup(2);
    public final BlockingQueue<Message> received = new LinkedBlockingQueue<>();
    public volatile Channel client;
    private boolean idleMainLooper;

    /**
     * Makes {@link #next} run the main looper while it waits (for logics that hear the RxBus
     * there); then call next on the test's main thread.
     */
    public StandInReceiver idlingMainLooper() {
        idleMainLooper = true;
        return this;
    }

    /** Starts the command port; returns its number. */
    public int startCommandPort() throws InterruptedException {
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
    public Message next(int type, int id) throws InterruptedException {
        long end = System.currentTimeMillis() + 5000;
        while (System.currentTimeMillis() < end) {
            if (idleMainLooper) {
                ShadowLooper.idleMainLooper();
            }
            Message m = received.poll(idleMainLooper ? 50 : 100, TimeUnit.MILLISECONDS);
            if (m != null && m.getCommandType() == type && m.getCommandId() == id) {
                return m;
            }
        }
        return null;
    }

    /** Sends to the phone, first waiting (at most 5 s) for it to connect. */
    public void send(Message message, int type, int id, int sequence) throws InterruptedException {
        for (int i = 0; client == null && i < 250; i++) {
            Thread.sleep(20);
        }
        message.buildBaseMessage((byte) type, (byte) id, sequence);
        message.setVersion((byte) 73);
        client.writeAndFlush(message);
    }

    /** A raw TCP port collecting everything written to it. */
    public RawPort startRawPort() throws InterruptedException {
        RawPort raw = new RawPort();
        raw.port = bind(new ChannelInitializer<SocketChannel>() {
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
        });
        return raw;
    }

    public static final class RawPort {
        public final ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        /** The phone's connection, once it connected. */
        public volatile Channel peer;
        public int port;

        /** Waits until at least n bytes arrived (at most 5 s) and returns them all. */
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

    private int bind(ChannelInitializer<SocketChannel> init) throws InterruptedException {
        Channel server = new ServerBootstrap().group(group).channel(NioServerSocketChannel.class)
                .childHandler(init).bind("127.0.0.1", 0).sync().channel();
        return ((InetSocketAddress) server.localAddress()).getPort();
    }

    @Override
    public void close() {
        group.shutdownGracefully(0, 1, TimeUnit.SECONDS).syncUninterruptibly();
    }

    /** Runs the main looper until an action of the type and name comes through {@code events}, or 5 s. */
    public static <T extends BaseAction> T nextEvent(BlockingQueue<?> events, Class<T> type, String name)
            throws InterruptedException {
        long end = System.currentTimeMillis() + 5000;
        while (System.currentTimeMillis() < end) {
            ShadowLooper.idleMainLooper();
            Object e = events.poll(50, TimeUnit.MILLISECONDS);
            if (type.isInstance(e) && name.equals(((BaseAction) e).getAction())) {
                return type.cast(e);
            }
        }
        return null;
    }
}
