package com.renvivex.easiair.protocol.codec;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.renvivex.easiair.protocol.Message;
import com.renvivex.easiair.protocol.ProtocolConstant;
import com.renvivex.easiair.protocol.SWSTProtocolSdk;
import com.renvivex.easiair.protocol.connect.ConnectRequest;
import com.renvivex.easiair.protocol.image.MultiImageSupportCount;
import com.talretec.libshareprotocol.proto.ShareProto.ShareInfo;

import io.netty.bootstrap.Bootstrap;
import io.netty.bootstrap.ServerBootstrap;
import io.netty.buffer.ByteBuf;
import io.netty.buffer.Unpooled;
import io.netty.channel.Channel;
import io.netty.channel.ChannelHandlerContext;
import io.netty.channel.ChannelInboundHandlerAdapter;
import io.netty.channel.ChannelInitializer;
import io.netty.channel.EventLoopGroup;
import io.netty.channel.nio.NioEventLoopGroup;
import io.netty.channel.socket.SocketChannel;
import io.netty.channel.socket.nio.NioServerSocketChannel;
import io.netty.channel.socket.nio.NioSocketChannel;
import io.netty.channel.embedded.EmbeddedChannel;
import io.netty.handler.codec.DecoderException;

import java.io.ByteArrayOutputStream;
import java.net.InetSocketAddress;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class CommandCodecTest {
    private EventLoopGroup group;

    @Before
    public void setUp() {
        group = new NioEventLoopGroup(2);
    }

    @After
    public void tearDown() {
        group.shutdownGracefully(0, 1, TimeUnit.SECONDS).syncUninterruptibly();
    }

    private static ConnectRequest connectRequest() {
        ConnectRequest request = new ConnectRequest();
        request.buildBaseMessage((byte) 1, (byte) 1, 5);
        request.setVersion((byte) ProtocolConstant.PROTOCOL_VERSION);
        request.setDeviceName("Phone");
        request.setDeviceType(1);
        request.setPinCode("1234");
        request.setConnectType(1);
        request.setFunctions(new int[]{1, 6});
        return request;
    }

    /** A loopback server whose pipeline ends with {@code last}; the client pipeline has the CommandEncoder. */
    private Channel connect(ChannelInitializer<SocketChannel> server) throws Exception {
        Channel serverChannel = new ServerBootstrap().group(group).channel(NioServerSocketChannel.class)
                .childHandler(server).bind("127.0.0.1", 0).sync().channel();
        int port = ((InetSocketAddress) serverChannel.localAddress()).getPort();
        return new Bootstrap().group(group).channel(NioSocketChannel.class)
                .handler(new ChannelInitializer<SocketChannel>() {
                    @Override
                    protected void initChannel(SocketChannel ch) {
                        ch.pipeline().addLast(new CommandEncoder());
                    }
                }).connect("127.0.0.1", port).sync().channel();
    }

    @Test
    public void connectRequestCrossesTheCommandChannel() throws Exception {
        BlockingQueue<Object> received = new LinkedBlockingQueue<>();
        Channel client = connect(new ChannelInitializer<SocketChannel>() {
            @Override
            protected void initChannel(SocketChannel ch) {
                ch.pipeline().addLast(new CommandDecoder(), new MessageDecoder(), new ChannelInboundHandlerAdapter() {
                    @Override
                    public void channelRead(ChannelHandlerContext ctx, Object msg) {
                        received.add(msg);
                    }
                });
            }
        });
        client.writeAndFlush(connectRequest()).sync();

        Object msg = received.poll(5, TimeUnit.SECONDS);
        assertTrue("got " + msg, msg instanceof ConnectRequest);
        ConnectRequest decoded = (ConnectRequest) msg;
        assertEquals(1, decoded.getCommandType());
        assertEquals(1, decoded.getCommandId());
        assertEquals(5, decoded.getSequence());
        assertEquals(ProtocolConstant.PROTOCOL_VERSION, decoded.getVersion());
        assertTrue(decoded.getTimestamp() > 0);
        assertEquals("Phone", decoded.getDeviceName());
        assertEquals("1234", decoded.getPinCode());
        assertEquals(1, decoded.getConnectType());
        assertArrayEquals(new int[]{1, 6}, decoded.getFunctions());
        client.close().sync();
    }

    @Test
    public void oldProtocolPeerIsDecodedWithTheOldFraming() throws Exception {
        BlockingQueue<Object> received = new LinkedBlockingQueue<>();
        Channel serverChannel = new ServerBootstrap().group(group).channel(NioServerSocketChannel.class)
                .childHandler(new ChannelInitializer<SocketChannel>() {
                    @Override
                    protected void initChannel(SocketChannel ch) {
                        ch.pipeline().addLast(new CommandDecoder(), new MessageDecoder(), new ChannelInboundHandlerAdapter() {
                            @Override
                            public void channelRead(ChannelHandlerContext ctx, Object msg) {
                                received.add(msg);
                            }
                        });
                    }
                }).bind("127.0.0.1", 0).sync().channel();
        int port = ((InetSocketAddress) serverChannel.localAddress()).getPort();
        Channel client = new Bootstrap().group(group).channel(NioSocketChannel.class)
                .handler(new ChannelInboundHandlerAdapter()).connect("127.0.0.1", port).sync().channel();

        ConnectRequest request = connectRequest();
        request.setVersion((byte) 0);
        client.writeAndFlush(Unpooled.wrappedBuffer(SWSTProtocolSdk.frameToBuffer(request))).sync();

        Object msg = received.poll(5, TimeUnit.SECONDS);
        assertTrue("got " + msg, msg instanceof ConnectRequest);
        assertEquals("Phone", ((ConnectRequest) msg).getDeviceName());
        assertEquals(5, ((ConnectRequest) msg).getSequence());
        client.close().sync();
    }

    @Test
    public void frameIsVarintLengthAndShareInfoWithJsonBody() throws Exception {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        Channel client = connect(new ChannelInitializer<SocketChannel>() {
            @Override
            protected void initChannel(SocketChannel ch) {
                ch.pipeline().addLast(new ChannelInboundHandlerAdapter() {
                    @Override
                    public void channelRead(ChannelHandlerContext ctx, Object msg) {
                        ByteBuf buf = (ByteBuf) msg;
                        synchronized (bytes) {
                            while (buf.isReadable()) bytes.write(buf.readByte());
                            bytes.notifyAll();
                        }
                        buf.release();
                    }
                });
            }
        });
        client.writeAndFlush(connectRequest()).sync();

        ByteBuf frame = Unpooled.buffer();
        int length = -1;
        long end = System.currentTimeMillis() + 5000;
        while (System.currentTimeMillis() < end) {
            synchronized (bytes) {
                frame.clear().writeBytes(bytes.toByteArray());
                if (bytes.size() == 0) bytes.wait(100);
            }
            length = CodecUtils.readRawVarint32(frame);
            if (length > 0 && frame.readableBytes() >= length) break;
            Thread.sleep(20);
        }
        assertEquals(length, frame.readableBytes());
        byte[] body = new byte[length];
        frame.readBytes(body);
        ShareInfo info = ShareInfo.parseFrom(body);
        assertEquals(ProtocolConstant.PROTOCOL_VERSION, info.getVersion());
        assertEquals(1, info.getLevel());
        assertEquals(1, info.getIndex());
        assertEquals(5, info.getPriority());
        assertTrue(info.getTitle().contains("\"deviceName\": \"Phone\""));
        // the envelope travels in the ShareInfo fields, not in the JSON body
        assertFalse(info.getTitle().contains("commandType"));
        assertFalse(info.getTitle().contains("sequence"));
        client.close().sync();
    }

    private static ShareInfo shareInfo(int type, int id, String json) {
        return ShareInfo.newBuilder().setVersion(73).setLevel(type).setIndex(id).setPriority(9).setTitle(json).build();
    }

    @Test
    public void multiImageTypeDecodesToItsMessage() {
        EmbeddedChannel channel = new EmbeddedChannel(new MessageDecoder());
        channel.writeInbound(shareInfo(14, 101, "{\"supportCount\":6}"));
        Object msg = channel.readInbound();
        assertTrue("got " + msg, msg instanceof MultiImageSupportCount);
        assertEquals(6, ((MultiImageSupportCount) msg).getSupportCount());
        assertEquals(9, ((MultiImageSupportCount) msg).getSequence());
    }

    @Test
    public void unknownIdOfKnownTypeDecodesAsPlainMessage() {
        EmbeddedChannel channel = new EmbeddedChannel(new MessageDecoder());
        channel.writeInbound(shareInfo(1, 77, "{}"));
        Message msg = channel.readInbound();
        assertSame(Message.class, msg.getClass());
        assertEquals(77, msg.getCommandId());
    }

    @Test
    public void unknownTypeIsRejected() {
        EmbeddedChannel channel = new EmbeddedChannel(new MessageDecoder());
        try {
            channel.writeInbound(shareInfo(99, 1, "{}"));
            fail("type 99 decoded");
        } catch (DecoderException e) {
            assertTrue(e.getCause() instanceof IllegalArgumentException);
        }
        assertEquals(null, channel.readInbound());
    }
}
