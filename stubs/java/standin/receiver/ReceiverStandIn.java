/*
 * Stand-in for the TV/panel receiver, the device the app shares to; the project does not contain it.
 * A plain receiver speaking the project's own protocol, started beside the app (README, "Run the
 * receiver stand-in"):
 *  - command channel over TCP with the project's easiair codec (varint32 length + ShareInfo, version 73,
 *    a JSON body always present): answers ConnectRequest (1/1) with ConnectResponse (1/101), reports
 *    its licence state (ActiveState 1/109), echoes heartbeats (0/0) and can close the session (1/102);
 *  - answers SSDP searches for _sspcast._tcp on UDP port 1990 (libdiscovery's format) from its own address;
 *  - shows a PIN for its own address and port through the pin stand-in (pinlib PINManager).
 * Licence: individual purchase supported, not activated (unpaid), its function list naming what is usable
 * unpaid (all but the remote desktop); only setActivated(..) changes that.
 */
package standin.receiver;

import com.renvivex.easiair.protocol.Message;
import com.renvivex.easiair.protocol.codec.CommandDecoder;
import com.renvivex.easiair.protocol.codec.MessageDecoder;
import com.renvivex.easiair.protocol.codec.MessageEncoder;
import com.renvivex.easiair.protocol.connect.ActiveState;
import com.renvivex.easiair.protocol.connect.ConnectRequest;
import com.renvivex.easiair.protocol.connect.ConnectResponse;
import com.renvivex.easiair.protocol.heartbeat.HeartBeatMessage;
import com.renvivex.pinlib.PINManager;

import io.netty.bootstrap.ServerBootstrap;
import io.netty.channel.Channel;
import io.netty.channel.ChannelHandlerContext;
import io.netty.channel.ChannelInitializer;
import io.netty.channel.EventLoopGroup;
import io.netty.channel.SimpleChannelInboundHandler;
import io.netty.channel.nio.NioEventLoopGroup;
import io.netty.channel.socket.SocketChannel;
import io.netty.channel.socket.nio.NioServerSocketChannel;
import io.netty.handler.codec.protobuf.ProtobufEncoder;
import io.netty.handler.codec.protobuf.ProtobufVarint32LengthFieldPrepender;

import java.io.IOException;
import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.MulticastSocket;
import java.net.NetworkInterface;
import java.net.SocketTimeoutException;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.Map;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.CopyOnWriteArraySet;
import java.util.concurrent.TimeUnit;

public final class ReceiverStandIn implements AutoCloseable {
    public static final String SERVICE_TYPE = "_sspcast._tcp";
    public static final int SSDP_PORT = 1990;
    public static final String[] SSDP_GROUPS = {"239.255.255.250", "239.255.255.150"};
    public static final int PROTOCOL_VERSION = 73;
    public static final String RECEIVER_VERSION = "3.5.0";
    /** The receivers' usual command port (libdiscovery BLEConstants.COMMAND_PORT_ARRAY[0]). */
    public static final int DEFAULT_PORT = 7385;
    private static final int PIN_LENGTH = 15;
    private static final String CRLF = "\r\n";

    private final String name;
    private final String uuid;
    private final String password;
    private final EventLoopGroup group = new NioEventLoopGroup(2);
    private final Set<Channel> sessions = new CopyOnWriteArraySet<>();
    private volatile boolean answeringHeartbeats = true;
    private final Channel commandServer;
    private final int port;
    private final String pin;
    private final InetAddress address;
    private final MulticastSocket ssdpSocket;
    private final DatagramSocket replySocket;
    private final Thread ssdpThread;
    private volatile boolean activated;
    private volatile boolean closed;
    /** The parts of the receiver for each job (mirroring, camera, desktop, media, ...), asked in turn. */
    private final java.util.List<Part> parts = new java.util.concurrent.CopyOnWriteArrayList<>();
    /** Screen mirroring (type 6) and the full-screen window messages (1/5, 1/106): ScreenPart. */
    public final ScreenPart screen = add(new ScreenPart(this));
    /** Media casts (8), photos (9, 14) and documents (11), both ways: MediaPart. */
    public final MediaPart media = add(new MediaPart(this));
    /** The other devices sharing to the receiver and its locks (1/114, 1/112, 1/110, 1/118; takes 1/15, 1/13). */
    public final DevicePart devices = add(new DevicePart(this));

    /** One job's part of the receiver: it takes the phone's messages of its command types. */
    interface Part {
        /** Whether it took the message (of a session of the phone's). */
        boolean take(Channel session, Message message) throws Exception;

        default void close() {
        }
    }

    public final CameraPart camera = add(new CameraPart(this));
    public final DesktopPart desktop = add(new DesktopPart(this));
    public final ControlPart control = add(new ControlPart(this));

    /**
     * Starts the receiver: the command port (0 = any free one), then its PIN and the SSDP answers.
     * Its address is the one its PIN names (the pin stand-in takes the first up non-loopback IPv4).
     * A non-empty password (4 digits) makes the app ask for it in its PIN dialog.
     */
    public static ReceiverStandIn start(String name, int port, String password) throws Exception {
        return new ReceiverStandIn(name, port, password);
    }

    private ReceiverStandIn(String name, int port, String password) throws Exception {
        this.name = name;
        this.uuid = UUID.randomUUID().toString();
        this.password = password == null ? "" : password;
        commandServer = new ServerBootstrap().group(group).channel(NioServerSocketChannel.class)
                .childHandler(new ChannelInitializer<SocketChannel>() {
                    @Override
                    protected void initChannel(SocketChannel ch) {
                        ch.pipeline().addLast(new CommandDecoder()).addLast(new MessageDecoder())
                                .addLast(new ProtobufVarint32LengthFieldPrepender()).addLast(new ProtobufEncoder())
                                .addLast(new MessageEncoder())
                                .addLast(new SessionHandler());
                    }
                }).bind(port).sync().channel();
        this.port = ((InetSocketAddress) commandServer.localAddress()).getPort();
        pin = PINManager.generatePIN(PIN_LENGTH, this.port);
        Map<String, Integer> named = pin == null ? null : PINManager.parsePIN(pin, 0);
        if (named == null) {
            close();
            throw new IllegalStateException("the pin stand-in gives no PIN for port " + this.port);
        }
        int ip = named.get("ip");
        address = InetAddress.getByAddress(new byte[]{(byte) (ip >>> 24), (byte) (ip >>> 16), (byte) (ip >>> 8), (byte) ip});
        if (address.isLoopbackAddress()) {
            close();
            throw new IllegalStateException("no up non-loopback IPv4 address here (the app ignores loopback)");
        }
        NetworkInterface nif = NetworkInterface.getByInetAddress(address);
        ssdpSocket = new MulticastSocket(null);
        ssdpSocket.setReuseAddress(true);
        ssdpSocket.bind(new InetSocketAddress(SSDP_PORT));
        ssdpSocket.setSoTimeout(200);
        for (String g : SSDP_GROUPS) {
            ssdpSocket.joinGroup(new InetSocketAddress(InetAddress.getByName(g), SSDP_PORT), nif);
        }
        replySocket = new DatagramSocket(new InetSocketAddress(address, 0));
        ssdpThread = new Thread(this::answerSearches, "receiver-standin-ssdp");
        ssdpThread.setDaemon(true);
        ssdpThread.start();
    }

    public String getName() {
        return name;
    }

    /** The device id announced as USN (a UUID, as the app expects). */
    public String getUuid() {
        return uuid;
    }

    public InetAddress getAddress() {
        return address;
    }

    public int getPort() {
        return port;
    }

    /** The PIN shown on the receiver's screen: its address and command port through the pin stand-in. */
    public String getPin() {
        return pin;
    }

    /** The licence state reported to the phone (1/109); false (unpaid) unless a test sets it. */
    public void setActivated(boolean activated) {
        this.activated = activated;
        for (Channel session : sessions) {
            send(session, activeState(), 1, 109, 0);
        }
    }

    /** A receiver that hangs: it stops (false) or goes back (true) to echoing heartbeats. */
    public void setAnsweringHeartbeats(boolean answering) {
        answeringHeartbeats = answering;
    }

    /** Closes every session from the receiver's side: a disconnect (1/102), then the socket. */
    public void closeSessions() {
        for (Channel session : sessions) {
            send(session, new Message(), 1, 102, 0).addListener(f -> session.close());
        }
    }

    private ActiveState activeState() {
        ActiveState state = new ActiveState();
        state.setActivated(activated ? 1 : 0);
        return state;
    }

    /** The sessions the phones have open, newest last. */
    public Set<Channel> sessions() {
        return sessions;
    }

    <T extends Part> T add(T part) {
        parts.add(part);
        return part;
    }

    static io.netty.channel.ChannelFuture send(Channel channel, Message message, int type, int id, int sequence) {
        message.buildBaseMessage((byte) type, (byte) id, sequence);
        message.setVersion((byte) PROTOCOL_VERSION);
        message.setTimestamp(System.currentTimeMillis());
        return channel.writeAndFlush(message);
    }

    private final class SessionHandler extends SimpleChannelInboundHandler<Message> {
        @Override
        public void channelActive(ChannelHandlerContext ctx) throws Exception {
            sessions.add(ctx.channel());
            super.channelActive(ctx);
        }

        @Override
        public void channelInactive(ChannelHandlerContext ctx) throws Exception {
            sessions.remove(ctx.channel());
            super.channelInactive(ctx);
        }

        @Override
        protected void channelRead0(ChannelHandlerContext ctx, Message message) throws Exception {
            int type = message.getCommandType();
            int id = message.getCommandId();
            if (type == 0 && id == 0) {
                if (!answeringHeartbeats) {
                    return;
                }
                HeartBeatMessage answer = new HeartBeatMessage();
                if (message instanceof HeartBeatMessage) {
                    answer.setSentTimeMs(((HeartBeatMessage) message).getSentTimeMs());
                }
                answer.setReceivedTimeMs(System.currentTimeMillis());
                send(ctx.channel(), answer, 0, 0, message.getSequence());
            } else if (type == 1 && id == 1) {
                ConnectRequest request = (ConnectRequest) message;
                System.out.println("receiver stand-in: connect request from " + request.getDeviceName()
                        + " (" + ctx.channel().remoteAddress() + ")");
                send(ctx.channel(), connectResponse(), 1, 101, message.getSequence());
                send(ctx.channel(), activeState(), 1, 109, 0);
            } else {
                for (Part part : parts) {
                    if (part.take(ctx.channel(), message)) {
                        return;
                    }
                }
            }
        }

        @Override
        public void exceptionCaught(ChannelHandlerContext ctx, Throwable cause) {
            System.out.println("receiver stand-in: session error " + cause);
            ctx.close();
        }
    }

    private ConnectResponse connectResponse() {
        ConnectResponse response = new ConnectResponse();
        response.setResultType(1);
        response.setDeviceUuid(uuid);
        response.setReceiverType(1);
        response.setReceiverName(name);
        response.setReceiverVersion(RECEIVER_VERSION);
        response.setFlavor("");
        response.setControlMode(0);
        // unpaid, a receiver selling its functions one by one names those usable without a purchase: all the
        // phone offers (AppConfig.getFunctions) but the remote desktop (4)
        response.setFunctions(new int[]{1, 3, 5, 6, 7, 8, 9, 11, 14, 18, 19, 20, 21});
        response.setMaxWindowCount(6);
        response.setInSameNetwork(true);
        response.setSupportIndividualPurchase(true);
        response.setServerCountdown(!activated); // an unpaid receiver's time limit in minutes (the -101 dialog names it)
        response.setServerCountdownTime(15);
        return response;
    }

    // ------------------------------------------------ SSDP ------------------------------------------------

    private void answerSearches() {
        byte[] buffer = new byte[2048];
        while (!closed) {
            DatagramPacket packet = new DatagramPacket(buffer, buffer.length);
            try {
                ssdpSocket.receive(packet);
            } catch (SocketTimeoutException e) {
                continue;
            } catch (IOException e) {
                if (!closed) {
                    System.out.println("receiver stand-in: SSDP receive failed " + e);
                }
                return;
            }
            String text = new String(packet.getData(), packet.getOffset(), packet.getLength(), StandardCharsets.UTF_8);
            if (text.startsWith("M-SEARCH * HTTP/1.1") && text.contains("\nST: " + SERVICE_TYPE + "\r")) {
                sendSsdp(searchResponse(), packet.getAddress(), packet.getPort());
            }
        }
    }

    private void sendSsdp(String text, InetAddress to, int toPort) {
        byte[] bytes = text.getBytes(StandardCharsets.UTF_8);
        try {
            replySocket.send(new DatagramPacket(bytes, bytes.length, to, toPort));
        } catch (IOException e) {
            System.out.println("receiver stand-in: SSDP send to " + to + " failed " + e);
        }
    }

    /** The answer to M-SEARCH as libdiscovery's SsdpMessages.buildResponse writes it. */
    String searchResponse() {
        return "HTTP/1.1 200 OK" + CRLF
                + "CACHE-CONTROL: max-age=1800" + CRLF
                + "LOCATION: " + address.getHostAddress() + ":" + port + CRLF
                + "ST: " + SERVICE_TYPE + CRLF
                + "USN: " + uuid + CRLF
                + "NAME: " + name + CRLF
                + "SSP-DATA: {\"pv\":\"" + PROTOCOL_VERSION + "\",\"dv\":\"" + RECEIVER_VERSION
                + "\",\"ps\":\"" + passwordCheck() + "\",\"pin\":\"" + pin + "\"}" + CRLF;
    }

    /** "ps": what the app compares a typed PIN with (MD5 lower-case hex, characters 8..24), "" without one. */
    private String passwordCheck() {
        if (password.isEmpty()) {
            return "";
        }
        try {
            StringBuilder hex = new StringBuilder();
            for (byte b : MessageDigest.getInstance("MD5").digest(password.getBytes(StandardCharsets.UTF_8))) {
                hex.append(String.format("%02x", b));
            }
            return hex.substring(8, 24);
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    /** Tells the groups the receiver is gone (libdiscovery's bye), so lists drop it at once. */
    private void sayBye() {
        String bye = "NOTIFY * HTTP/1.1" + CRLF
                + "CACHE-CONTROL: max-age=1800" + CRLF
                + "NTS: ssdp:bye" + CRLF
                + "ST: " + SERVICE_TYPE + CRLF
                + "USN: " + uuid + CRLF
                + "NAME: " + name + CRLF;
        for (String g : SSDP_GROUPS) {
            try {
                sendSsdp(bye, InetAddress.getByName(g), SSDP_PORT);
            } catch (IOException e) {
                System.out.println("receiver stand-in: bye failed " + e);
            }
        }
    }

    @Override
    public void close() {
        if (closed) {
            return;
        }
        closed = true;
        for (Part part : parts) {
            part.close();
        }
        if (replySocket != null) {
            sayBye();
            replySocket.close();
        }
        if (ssdpSocket != null) {
            ssdpSocket.close();
        }
        if (commandServer != null) {
            commandServer.close();
        }
        group.shutdownGracefully(0, 1, TimeUnit.SECONDS).syncUninterruptibly();
    }

    /**
     * java -Djava.library.path=target/native -cp target/classes:$(cat target/classpath.txt) \
     *     standin.receiver.ReceiverStandIn [--name NAME] [--port PORT] [--password 1234]
     */
    public static void main(String[] args) throws Exception {
        String name = "Receiver stand-in";
        int port = DEFAULT_PORT;
        String password = "";
        for (int i = 0; i + 1 < args.length; i += 2) {
            switch (args[i]) {
                case "--name": name = args[i + 1]; break;
                case "--port": port = Integer.parseInt(args[i + 1]); break;
                case "--password": password = args[i + 1]; break;
                default: throw new IllegalArgumentException("unknown option " + args[i]);
            }
        }
        ReceiverStandIn receiver = start(name, port, password);
        Runtime.getRuntime().addShutdownHook(new Thread(receiver::close));
        System.out.println("LOCATION: " + receiver.getAddress().getHostAddress() + ":" + receiver.getPort());
        System.out.println("PIN: " + receiver.getPin());
        System.out.println("NAME: " + name);
        System.out.println("USN: " + receiver.getUuid());
        System.out.flush();
        Thread.currentThread().join();
    }
}
