package com.renvivex.swstclient.module.controller;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.renvivex.easiair.protocol.Message;
import com.renvivex.easiair.protocol.remotecontrol.RemoteControlRequest;
import com.renvivex.easiair.protocol.remotecontrol.RemoteControlResponse;
import com.renvivex.swstclient.AppConfig;
import com.renvivex.swstclient.module.network.StandInReceiver;
import com.renvivex.swstclient.module.controller.activity.ControllerActivity;
import com.renvivex.swstclient.module.controller.activity.ControllerPatternActivity;
import com.talretec.libdatastore.DataStoreInitializer;
import com.talretec.libshareprotocol.proto.ShareProto.ShareInfo;

import app.AppContext;

import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;
import java.net.SocketTimeoutException;
import java.util.Arrays;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;

/** J6: the remote controller asks the panel for control, then sends its keys as UDP input messages. */
@RunWith(RobolectricTestRunner.class)
public class RemoteControllerTest {
    private StandInReceiver panel;

    @Before
    public void setUp() throws Exception {
        new DataStoreInitializer().create(RuntimeEnvironment.getApplication());
        AppConfig.getInstance().setProtoVersion(73);
        panel = new StandInReceiver().idlingMainLooper();
        AppContext.getNetService().getMessageSender().connectToServer("127.0.0.1", panel.startCommandPort(), false, 1);
        long end = System.currentTimeMillis() + 5000;
        while (!AppContext.getNetService().getMessageSender().isConnected() && System.currentTimeMillis() < end) {
            Thread.sleep(20);
        }
    }

    @After
    public void tearDown() {
        AppContext.getNetService().getInputConnector().disconnect();
        AppContext.getNetService().getMessageSender().disconnect();
        panel.close();
    }

    private static void press(View key) {
        long now = SystemClock.uptimeMillis();
        MotionEvent down = MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 1, 1, 0);
        key.dispatchTouchEvent(down);
        down.recycle();
    }

    @Test
    public void keyPadAsksForControlThenSendsItsKeysAsUdpInput() throws Exception {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ControllerActivity.class)
                .putExtra(ControllerActivity.KEY_PATTERN, ControllerPatternActivity.POSITION_KEY_PRESS)
                .putExtra(ControllerActivity.KEY_MODE, 1);
        ActivityController<ControllerActivity> screen = Robolectric.buildActivity(ControllerActivity.class, intent).setup();
        ControllerActivity activity = screen.get();

        Message request = panel.next(3, 1);
        assertTrue(request instanceof RemoteControlRequest);
        assertEquals(1, ((RemoteControlRequest) request).getRequestType());

        try (DatagramSocket udp = new DatagramSocket(0, InetAddress.getByName("127.0.0.1"))) {
            RemoteControlResponse ok = new RemoteControlResponse();
            ok.setResultType(1);
            ok.setPort(udp.getLocalPort());
            panel.send(ok, 3, 101, request.getSequence());

            View loading = activity.findViewById(R.id.file_loading_view);
            long end = System.currentTimeMillis() + 5000;
            while (loading.getVisibility() != View.GONE && System.currentTimeMillis() < end) {
                ShadowLooper.idleMainLooper();
                Thread.sleep(20);
            }
            assertEquals(View.GONE, loading.getVisibility());

            // the up key of the D-pad: UDP (3,61) UdpKeyDirection{direction 2}; the port binds asynchronously
            View up = activity.findViewById(R.id.controller_upKey_imageView);
            DatagramPacket packet = new DatagramPacket(new byte[2048], 2048);
            udp.setSoTimeout(200);
            boolean got = false;
            while (!got && System.currentTimeMillis() < end + 5000) {
                press(up);
                ShadowLooper.idleMainLooper();
                try {
                    udp.receive(packet);
                    got = true;
                } catch (SocketTimeoutException notYet) {
                    // bind still under way
                }
            }
            assertTrue(got);
            ShareInfo info = ShareInfo.parseFrom(Arrays.copyOf(packet.getData(), packet.getLength()));
            assertEquals(3, info.getLevel());
            assertEquals(61, info.getIndex());
            JsonObject body = JsonParser.parseString(info.getTitle()).getAsJsonObject();
            assertEquals(2, body.get("direction").getAsInt());
        }

        activity.finish();
        assertNotNull(panel.next(3, 2));
        screen.destroy();
    }
}
