/*
 * Part of the receiver stand-in: a TCP port of the receiver's own address (any free one) that a job part
 * hands to the phone for a media stream (the camera's video, the desktop's picture); opened on first use.
 */
package standin.receiver;

import io.netty.bootstrap.ServerBootstrap;
import io.netty.channel.Channel;
import io.netty.channel.ChannelInitializer;
import io.netty.channel.EventLoopGroup;
import io.netty.channel.nio.NioEventLoopGroup;
import io.netty.channel.socket.SocketChannel;
import io.netty.channel.socket.nio.NioServerSocketChannel;

import java.net.InetSocketAddress;
import java.util.concurrent.TimeUnit;
import java.util.function.Consumer;

final class VideoPort {
    private final ReceiverStandIn receiver;
    private final Consumer<SocketChannel> pipeline;
    private EventLoopGroup group;
    private Channel server;

    VideoPort(ReceiverStandIn receiver, Consumer<SocketChannel> pipeline) {
        this.receiver = receiver;
        this.pipeline = pipeline;
    }

    /** The port's number, binding it first if it is not open yet. */
    synchronized int open() throws InterruptedException {
        if (server == null) {
            group = new NioEventLoopGroup(1);
            server = new ServerBootstrap().group(group).channel(NioServerSocketChannel.class)
                    .childHandler(new ChannelInitializer<SocketChannel>() {
                        @Override
                        protected void initChannel(SocketChannel ch) {
                            pipeline.accept(ch);
                        }
                    }).bind(new InetSocketAddress(receiver.getAddress(), 0)).sync().channel();
        }
        return ((InetSocketAddress) server.localAddress()).getPort();
    }

    synchronized void close() {
        if (server != null) {
            server.close();
            group.shutdownGracefully(0, 1, TimeUnit.SECONDS).syncUninterruptibly();
            server = null;
        }
    }
}
