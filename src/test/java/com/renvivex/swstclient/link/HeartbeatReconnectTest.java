package com.renvivex.swstclient.link;

import static com.renvivex.swstclient.PhoneHost.await;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;

import com.renvivex.swstclient.AppConfig;
import com.renvivex.swstclient.activity.MainActivity;
import com.renvivex.swstclient.module.base.component.RxBus;
import com.renvivex.swstclient.module.base.component.action.ActionEvent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.function.BooleanSupplier;

import app.AppContext;
import io.reactivex.disposables.Disposable;
import standin.receiver.ReceiverStandIn;

/**
 * The session: the receiver ending the session takes the app off it (the server-disconnect path),
 * and ReconnectChecker brings the session back while the receiver accepts.
 */
@RunWith(RobolectricTestRunner.class)
public class HeartbeatReconnectTest {


    @Test
    public void aSessionClosedByTheReceiverComesBackThroughTheReconnectChecker() throws Exception {
        ReceiverStandIn receiver = ReceiverStandIn.start("Room 12 TV", 0, "");
        AtomicInteger serverDisconnects = new AtomicInteger();
        Disposable d = RxBus.observableOfActions(ActionEvent.class, "ConnectServerLogic.action_server_disconnect")
                .subscribe(a -> serverDisconnects.incrementAndGet());
        try {
            MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
            activity.getConnectFragment().connectToServer(receiver.getAddress().getHostAddress(), receiver.getPort(), 1, false);
            assertTrue("connected", await(() -> AppConfig.getInstance().isConnected(), 10));

            receiver.closeSessions();
            assertTrue("the app leaves the session", await(() -> !AppConfig.getInstance().isConnected(), 5));
            assertTrue("back on the connect screen", await(() ->
                    activity.getMenuFragment().getView().getVisibility() != View.VISIBLE, 2));
            // the channel's loss is reported as a server disconnect (after CommandHandler's 15 s grace)
            assertTrue("server disconnect", await(() -> serverDisconnects.get() > 0, 20));
            assertFalse(AppConfig.getInstance().isConnected());

            assertTrue("reconnected by the reconnect checker", await(() -> AppConfig.getInstance().isConnected(), 10));
            assertTrue(activity.getMenuFragment().getView().getVisibility() == View.VISIBLE);
        } finally {
            d.dispose();
            AppContext.getNetService().getMessageSender().disconnect();
            receiver.close();
        }
    }
}
