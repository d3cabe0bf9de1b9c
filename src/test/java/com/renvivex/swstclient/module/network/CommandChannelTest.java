package com.renvivex.swstclient.module.network;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import com.renvivex.easiair.protocol.Message;
import com.renvivex.easiair.protocol.connect.ConnectRequest;
import com.renvivex.easiair.protocol.connect.ConnectResponse;
import com.renvivex.easiair.protocol.heartbeat.HeartBeatMessage;
import com.renvivex.swstclient.module.base.component.RxBus;
import com.renvivex.swstclient.module.base.component.action.ActionEvent;
import com.renvivex.swstclient.module.base.component.action.HeartbeatAction;
import com.renvivex.swstclient.module.network.util.MessageUtil;

import app.AppContext;

import io.netty.channel.Channel;
import io.netty.handler.timeout.IdleStateEvent;
import io.reactivex.disposables.CompositeDisposable;

import java.net.ServerSocket;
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

/** The command channel to the receiver, the routing of its messages, the heartbeat. */
@RunWith(RobolectricTestRunner.class)
public class CommandChannelTest {
    private final CompositeDisposable subscriptions = new CompositeDisposable();
    private final BlockingQueue<ActionEvent> connectEvents = new LinkedBlockingQueue<>();
    private StandInReceiver receiver;
    private CommandConnector connector;

    @Before
    public void setUp() {
        AppContext.init(RuntimeEnvironment.getApplication());
        receiver = new StandInReceiver();
        connector = (CommandConnector) AppContext.getNetService().getMessageSender();
        subscriptions.add(RxBus.observableOfActions(ActionEvent.class,
                "ConnectServerLogic.action_connect_complete", "ConnectServerLogic.action_connect_failed",
                "ConnectServerLogic.action_receive", "ConnectServerLogic.action_server_disconnect")
                .subscribe(connectEvents::add));
    }

    @After
    public void tearDown() {
        subscriptions.clear();
        connector.disconnect();
        receiver.close();
    }

    private ActionEvent nextEvent(String name) throws InterruptedException {
        long end = System.currentTimeMillis() + 5000;
        while (System.currentTimeMillis() < end) {
            ShadowLooper.idleMainLooper();
            ActionEvent e = connectEvents.poll(50, TimeUnit.MILLISECONDS);
            if (e != null && name.equals(e.getAction())) {
                return e;
            }
        }
        return null;
    }

    private void connect() throws Exception {
        connector.connectToServer("127.0.0.1", receiver.startCommandPort(), false, 1);
        ActionEvent complete = nextEvent("ConnectServerLogic.action_connect_complete");
        assertNotNull("connect complete", complete);
        assertEquals(1, complete.getArg1());
        assertEquals(Boolean.FALSE, complete.getObj());
        assertTrue(connector.isConnected());
    }

    @Test
    public void requestAndResponseTravelFramedWithSequence() throws Exception {
        connect();
        // ConnectServerLogic (created by ShareApplication) opens the session with the first request
        assertEquals(101, receiver.next(1, 1).getSequence());
        ConnectRequest request = new ConnectRequest();
        request.setDeviceName("Phone");
        int sequence = MessageUtil.sendMessageForSequence((byte) 1, (byte) 1, request);
        assertEquals(102, sequence);

        Message got = receiver.next(1, 1);
        assertTrue(got instanceof ConnectRequest);
        assertEquals(102, got.getSequence());
        assertEquals(73, got.getVersion());
        assertEquals("Phone", ((ConnectRequest) got).getDeviceName());

        ConnectResponse response = new ConnectResponse();
        response.setResultType(1);
        response.setReceiverVersion("3.5.0");
        receiver.send(response, 1, 101, sequence);
        ActionEvent receive = nextEvent("ConnectServerLogic.action_receive");
        assertNotNull(receive);
        assertTrue(receive.getMessage() instanceof ConnectResponse);
        assertEquals("3.5.0", ((ConnectResponse) receive.getMessage()).getReceiverVersion());
        // the next request gets the next sequence
        assertEquals(103, AppContext.getMessageSender().sendCommandForSequence((byte) 6, (byte) 3));
        assertEquals(103, receiver.next(6, 3).getSequence());
    }

    @Test
    public void refusedConnectionIsReportedWithItsAddressSource() throws Exception {
        int closedPort;
        try (ServerSocket socket = new ServerSocket(0)) {
            closedPort = socket.getLocalPort();
        }
        connector.connectToServer("127.0.0.1", closedPort, false, 2);
        ActionEvent failed = nextEvent("ConnectServerLogic.action_connect_failed");
        assertNotNull(failed);
        assertEquals(2, failed.getArg1());
        assertTrue(!connector.isConnected());
    }

    @Test
    public void heartbeatOnWriteIdleAndDisconnectAfterThreeSilentReads() throws Exception {
        BlockingQueue<HeartbeatAction> beats = new LinkedBlockingQueue<>();
        subscriptions.add(RxBus.getInstance().observable(HeartbeatAction.class).subscribe(beats::add));
        connect();
        Channel channel = connector.getConnectFuture().channel();

        channel.pipeline().fireUserEventTriggered(IdleStateEvent.FIRST_WRITER_IDLE_STATE_EVENT);
        Message beat = receiver.next(0, 0);
        assertTrue(beat instanceof HeartBeatMessage);
        assertTrue(((HeartBeatMessage) beat).getSentTimeMs() > 0);
        assertEquals(0, beat.getSequence());

        // the receiver's answer is routed to the heartbeat logic and resets the missed count
        channel.pipeline().fireUserEventTriggered(IdleStateEvent.READER_IDLE_STATE_EVENT);
        assertNotNull(receiver.next(0, 0));
        receiver.send(new HeartBeatMessage(), 0, 0, 0);
        assertNotNull(beats.poll(5, TimeUnit.SECONDS));

        for (int i = 0; i < 2; i++) {
            channel.pipeline().fireUserEventTriggered(IdleStateEvent.READER_IDLE_STATE_EVENT);
            assertNotNull("heartbeat " + i, receiver.next(0, 0));
        }
        Thread.sleep(200);
        ShadowLooper.idleMainLooper();
        assertEquals(null, pollEvent("ConnectServerLogic.action_server_disconnect"));
        channel.pipeline().fireUserEventTriggered(IdleStateEvent.READER_IDLE_STATE_EVENT);
        assertNotNull(nextEvent("ConnectServerLogic.action_server_disconnect"));
    }

    private ActionEvent pollEvent(String name) {
        for (ActionEvent e : connectEvents) {
            if (name.equals(e.getAction())) {
                return e;
            }
        }
        return null;
    }
}
