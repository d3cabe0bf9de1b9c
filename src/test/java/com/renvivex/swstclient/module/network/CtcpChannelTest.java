package com.renvivex.swstclient.module.network;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.renvivex.easiair.protocol.SinglePort;
import com.renvivex.easiair.protocol.codec.CtcpDecoder;
import com.renvivex.easiair.protocol.codec.CtcpEncoder;
import com.renvivex.easiair.protocol.ctcp.CtcpPackage;
import com.renvivex.swstclient.AppConfig;
import com.renvivex.swstclient.module.base.api.network.Connector;
import com.renvivex.swstclient.module.base.api.network.CtcpConnection;
import com.renvivex.swstclient.module.base.api.network.EncodedFrame;

import app.AppContext;

import io.netty.bootstrap.ServerBootstrap;
import io.netty.channel.Channel;
import io.netty.channel.ChannelHandlerContext;
import io.netty.channel.ChannelInitializer;
import io.netty.channel.SimpleChannelInboundHandler;
import io.netty.channel.socket.SocketChannel;
import io.netty.channel.socket.nio.NioServerSocketChannel;

import java.net.InetSocketAddress;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

/** J7: the CTCP channel of the "auto" clarity: one sender report, then wait for the receiver's report. */
@RunWith(RobolectricTestRunner.class)
public class CtcpChannelTest {
    private StandInReceiver receiver;
    private final BlockingQueue<CtcpPackage> reports = new LinkedBlockingQueue<>();
    private volatile Channel ctcpPeer;

    @Before
    public void setUp() throws Exception {
        AppContext.init(RuntimeEnvironment.getApplication());
        AppConfig.getInstance().setProtoVersion(73);
        receiver = new StandInReceiver();
        AppContext.getNetService().getMessageSender().connectToServer("127.0.0.1", receiver.startCommandPort(), false, 1);
        long end = System.currentTimeMillis() + 5000;
        while (!AppContext.getNetService().getMessageSender().isConnected() && System.currentTimeMillis() < end) {
            Thread.sleep(20);
        }
    }

    @After
    public void tearDown() {
        AppContext.getNetService().getMainConnector().disconnect();
        AppContext.getNetService().getVideoConnector().disconnect();
        AppContext.getNetService().getMessageSender().disconnect();
        receiver.close();
    }

    private int startCtcpPort() throws InterruptedException {
        Channel server = new ServerBootstrap().group(receiver.group).channel(NioServerSocketChannel.class)
                .childHandler(new ChannelInitializer<SocketChannel>() {
                    @Override
                    protected void initChannel(SocketChannel ch) {
                        ctcpPeer = ch;
                        ch.pipeline().addLast(new CtcpDecoder()).addLast(new CtcpEncoder())
                                .addLast(new SimpleChannelInboundHandler<CtcpPackage>() {
                                    @Override
                                    protected void channelRead0(ChannelHandlerContext ctx, CtcpPackage p) {
                                        reports.add(p);
                                    }
                                });
                    }
                }).bind("127.0.0.1", 0).sync().channel();
        return ((InetSocketAddress) server.localAddress()).getPort();
    }

    private static void sendFrame(Connector video, int size) {
        EncodedFrame frame = PacketPool.obtain();
        frame.setData(new byte[size]);
        frame.setSize(size);
        video.send(frame, null);
    }

    @Test
    public void olderReceiverGetsNoCtcp() {
        AppContext.getNetService().setMainConnectorType(62);
        CtcpConnection ctcp = AppContext.getNetService().getMainConnector();
        ctcp.connectToServer(1, 6, 1280, 720);
        assertFalse(ctcp.isConnected());
        assertFalse(ctcp.reconnect());
    }

    @Test
    public void senderReportWaitsForTheReceiverReport() throws Exception {
        AppContext.getNetService().setMainConnectorType(73);
        CtcpConnection ctcp = AppContext.getNetService().getMainConnector();
        ctcp.connectToServer(startCtcpPort(), 6, 1280, 720);

        // the client tells its local CTCP port on the command channel (6,12)
        SinglePort port = (SinglePort) receiver.next(6, 12);
        assertNotNull(port);
        assertEquals(((InetSocketAddress) ctcpPeer.remoteAddress()).getPort(), port.getPort());
        assertTrue(ctcp.isConnected());

        StandInReceiver.RawPort videoPort = receiver.startRawPort();
        Connector video = AppContext.getNetService().getVideoConnector();
        video.connectToServer(videoPort.port, 1, true);
        long end = System.currentTimeMillis() + 5000;
        while (!video.isConnected() && System.currentTimeMillis() < end) {
            Thread.sleep(20);
        }

        sendFrame(video, 1000);
        CtcpPackage sr = reports.poll(5, TimeUnit.SECONDS);
        assertNotNull(sr);
        assertEquals(CtcpPackage.PAYLOAD_TYPE_SR, sr.getPayloadType());
        assertEquals(0, sr.getIndex());
        assertEquals(1000, sr.getPackageSize());
        assertEquals(1000, sr.getSenderOC());

        // no second report before the receiver answered
        sendFrame(video, 500);
        ShadowLooper.idleMainLooper(300, TimeUnit.MILLISECONDS);
        sendFrame(video, 500);
        assertNull(reports.poll(300, TimeUnit.MILLISECONDS));

        CtcpPackage rr = new CtcpPackage();
        rr.setFmt(1);
        rr.setPayloadType(CtcpPackage.PAYLOAD_TYPE_RR);
        rr.setLength(CtcpPackage.RR_PACKAGE_SIZE_BYTES);
        rr.setIndex(0);
        rr.setPackageSize(1000);
        rr.setSenderOC(1000);
        rr.setReceiverOC(1000);
        ctcpPeer.writeAndFlush(rr).sync();
        Thread.sleep(300);
        ShadowLooper.idleMainLooper(300, TimeUnit.MILLISECONDS);

        sendFrame(video, 700);
        CtcpPackage next = reports.poll(5, TimeUnit.SECONDS);
        assertNotNull(next);
        assertEquals(3, next.getIndex());
        assertEquals(2700, next.getSenderOC());
    }
}
