/*
 * Stand-in for the receiver's camera-stream part (command type 7), the panel window that shows the phone's
 * camera live (the app's CameraScreenLogic and VideoConnector talk to it):
 *  - answers ScreenShareRequest 7/2 with ScreenShareResponse 7/102 {resultType 1, videoPort} on a video port
 *    of its own, or with the refusal set by setAnswer (-100 error, -101 time limit, -102 refused, other: failReason);
 *  - once the phone's video socket is in, tells it the window size (WindowSize 7/105, sequence 0: the phone
 *    records only once it has a width) and reads the frames as the app writes them
 *    ([int len][int index][int frameType][bytes], ScreenProjectionEncoder with CTCP indexes at version 73);
 *  - takes the turns (ScreenShareWindowDirection 7/4) and the stop (7/3, closes the video socket);
 *  - can ask for a key frame (7/106) and end the stream (CloseBaseResponse 7/103).
 */
package standin.receiver;

import com.renvivex.easiair.protocol.CloseBaseResponse;
import com.renvivex.easiair.protocol.Message;
import com.renvivex.easiair.protocol.WindowSize;
import com.renvivex.easiair.protocol.screen.ScreenShareResponse;
import com.renvivex.easiair.protocol.screen.ScreenShareWindowDirection;

import io.netty.buffer.ByteBuf;
import io.netty.channel.Channel;
import io.netty.channel.ChannelHandlerContext;
import io.netty.channel.SimpleChannelInboundHandler;
import io.netty.handler.codec.LengthFieldBasedFrameDecoder;

import java.util.concurrent.atomic.AtomicInteger;

public final class CameraPart extends AnsweringPart {
    private final VideoPort videoPort;
    private final AtomicInteger frames = new AtomicInteger();
    private final AtomicInteger requests = new AtomicInteger();
    private volatile int windowWidth = 1920;
    private volatile int windowHeight = 1080;
    private volatile int orientation = -1;
    private volatile Channel session;
    private volatile Channel video;

    CameraPart(ReceiverStandIn receiver) {
        videoPort = new VideoPort(receiver, ch -> ch.pipeline()
                .addLast(new LengthFieldBasedFrameDecoder(8 << 20, 0, 4, 8, 0))
                .addLast(new FrameCounter()));
    }

    /** The window the phone's camera is shown in, told to the phone (7/105) when its video socket comes in. */
    public void setWindowSize(int width, int height) {
        windowWidth = width;
        windowHeight = height;
    }

    /** Whether a phone's video socket is connected. */
    public boolean isVideoConnected() {
        Channel channel = video;
        return channel != null && channel.isActive();
    }

    /** The stream requests (7/2) taken. */
    public int requests() {
        return requests.get();
    }

    /** The frames read from the video socket. */
    public int frames() {
        return frames.get();
    }

    /** The last orientation the phone reported (7/4), -1 before any. */
    public int orientation() {
        return orientation;
    }

    /** Asks the phone for a key frame (7/106). */
    public void requestKeyFrame() {
        Channel channel = session;
        if (channel != null) {
            ReceiverStandIn.send(channel, new Message(), 7, 106, 0);
        }
    }

    /** Ends the stream from the panel (7/103): type 1 quits, 2 asks first, other ends with a toast. */
    public void stop(int type) {
        Channel channel = session;
        if (channel != null) {
            CloseBaseResponse close = new CloseBaseResponse();
            close.setType(type);
            ReceiverStandIn.send(channel, close, 7, 103, 0);
        }
        closeVideo();
    }

    @Override
    public boolean take(Channel session, Message message) throws Exception {
        if (message.getCommandType() != 7) {
            return false;
        }
        switch (message.getCommandId()) {
            case 2:
                this.session = session;
                requests.incrementAndGet();
                ScreenShareResponse response = new ScreenShareResponse();
                if (answer(response)) {
                    response.setVideoPort(videoPort.open());
                }
                ReceiverStandIn.send(session, response, 7, 102, message.getSequence());
                break;
            case 4:
                orientation = ((ScreenShareWindowDirection) message).getOrientation();
                break;
            case 3:
                closeVideo();
                break;
            default:
                break;
        }
        return true;
    }

    private void closeVideo() {
        Channel channel = video;
        video = null;
        if (channel != null) {
            channel.close();
        }
    }

    @Override
    public void close() {
        closeVideo();
        videoPort.close();
    }

    private final class FrameCounter extends SimpleChannelInboundHandler<ByteBuf> {
        @Override
        public void channelActive(ChannelHandlerContext ctx) throws Exception {
            video = ctx.channel();
            Channel channel = session;
            if (channel != null) {
                WindowSize size = new WindowSize();
                size.setScreenWidth(windowWidth);
                size.setScreenHeight(windowHeight);
                ReceiverStandIn.send(channel, size, 7, 105, 0);
            }
            super.channelActive(ctx);
        }

        @Override
        protected void channelRead0(ChannelHandlerContext ctx, ByteBuf frame) {
            frames.incrementAndGet();
        }
    }
}
