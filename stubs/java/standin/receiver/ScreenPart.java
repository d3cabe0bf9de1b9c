/*
 * Stand-in for the TV/panel receiver's screen mirroring (the project does not contain the receiver): its side
 * of command type 6 (TalretecCast) and of the window messages of type 1, a part of ReceiverStandIn.
 *  - answers ScreenShareRequest 6/2 with DesireEncodeParams 6/105 (its screen size, 30 fps, keep sending) and
 *    ScreenShareResponse 6/102 {1, videoPort, audioPort, ctcpPort} under the request's sequence, listens on those
 *    ports and counts what it reads (video and audio bytes, CTCP packets; the last CTCP sender report kept);
 *  - takes stop 6/3 (closes the ports), window direction 6/4, the phone's CTCP port 6/12, the refused invite 6/1
 *    and the refused preview 6/10;
 *  - answers FullScreenMessage 1/5 with 1/105 of the same state;
 *  - on a test's or user's call: window count 1/106, invite 6/101, stop 6/103, key frame 6/113, preview
 *    6/111 / 6/112, a refusal of the next request (-101 time limit, -102 denied, -103 not activated, ...), the
 *    CTCP receiver report (payload type 2) of what the video port has read, for the phone's auto bitrate.
 */
package standin.receiver;

import com.renvivex.easiair.protocol.CloseBaseResponse;
import com.renvivex.easiair.protocol.Message;
import com.renvivex.easiair.protocol.codec.CtcpDecoder;
import com.renvivex.easiair.protocol.codec.CtcpEncoder;
import com.renvivex.easiair.protocol.connect.FullScreenMessage;
import com.renvivex.easiair.protocol.connect.WindowCount;
import com.renvivex.easiair.protocol.ctcp.CtcpPackage;
import com.renvivex.easiair.protocol.screen.DesireEncodeParams;
import com.renvivex.easiair.protocol.screen.ScreenPreviewRequest;
import com.renvivex.easiair.protocol.screen.ScreenShareResponse;
import com.renvivex.easiair.protocol.screen.ViewClientMessage;

import io.netty.bootstrap.ServerBootstrap;
import io.netty.buffer.ByteBuf;
import io.netty.channel.Channel;
import io.netty.channel.ChannelHandlerContext;
import io.netty.channel.ChannelInboundHandlerAdapter;
import io.netty.channel.ChannelInitializer;
import io.netty.channel.EventLoopGroup;
import io.netty.channel.SimpleChannelInboundHandler;
import io.netty.channel.group.ChannelGroup;
import io.netty.channel.group.DefaultChannelGroup;
import io.netty.channel.nio.NioEventLoopGroup;
import io.netty.channel.socket.SocketChannel;
import io.netty.channel.socket.nio.NioServerSocketChannel;
import io.netty.util.concurrent.GlobalEventExecutor;

import java.net.InetSocketAddress;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicLong;
import java.util.function.Consumer;

public final class ScreenPart implements ReceiverStandIn.Part {
    /** The size of the receiver's screen, asked of the phone's encoder (6/105). */
    private static final int SCREEN_WIDTH = 1920;
    private static final int SCREEN_HEIGHT = 1080;
    private static final byte DESIRE_FPS = 30;

    private final ReceiverStandIn receiver;
    private final EventLoopGroup group = new NioEventLoopGroup(1);
    /** The ports of the running mirror and the phone's connections to them. */
    private final ChannelGroup media = new DefaultChannelGroup(GlobalEventExecutor.INSTANCE);
    private final List<Message> received = new CopyOnWriteArrayList<>();
    private final AtomicLong videoBytes = new AtomicLong();
    private final AtomicLong audioBytes = new AtomicLong();
    private final AtomicLong ctcpPackets = new AtomicLong();
    private volatile Channel videoPeer;
    private volatile Channel audioPeer;
    private volatile Channel ctcpPeer;
    private volatile CtcpPackage lastReport;
    private volatile int refusal;
    private volatile String refusalReason;

    ScreenPart(ReceiverStandIn receiver) {
        this.receiver = receiver;
    }

    @Override
    public boolean take(Channel session, Message message) throws Exception {
        int type = message.getCommandType();
        int id = message.getCommandId();
        if (type == 1 && id == 5) {
            received.add(message);
            FullScreenMessage state = new FullScreenMessage();
            state.setFullScreen(((FullScreenMessage) message).getFullScreen());
            ReceiverStandIn.send(session, state, 1, 105, message.getSequence());
            return true;
        }
        if (type != 6) {
            return false;
        }
        received.add(message);
        if (id == 2) {
            answerRequest(session, message.getSequence());
        } else if (id == 3) {
            closeMedia();
        }
        return true;
    }

    private void answerRequest(Channel session, int sequence) throws InterruptedException {
        ScreenShareResponse response = new ScreenShareResponse();
        int result = refusal;
        refusal = 0;
        if (result != 0) {
            response.setResultType(result);
            response.setFailReason(refusalReason);
            ReceiverStandIn.send(session, response, 6, 102, sequence);
            return;
        }
        closeMedia();
        DesireEncodeParams params = new DesireEncodeParams(true, SCREEN_WIDTH, SCREEN_HEIGHT, DESIRE_FPS);
        ReceiverStandIn.send(session, params, 6, 105, 0);
        response.setResultType(1);
        response.setVideoPort(listenVideo());
        response.setAudioPort(listen(ch -> {
            audioPeer = ch;
            ch.pipeline().addLast(new Counter(audioBytes));
        }));
        response.setCtcpPort(listen(ch -> {
            ctcpPeer = ch;
            ch.pipeline().addLast(new CtcpDecoder(), new CtcpEncoder(), new CtcpReader());
        }));
        ReceiverStandIn.send(session, response, 6, 102, sequence);
    }

    /** Opens a media port (any free one); each connection of the phone is set up by {@code reader}. */
    private int listen(Consumer<SocketChannel> reader) throws InterruptedException {
        Channel server = new ServerBootstrap().group(group).channel(NioServerSocketChannel.class)
                .childHandler(new ChannelInitializer<SocketChannel>() {
                    @Override
                    protected void initChannel(SocketChannel ch) {
                        media.add(ch);
                        reader.accept(ch);
                    }
                }).bind(0).sync().channel();
        media.add(server);
        return ((InetSocketAddress) server.localAddress()).getPort();
    }

    private int listenVideo() throws InterruptedException {
        return listen(ch -> {
            videoPeer = ch;
            ch.pipeline().addLast(new Counter(videoBytes));
        });
    }

    private void closeMedia() {
        media.close().awaitUninterruptibly();
        videoPeer = null;
        audioPeer = null;
        ctcpPeer = null;
    }

    private static final class Counter extends ChannelInboundHandlerAdapter {
        private final AtomicLong bytes;

        Counter(AtomicLong bytes) {
            this.bytes = bytes;
        }

        @Override
        public void channelRead(ChannelHandlerContext ctx, Object msg) {
            ByteBuf buf = (ByteBuf) msg;
            bytes.addAndGet(buf.readableBytes());
            buf.release();
        }
    }

    private final class CtcpReader extends SimpleChannelInboundHandler<CtcpPackage> {
        @Override
        protected void channelRead0(ChannelHandlerContext ctx, CtcpPackage report) {
            ctcpPackets.incrementAndGet();
            if (report.getPayloadType() == CtcpPackage.PAYLOAD_TYPE_SR) {
                lastReport = report;
            }
        }
    }

    private Channel newestSession() {
        Channel newest = null;
        for (Channel session : receiver.sessions()) {
            newest = session;
        }
        if (newest == null) {
            throw new IllegalStateException("no phone session");
        }
        return newest;
    }

    // ------------------------------------ what a test or user does ------------------------------------

    /** Tells the phones how many windows the screen shows (1/106); more than one enables full screen. */
    public void sendWindowCount(int windows) {
        WindowCount count = new WindowCount();
        count.setNumOfWindows(windows);
        for (Channel session : receiver.sessions()) {
            ReceiverStandIn.send(session, count, 1, 106, 0);
        }
    }

    /** Invites the newest phone to mirror its screen (6/101). */
    public void requestMirror() {
        ReceiverStandIn.send(newestSession(), new ViewClientMessage(), 6, 101, 0);
    }

    /** Stops the mirror from the receiver's side (6/103 {type}: 2 = another sender took the screen, < 0 failed). */
    public void stopMirror(int type) {
        CloseBaseResponse stop = new CloseBaseResponse();
        stop.setType(type);
        ReceiverStandIn.send(newestSession(), stop, 6, 103, 0);
        closeMedia();
    }

    /** Asks the phone's encoder for a key frame (6/113). */
    public void requestKeyFrame() {
        ReceiverStandIn.send(newestSession(), new Message(), 6, 113, 0);
    }

    /** Asks the newest phone for a preview of its screen (6/111) on a port it opens; returns that port. */
    public int requestPreview(int width, int height) throws InterruptedException {
        ScreenPreviewRequest request = new ScreenPreviewRequest();
        request.setVideoPort(listenVideo());
        request.setPreviewWidth(width);
        request.setPreviewHeight(height);
        ReceiverStandIn.send(newestSession(), request, 6, 111, 0);
        return request.getVideoPort();
    }

    /** Ends the preview (6/112). */
    public void stopPreview() {
        ReceiverStandIn.send(newestSession(), new Message(), 6, 112, 0);
        closeMedia();
    }

    /**
     * Answers the next request (6/2) with this result instead of the ports: -101 time limit reached (the phone
     * shows the countdown of ConnectResponse), -102 denied, -103 not activated, others failed with failReason.
     */
    public void refuse(int resultType, String failReason) {
        refusalReason = failReason;
        refusal = resultType;
    }

    /** Reports to the phone (CTCP receiver report, 2) what the video port has read up to the last sender report. */
    public void sendCtcpFeedback() {
        Channel peer = ctcpPeer;
        CtcpPackage sent = lastReport;
        if (peer == null) {
            return;
        }
        CtcpPackage report = new CtcpPackage();
        report.setFmt(1);
        report.setPayloadType(CtcpPackage.PAYLOAD_TYPE_RR);
        report.setLength(CtcpPackage.RR_PACKAGE_SIZE_BYTES);
        if (sent != null) {
            report.setIndex(sent.getIndex());
            report.setPackageSize(sent.getPackageSize());
            report.setRenderTp(sent.getRenderTp());
            report.setSenderOC(sent.getSenderOC());
        }
        report.setReceiverTP((int) System.currentTimeMillis());
        report.setReceiverPC((int) ctcpPackets.get());
        report.setReceiverOC(videoBytes.get());
        peer.writeAndFlush(report);
    }

    /** The last message of this type and id the phone sent to this part (6/x, 1/5), or null. */
    public Message last(int type, int id) {
        Message last = null;
        for (Message m : received) {
            if (m.getCommandType() == type && m.getCommandId() == id) {
                last = m;
            }
        }
        return last;
    }

    /** How many messages of this type and id the phone sent to this part. */
    public int count(int type, int id) {
        int n = 0;
        for (Message m : received) {
            if (m.getCommandType() == type && m.getCommandId() == id) {
                n++;
            }
        }
        return n;
    }

    /** Whether the phone holds a connection to the video, audio or CTCP port of the running mirror. */
    public boolean videoConnected() {
        return isOpen(videoPeer);
    }

    public boolean audioConnected() {
        return isOpen(audioPeer);
    }

    public boolean ctcpConnected() {
        return isOpen(ctcpPeer);
    }

    private static boolean isOpen(Channel channel) {
        return channel != null && channel.isActive();
    }

    /** The last CTCP sender report the phone sent (payload type 1), or null. */
    public CtcpPackage lastCtcpReport() {
        return lastReport;
    }

    /** Bytes read on the video and audio ports, CTCP packets read (since the start). */
    public long videoBytes() {
        return videoBytes.get();
    }

    public long audioBytes() {
        return audioBytes.get();
    }

    public long ctcpPackets() {
        return ctcpPackets.get();
    }

    @Override
    public void close() {
        closeMedia();
        group.shutdownGracefully(0, 1, TimeUnit.SECONDS).syncUninterruptibly();
    }
}
