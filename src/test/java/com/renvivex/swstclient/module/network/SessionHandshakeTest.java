package com.renvivex.swstclient.module.network;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.renvivex.easiair.protocol.Message;
import com.renvivex.easiair.protocol.connect.ConnectRequest;
import com.renvivex.easiair.protocol.connect.ConnectResponse;
import com.renvivex.swstclient.AppConfig;
import com.renvivex.swstclient.PhoneHost;
import com.renvivex.swstclient.R;
import com.renvivex.swstclient.ShareApplication;
import com.renvivex.swstclient.activity.MainActivity;
import com.renvivex.swstclient.module.base.component.RxBus;
import com.renvivex.swstclient.module.base.component.action.ActionEvent;

import app.AppContext;

import io.reactivex.disposables.CompositeDisposable;

import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** J4: the session handshake that ConnectServerLogic (created by ShareApplication) runs on the command channel. */
@RunWith(RobolectricTestRunner.class)
public class SessionHandshakeTest {
    private final CompositeDisposable subscriptions = new CompositeDisposable();
    private final StandInReceiver receiver = new StandInReceiver();

    @After
    public void tearDown() {
        subscriptions.clear();
        AppContext.getNetService().getMessageSender().disconnect();
        receiver.close();
    }

    private static boolean await(BooleanSupplier condition) throws InterruptedException {
        return PhoneHost.await(condition, 10);
    }

    private Message awaitRequest(int type, int id) throws InterruptedException {
        Message[] got = new Message[1];
        await(() -> {
            Message m = receiver.received.poll();
            if (m != null && m.getCommandType() == type && m.getCommandId() == id) {
                got[0] = m;
            }
            return got[0] != null;
        });
        return got[0];
    }

    @Test
    public void connectFromTheConnectScreenReachesTheConnectedState() throws Exception {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        int port = receiver.startCommandPort();

        activity.getConnectFragment().connectToServer("127.0.0.1", port, 1, false);

        ConnectRequest request = (ConnectRequest) awaitRequest(1, 1);
        assertNotNull("ConnectRequest sent after the TCP connect", request);
        assertEquals(1, request.getDeviceType());
        assertEquals(0, request.getConnectType());
        assertTrue(request.getSequence() > 100);
        assertFalse(AppConfig.getInstance().isConnected());

        ConnectResponse response = new ConnectResponse();
        response.setResultType(1);
        response.setReceiverType(2);
        response.setReceiverName("Panel");
        response.setReceiverVersion("3.5.0");
        response.setFlavor("");
        response.setFunctions(new int[0]);
        response.setMaxWindowCount(6);
        response.setInSameNetwork(true);
        receiver.reply(request, response, 101);

        assertTrue("connected", await(() -> AppConfig.getInstance().isConnected()));
        assertEquals("Panel", AppConfig.getInstance().getReceiverName());
        assertEquals("3.5.0", AppConfig.getInstance().getServerVersion());
        assertEquals(73, AppConfig.getInstance().getVersion());
    }

    @Test
    public void refusedConnectResponsesPostTheFailureWithTheirText() throws Exception {
        BlockingQueue<ActionEvent> failures = new LinkedBlockingQueue<>();
        subscriptions.add(RxBus.observableOfActions(ActionEvent.class,
                "ConnectServerLogic.action_server_response_failure",
                "ConnectServerLogic.action_server_response_success").subscribe(failures::add));
        ShareApplication app = ShareApplication.getInstance();

        ActionEvent busy = answer(failures, -101, null);
        assertEquals("ConnectServerLogic.action_server_response_failure", busy.getAction());
        assertEquals(app.getString(R.string.connect_refused_101), busy.getArg2());
        assertEquals(Boolean.FALSE, busy.getObj());

        ActionEvent old = answer(failures, -104, null);
        assertEquals(app.getString(R.string.connect_refused_104), old.getArg2());
        assertEquals(Boolean.TRUE, old.getObj());

        ActionEvent other = answer(failures, -7, "");
        assertEquals(app.getString(R.string.connect_refused), other.getArg2());
        assertEquals("Licence expired", answer(failures, -7, "Licence expired").getArg2());
        assertFalse(AppConfig.getInstance().isConnected());
    }

    /** The receiver's ConnectResponse as the command channel routes it to ConnectServerLogic. */
    private static ActionEvent answer(BlockingQueue<ActionEvent> events, int resultType, String reason)
            throws InterruptedException {
        ConnectResponse response = new ConnectResponse();
        response.buildBaseMessage((byte) 1, (byte) 101, 101);
        response.setResultType(resultType);
        response.setFailReason(reason);
        RxBus.getInstance().post(new ActionEvent<>("ConnectServerLogic.action_receive", (Message) response));
        ActionEvent[] got = new ActionEvent[1];
        await(() -> (got[0] = events.poll()) != null);
        assertNotNull(got[0]);
        // an earlier test's application left its logic subscribed too: drop the copies
        shadowOf(Looper.getMainLooper()).idle();
        events.clear();
        return got[0];
    }
}
