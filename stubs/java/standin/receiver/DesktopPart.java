/*
 * Stand-in for the receiver's remote-desktop part (command type 4), the panel sending its own desktop to the
 * phone (the app's RemoteDesktopLogic and RemoteDesktopConnector talk to it):
 *  - answers RemoteDesktopRequest 4/1 with RemoteDesktopResponse 4/101 {resultType 1, videoIp, videoPort,
 *    screenWidth, screenHeight} on a video port of its own, or with the refusal set by setAnswer
 *    (-100 failed, -101 occupied, -102 refused, other: failReason);
 *  - after CastStartRequest 4/2 {port, clientIp} streams its desktop to the phone's socket of that port as the
 *    app reads it ([int len][int NAL type][Annex-B NAL]): H.264 it makes itself, SPS, PPS and an IDR picture of
 *    I_PCM macroblocks (a plain desktop with a window), then P pictures of skipped macroblocks (nothing moves),
 *    10 a second; a key frame request (4/4) sends SPS, PPS and IDR again; quit (4/3) closes the stream;
 *  - can show or hide the mark bar (MarkStateMessage 4/5) and set its mode (MarkModeMessage 4/6).
 * The phone's touches on the desktop go to the remote-control part (ControlPart, requestType 2).
 */
package standin.receiver;

import com.renvivex.easiair.protocol.Message;
import com.renvivex.easiair.protocol.remotedesktop.CastStartRequest;
import com.renvivex.easiair.protocol.remotedesktop.MarkModeMessage;
import com.renvivex.easiair.protocol.remotedesktop.MarkStateMessage;
import com.renvivex.easiair.protocol.remotedesktop.RemoteDesktopResponse;

import io.netty.buffer.Unpooled;
import io.netty.channel.Channel;
import io.netty.channel.ChannelHandlerContext;
import io.netty.channel.ChannelInboundHandlerAdapter;

import java.io.ByteArrayOutputStream;
import java.net.InetSocketAddress;
import java.util.Set;
import java.util.concurrent.CopyOnWriteArraySet;
import java.util.concurrent.ScheduledFuture;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;

public final class DesktopPart extends AnsweringPart {
    public static final int WIDTH = 1280;
    public static final int HEIGHT = 720;
    private static final int FRAME_INTERVAL_MS = 100;

    private final ReceiverStandIn receiver;
    private final VideoPort videoPort;
    private final Set<Channel> videos = new CopyOnWriteArraySet<>();
    private final AtomicInteger framesSent = new AtomicInteger();
    private volatile boolean keyFrameWanted;
    private volatile Channel session;
    private volatile Channel streaming;
    private volatile int wantedPort = -1;

    DesktopPart(ReceiverStandIn receiver) {
        this.receiver = receiver;
        videoPort = new VideoPort(receiver, ch -> ch.pipeline().addLast(new ChannelInboundHandlerAdapter() {
            @Override
            public void channelActive(ChannelHandlerContext ctx) throws Exception {
                videos.add(ctx.channel());
                ctx.channel().closeFuture().addListener(f -> videos.remove(ctx.channel()));
                streamIfWanted(ctx.channel());
                super.channelActive(ctx);
            }
        }));
    }

    /** Whether the desktop streams to a phone's socket. */
    public boolean isStreaming() {
        Channel channel = streaming;
        return channel != null && channel.isActive();
    }

    /** The pictures sent (IDR and P). */
    public int framesSent() {
        return framesSent.get();
    }

    /** Shows (0) or hides (1) the phone's mark bar (4/5). */
    public void markState(int state) {
        MarkStateMessage message = new MarkStateMessage();
        message.setState((byte) state);
        sendToSession(message, 5);
    }

    /** Sets the phone's mark bar (4/6): mode 0 with a pen colour, 1 the eraser. */
    public void markMode(int mode, int penColor) {
        MarkModeMessage message = new MarkModeMessage();
        message.setMode((byte) mode);
        message.setPenColor(penColor);
        sendToSession(message, 6);
    }

    private void sendToSession(Message message, int id) {
        Channel channel = session;
        if (channel != null) {
            ReceiverStandIn.send(channel, message, 4, id, 0);
        }
    }

    @Override
    public boolean take(Channel session, Message message) throws Exception {
        if (message.getCommandType() != 4) {
            return false;
        }
        switch (message.getCommandId()) {
            case 1:
                this.session = session;
                RemoteDesktopResponse response = new RemoteDesktopResponse();
                if (answer(response)) {
                    response.setVideoIp(receiver.getAddress().getHostAddress());
                    response.setVideoPort(videoPort.open());
                    response.setScreenWidth(WIDTH);
                    response.setScreenHeight(HEIGHT);
                }
                ReceiverStandIn.send(session, response, 4, 101, message.getSequence());
                break;
            case 2:
                startStream(((CastStartRequest) message).getPort());
                break;
            case 4:
                keyFrameWanted = true;
                break;
            case 3:
                for (Channel video : videos) {
                    video.close();
                }
                break;
            default:
                break;
        }
        return true;
    }

    /** The phone named its end of a video socket (4/2): that socket gets the desktop, now or once it is in. */
    private void startStream(int phonePort) {
        wantedPort = phonePort;
        for (Channel video : videos) {
            streamIfWanted(video);
        }
    }

    private synchronized void streamIfWanted(Channel video) {
        if (((InetSocketAddress) video.remoteAddress()).getPort() != wantedPort || streaming == video) {
            return;
        }
        streaming = video;
        keyFrameWanted = true;
        int[] frameNum = {0};
        ScheduledFuture<?> task = video.eventLoop().scheduleAtFixedRate(
                () -> sendPicture(video, frameNum), 0, FRAME_INTERVAL_MS, TimeUnit.MILLISECONDS);
        video.closeFuture().addListener(f -> task.cancel(false));
    }

    private void sendPicture(Channel video, int[] frameNum) {
        if (!video.isWritable()) {
            return;
        }
        if (keyFrameWanted) {
            keyFrameWanted = false;
            frameNum[0] = 0;
            sendNal(video, H264.sps(WIDTH, HEIGHT));
            sendNal(video, H264.pps());
            sendNal(video, H264.idr(WIDTH, HEIGHT, framesSent.get() & 0xFFFF));
        } else {
            frameNum[0] = (frameNum[0] + 1) & 0xF;
            sendNal(video, H264.skipped(WIDTH, HEIGHT, frameNum[0]));
        }
        framesSent.incrementAndGet();
    }

    private static void sendNal(Channel video, byte[] nal) {
        video.writeAndFlush(Unpooled.buffer(nal.length + 8).writeInt(nal.length).writeInt(nal[4] & 0x1F).writeBytes(nal));
    }

    @Override
    public void close() {
        videoPort.close();
    }

    /**
     * The stand-in's H.264 writer (Baseline, CAVLC, 4:2:0, frame_num of 4 bits, POC type 2): parameter sets,
     * IDR pictures of I_PCM macroblocks and P pictures skipping every macroblock, each an Annex-B NAL unit.
     */
    static final class H264 {
        private final ByteArrayOutputStream rbsp = new ByteArrayOutputStream();
        private int current;
        private int count;

        static byte[] sps(int width, int height) {
            H264 w = new H264();
            w.u(8, 66);
            w.u(8, 0);
            w.u(8, 31);
            w.ue(0);
            w.ue(0);
            w.ue(2);
            w.ue(1);
            w.u(1, 0);
            w.ue(width / 16 - 1);
            w.ue(height / 16 - 1);
            w.u(1, 1);
            w.u(1, 1);
            w.u(1, 0);
            w.u(1, 0);
            return w.nal(3, 7);
        }

        static byte[] pps() {
            H264 w = new H264();
            w.ue(0);
            w.ue(0);
            w.u(1, 0);
            w.u(1, 0);
            w.ue(0);
            w.ue(0);
            w.ue(0);
            w.u(1, 0);
            w.u(2, 0);
            w.se(0);
            w.se(0);
            w.se(0);
            w.u(1, 1);
            w.u(1, 0);
            w.u(1, 0);
            return w.nal(3, 8);
        }

        /** The desktop: a blue-grey background and a light window in the middle, one sample per macroblock. */
        static byte[] idr(int width, int height, int idrPicId) {
            H264 w = new H264();
            w.ue(0);
            w.ue(7);
            w.ue(0);
            w.u(4, 0);
            w.ue(idrPicId);
            w.u(1, 0);
            w.u(1, 0);
            w.se(0);
            w.ue(1);
            int mbWidth = width / 16;
            int mbHeight = height / 16;
            for (int y = 0; y < mbHeight; y++) {
                for (int x = 0; x < mbWidth; x++) {
                    boolean window = x > mbWidth / 4 && x < mbWidth * 3 / 4 && y > mbHeight / 4 && y < mbHeight * 3 / 4;
                    w.ue(25);
                    w.align();
                    w.samples(256, window ? 220 : 60 + y);
                    w.samples(64, window ? 128 : 150);
                    w.samples(64, window ? 128 : 110);
                }
            }
            return w.nal(3, 5);
        }

        static byte[] skipped(int width, int height, int frameNum) {
            H264 w = new H264();
            w.ue(0);
            w.ue(5);
            w.ue(0);
            w.u(4, frameNum);
            w.u(1, 0);
            w.u(1, 0);
            w.u(1, 0);
            w.se(0);
            w.ue(1);
            w.ue(width / 16 * (height / 16));
            return w.nal(2, 1);
        }

        private void u(int bits, int value) {
            for (int i = bits - 1; i >= 0; i--) {
                current = (current << 1) | ((value >>> i) & 1);
                if (++count == 8) {
                    rbsp.write(current);
                    current = 0;
                    count = 0;
                }
            }
        }

        private void ue(int value) {
            int bits = 32 - Integer.numberOfLeadingZeros(value + 1);
            u(bits - 1, 0);
            u(bits, value + 1);
        }

        private void se(int value) {
            ue(value <= 0 ? -2 * value : 2 * value - 1);
        }

        private void align() {
            while (count != 0) {
                u(1, 0);
            }
        }

        private void samples(int n, int value) {
            for (int i = 0; i < n; i++) {
                rbsp.write(value);
            }
        }

        /** Start code, NAL header, then the RBSP with its stop bit and emulation prevention bytes. */
        private byte[] nal(int refIdc, int type) {
            u(1, 1);
            align();
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            out.write(0);
            out.write(0);
            out.write(0);
            out.write(1);
            out.write((refIdc << 5) | type);
            int zeros = 0;
            for (byte b : rbsp.toByteArray()) {
                if (zeros >= 2 && (b & 0xFF) <= 3) {
                    out.write(3);
                    zeros = 0;
                }
                out.write(b);
                zeros = b == 0 ? zeros + 1 : 0;
            }
            return out.toByteArray();
        }
    }
}
