package com.renvivex.swstclient.module.network;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.renvivex.easiair.protocol.remotecontrol.UdpPoint;
import com.renvivex.libmediacodec.model.AbsPayload;
import com.renvivex.swstclient.AppConfig;
import com.renvivex.swstclient.module.base.api.network.FileConnector;
import com.renvivex.swstclient.module.base.api.network.InputConnector;
import com.renvivex.swstclient.module.base.api.network.IRelayServer;
import com.renvivex.swstclient.module.base.component.RxBus;
import com.renvivex.swstclient.module.base.component.action.ActionEvent;
import com.renvivex.swstclient.module.base.component.action.RemoteDesktopAction;
import com.renvivex.swstclient.module.base.component.action.ScreenAction;
import com.talretec.libdatastore.DataStoreInitializer;
import com.talretec.libshareprotocol.proto.ShareProto.ShareInfo;

import app.AppContext;
import app.device.ResultListener;

import io.netty.buffer.Unpooled;
import io.reactivex.disposables.CompositeDisposable;

import java.io.File;
import java.io.InputStream;
import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.ByteBuffer;
import java.nio.file.Files;
import java.util.Arrays;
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

/** Refused mirror port, remote desktop and relay, UDP control, file push. */
@RunWith(RobolectricTestRunner.class)
public class MediaChannelsTest {
    private final CompositeDisposable subscriptions = new CompositeDisposable();
    private final BlockingQueue<Object> events = new LinkedBlockingQueue<>();
    private StandInReceiver receiver;

    @Before
    public void setUp() throws Exception {
        AppContext.init(RuntimeEnvironment.getApplication());
        new DataStoreInitializer().create(RuntimeEnvironment.getApplication());
        AppConfig.getInstance().setProtoVersion(73);
        receiver = new StandInReceiver();
        subscriptions.add(RxBus.getInstance().observable(Object.class).subscribe(events::add));
        AppContext.getNetService().getMessageSender().connectToServer("127.0.0.1", receiver.startCommandPort(), false, 1);
        long end = System.currentTimeMillis() + 5000;
        while (!AppContext.getNetService().getMessageSender().isConnected() && System.currentTimeMillis() < end) {
            Thread.sleep(20);
        }
    }

    @After
    public void tearDown() {
        subscriptions.clear();
        AppContext.getNetService().getVideoConnector().disconnect();
        AppContext.getNetService().getInputConnector().disconnect();
        AppContext.getNetService().getRemoteDesktopConnector().disConnect(true);
        AppContext.getNetService().getMessageSender().disconnect();
        receiver.close();
    }

    private <T> T nextEvent(Class<T> type, String name) throws InterruptedException {
        long end = System.currentTimeMillis() + 5000;
        while (System.currentTimeMillis() < end) {
            ShadowLooper.idleMainLooper();
            Object e = events.poll(50, TimeUnit.MILLISECONDS);
            if (type.isInstance(e) && name.equals(((com.renvivex.swstclient.module.base.component.action.BaseAction) e).getAction())) {
                return type.cast(e);
            }
        }
        return null;
    }

    @Test
    public void refusedMirrorPortIsReported() throws Exception {
        int closedPort;
        try (ServerSocket socket = new ServerSocket(0)) {
            closedPort = socket.getLocalPort();
        }
        AppContext.getNetService().getVideoConnector().connectToServer(closedPort, 1, false);
        assertNotNull(nextEvent(ScreenAction.class, "ScreenProjectionLogic.action_connect_failed"));
        assertFalse(AppContext.getNetService().getVideoConnector().isConnected());
        assertFalse(AppContext.getNetService().getVideoConnector().reconnect());
    }

    @Test
    public void pushedFileIsCompleteAfterExactlyItsSize() throws Exception {
        byte[] content = new byte[100_000];
        for (int i = 0; i < content.length; i++) {
            content[i] = (byte) (i * 7);
        }
        try (ServerSocket server = new ServerSocket(0)) {
            File target = new File(RuntimeEnvironment.getApplication().getCacheDir(), "push/doc.bin");
            FileConnector client = AppContext.getNetService().createFileConnector("127.0.0.1",
                    server.getLocalPort(), target.getPath(), content.length);
            BlockingQueue<Object> results = new LinkedBlockingQueue<>();
            client.addListener(new ResultListener() {
                @Override
                public void onError(Exception e) {
                    results.add(e);
                }

                @Override
                public void onSuccess(Object result) {
                    results.add(result);
                }
            });
            assertTrue(client.connect());
            try (Socket peer = server.accept()) {
                assertEquals(client.getLocalPort(), peer.getPort());
                peer.getOutputStream().write(content, 0, 50_000);
                peer.getOutputStream().flush();
                assertNull(results.poll(300, TimeUnit.MILLISECONDS));
                peer.getOutputStream().write(content, 50_000, 50_000);
                assertEquals(target.getPath(), results.poll(5, TimeUnit.SECONDS));
            }
            assertArrayEquals(content, Files.readAllBytes(target.toPath()));
            client.disconnect();
        }
    }

    @Test
    public void fileClientWithoutServerFails() throws Exception {
        int closedPort;
        try (ServerSocket socket = new ServerSocket(0)) {
            closedPort = socket.getLocalPort();
        }
        File target = new File(RuntimeEnvironment.getApplication().getCacheDir(), "push/none.bin");
        FileConnector client = AppContext.getNetService().createFileConnector("127.0.0.1", closedPort, target.getPath(), 10);
        assertFalse(client.connect());
        client.disconnect();
    }

    @Test
    public void remoteControlGoesAsOneDatagramPerMessage() throws Exception {
        try (DatagramSocket socket = new DatagramSocket(0, java.net.InetAddress.getByName("127.0.0.1"))) {
            socket.setSoTimeout(5000);
            InputConnector input = AppContext.getNetService().getInputConnector();
            input.bindPort(socket.getLocalPort());
            UdpPoint point = new UdpPoint();
            point.buildBaseMessage((byte) 3, (byte) 21, 0);
            point.setVersion((byte) 73);
            long end = System.currentTimeMillis() + 5000;
            DatagramPacket packet = new DatagramPacket(new byte[2048], 2048);
            boolean got = false;
            while (!got && System.currentTimeMillis() < end) {
                input.sendMessage(point);
                try {
                    socket.setSoTimeout(200);
                    socket.receive(packet);
                    got = true;
                } catch (java.net.SocketTimeoutException notBoundYet) {
                    // the bind completes asynchronously
                }
            }
            assertTrue(got);
            ShareInfo info = ShareInfo.parseFrom(Arrays.copyOf(packet.getData(), packet.getLength()));
            assertEquals(3, info.getLevel());
            assertEquals(21, info.getIndex());
            assertEquals(73, info.getVersion());
        }
    }

    @Test
    public void desktopFramesReachTheListenerAndTheRelayPeers() throws Exception {
        StandInReceiver.RawPort desktop = receiver.startRawPort();
        IRelayServer relay = AppContext.getNetService().getRelayServer();
        relay.startServer();
        BlockingQueue<AbsPayload> frames = new LinkedBlockingQueue<>();
        AppContext.getNetService().getRemoteDesktopConnector().setPayloadDataListener(frames::add);
        AppContext.getNetService().getRemoteDesktopConnector().connectToServer("127.0.0.1", desktop.port, true);
        RemoteDesktopAction start = nextEvent(RemoteDesktopAction.class, "RemoteDesktopLogic.start_request");
        assertNotNull(start);
        assertTrue(start.getArg2().startsWith("127.0.0.1:"));

        long end = System.currentTimeMillis() + 5000;
        while (relay.getServerPort() == 0 && System.currentTimeMillis() < end) {
            Thread.sleep(20);
        }
        try (Socket peer = new Socket("127.0.0.1", relay.getServerPort())) {
            assertNotNull(nextEvent(RemoteDesktopAction.class, "RemoteDesktopLogic.request_key_frame"));
            byte[] data = {0, 0, 0, 1, 0x65, 9, 9};
            desktop.peer.writeAndFlush(Unpooled.buffer().writeInt(data.length).writeInt(40).writeBytes(data)).sync();

            AbsPayload frame = frames.poll(5, TimeUnit.SECONDS);
            assertNotNull(frame);
            assertArrayEquals(data, frame.getData());
            assertEquals(40, frame.getTimeStamp());

            peer.setSoTimeout(5000);
            InputStream in = peer.getInputStream();
            byte[] relayed = new byte[8 + data.length];
            int read = 0;
            while (read < relayed.length) {
                read += in.read(relayed, read, relayed.length - read);
            }
            ByteBuffer b = ByteBuffer.wrap(relayed);
            assertEquals(data.length, b.getInt());
            assertEquals(40, b.getInt());
            assertArrayEquals(data, Arrays.copyOfRange(relayed, 8, relayed.length));
        } finally {
            relay.releaseServer();
        }
    }
}
