package com.renvivex.swstclient.module.network;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.renvivex.easiair.protocol.Message;
import com.renvivex.easiair.protocol.connect.ConnectResponse;
import com.renvivex.swstclient.AppConfig;
import com.renvivex.swstclient.PhoneHost;
import com.renvivex.swstclient.R;
import com.renvivex.swstclient.ShareApplication;
import com.renvivex.swstclient.module.base.component.RxBus;
import com.renvivex.swstclient.module.base.component.action.ActionEvent;

import app.AppContext;

import io.reactivex.disposables.CompositeDisposable;

import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.function.BooleanSupplier;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The receiver's refusals of the session handshake that ConnectServerLogic (created by ShareApplication) runs. */
@RunWith(RobolectricTestRunner.class)
public class SessionHandshakeTest {
    private final CompositeDisposable subscriptions = new CompositeDisposable();

    @After
    public void tearDown() {
        subscriptions.clear();
        AppContext.getNetService().getMessageSender().disconnect();
    }

    private static boolean await(BooleanSupplier condition) throws InterruptedException {
        return PhoneHost.await(condition, 10);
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
