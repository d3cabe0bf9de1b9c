/*
 * Stand-in for the receiver's remote-control part (command type 3), the panel's input from the phone (the
 * app's MouseControllerLogic and ControllerConnector talk to it), for the remote controller (requestType 1)
 * and the remote desktop's reverse touch (requestType 2):
 *  - answers RemoteControlRequest 3/1 with RemoteControlResponse 3/101 {resultType 1, port} naming a UDP port
 *    of its own, or with the refusal set by setAnswer (-100 failed, -101 occupied, -102 refused, other: failReason);
 *  - receives on that port the datagrams (3/21-3/29 touch pad, mouse, scroller, gyroscope; 3/61-3/63 keys) and
 *    decodes them with the project's codec (UdpMessageDecoder: ShareInfo without length prefix);
 *  - takes the typed text on the command channel (InputText 3/3, backspace 3/4) into its text field, and the
 *    end of the control (3/2).
 */
package standin.receiver;

import com.renvivex.easiair.protocol.Message;
import com.renvivex.easiair.protocol.UdpMessageWrapper;
import com.renvivex.easiair.protocol.codec.UdpMessageDecoder;
import com.renvivex.easiair.protocol.remotecontrol.InputText;
import com.renvivex.easiair.protocol.remotecontrol.RemoteControlRequest;
import com.renvivex.easiair.protocol.remotecontrol.RemoteControlResponse;

import io.netty.bootstrap.Bootstrap;
import io.netty.channel.Channel;
import io.netty.channel.ChannelHandlerContext;
import io.netty.channel.ChannelInitializer;
import io.netty.channel.EventLoopGroup;
import io.netty.channel.SimpleChannelInboundHandler;
import io.netty.channel.nio.NioEventLoopGroup;
import io.netty.channel.socket.nio.NioDatagramChannel;

import java.net.InetSocketAddress;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.TimeUnit;

public final class ControlPart extends AnsweringPart {
    private final ReceiverStandIn receiver;
    private final List<Message> inputs = new CopyOnWriteArrayList<>();
    private final StringBuilder text = new StringBuilder();
    private volatile int requestType;
    private volatile boolean controlling;
    private EventLoopGroup group;
    private Channel udp;

    ControlPart(ReceiverStandIn receiver) {
        this.receiver = receiver;
    }

    /** The type of the last control request: 1 the remote controller, 2 the remote desktop; 0 before any. */
    public int requestType() {
        return requestType;
    }

    /** Whether a control was granted and not ended (3/2) since. */
    public boolean isControlling() {
        return controlling;
    }

    /** The UDP input received so far, decoded (UdpPoint, UdpKeyDirection, UdpKeyVolume, UdpKeyFunction). */
    public List<Message> inputs() {
        return inputs;
    }

    /** Whether UDP input of this command id came in (26 a left click, 25 a move, 61 a D-pad key, ...). */
    public boolean received(int commandId) {
        for (Message input : inputs) {
            if (input.getCommandId() == commandId) {
                return true;
            }
        }
        return false;
    }

    /** The panel's text field: the typed text (3/3) less the backspaces (3/4). */
    public String text() {
        synchronized (text) {
            return text.toString();
        }
    }

    @Override
    public boolean take(Channel session, Message message) throws Exception {
        if (message.getCommandType() != 3) {
            return false;
        }
        switch (message.getCommandId()) {
            case 1:
                requestType = ((RemoteControlRequest) message).getRequestType();
                RemoteControlResponse response = new RemoteControlResponse();
                if (answer(response)) {
                    response.setPort(openUdp());
                    controlling = true;
                }
                ReceiverStandIn.send(session, response, 3, 101, message.getSequence());
                break;
            case 2:
                controlling = false;
                break;
            case 3:
                synchronized (text) {
                    text.append(((InputText) message).getContent());
                }
                break;
            case 4:
                synchronized (text) {
                    if (text.length() > 0) {
                        text.setLength(text.length() - 1);
                    }
                }
                break;
            default:
                break;
        }
        return true;
    }

    private synchronized int openUdp() throws InterruptedException {
        if (udp == null) {
            group = new NioEventLoopGroup(1);
            udp = new Bootstrap().group(group).channel(NioDatagramChannel.class)
                    .handler(new ChannelInitializer<NioDatagramChannel>() {
                        @Override
                        protected void initChannel(NioDatagramChannel ch) {
                            ch.pipeline().addLast(new UdpMessageDecoder()).addLast(new InputHandler());
                        }
                    }).bind(new InetSocketAddress(receiver.getAddress(), 0)).sync().channel();
        }
        return ((InetSocketAddress) udp.localAddress()).getPort();
    }

    @Override
    public synchronized void close() {
        if (udp != null) {
            udp.close();
            group.shutdownGracefully(0, 1, TimeUnit.SECONDS).syncUninterruptibly();
            udp = null;
        }
    }

    private final class InputHandler extends SimpleChannelInboundHandler<UdpMessageWrapper> {
        @Override
        protected void channelRead0(ChannelHandlerContext ctx, UdpMessageWrapper wrapper) {
            inputs.add(wrapper.getMessage());
        }
    }
}
