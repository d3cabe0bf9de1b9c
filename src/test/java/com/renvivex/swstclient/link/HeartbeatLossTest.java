package com.renvivex.swstclient.link;

import static com.renvivex.swstclient.PhoneHost.await;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import com.renvivex.swstclient.AppConfig;
import com.renvivex.swstclient.activity.MainActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import app.AppContext;
import standin.receiver.ReceiverStandIn;

/** A receiver that stops answering heartbeats is left (HeartbeatHandler), and the reconnect checker comes back. */
@RunWith(RobolectricTestRunner.class)
public class HeartbeatLossTest {

    @Test
    public void missedHeartbeatsEndTheSessionAndTheReconnectCheckerRestoresIt() throws Exception {
        ReceiverStandIn receiver = ReceiverStandIn.start("Room 12 TV", 0, "");
        try {
            MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
            activity.getConnectFragment().connectToServer(receiver.getAddress().getHostAddress(), receiver.getPort(), 1, false);
            assertTrue("connected", await(() -> AppConfig.getInstance().isConnected(), 10));

            receiver.setAnsweringHeartbeats(false);
            assertTrue("missed heartbeats end the session", await(() -> !AppConfig.getInstance().isConnected(), 45));
            receiver.setAnsweringHeartbeats(true);
            assertTrue("reconnected by the reconnect checker", await(() -> AppConfig.getInstance().isConnected(), 15));
        } finally {
            AppContext.getNetService().getMessageSender().disconnect();
            receiver.close();
        }
    }
}
