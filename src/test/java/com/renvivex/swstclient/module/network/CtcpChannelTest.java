package com.renvivex.swstclient.module.network;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.renvivex.easiair.protocol.ctcp.CtcpPackage;
import com.renvivex.swstclient.AppConfig;
import com.renvivex.swstclient.PhoneHost;
import com.renvivex.swstclient.module.base.api.network.Connector;
import com.renvivex.swstclient.module.base.api.network.CtcpConnection;
import com.renvivex.swstclient.module.base.api.network.EncodedFrame;
import com.renvivex.swstclient.module.base.component.RxBus;
import com.renvivex.swstclient.module.base.component.action.ScreenAction;
import com.talretec.libdatastore.LocalDataManager;

import app.AppContext;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import standin.receiver.ScreenPart;

/** The CTCP channel of the "auto" clarity: one sender report, then wait for the receiver's report. */
@RunWith(RobolectricTestRunner.class)
public class CtcpChannelTest {

    private static void sendFrame(Connector video, int size) {
        EncodedFrame frame = PacketPool.obtain();
        frame.setData(new byte[size]);
        frame.setSize(size);
        video.send(frame, null);
    }

    @Test
    public void olderReceiverGetsNoCtcp() {
        AppContext.init(RuntimeEnvironment.getApplication());
        AppConfig.getInstance().setProtoVersion(73);
        AppContext.getNetService().setMainConnectorType(62);
        CtcpConnection ctcp = AppContext.getNetService().getMainConnector();
        ctcp.connectToServer(1, 6, 1280, 720);
        assertFalse(ctcp.isConnected());
        assertFalse(ctcp.reconnect());
    }

    @Test
    public void senderReportWaitsForTheReceiverReportAndLeavingAutoClosesTheChannel() throws Exception {
        LocalDataManager.INSTANCE.write("key_clarity_option", 4);
        try (PhoneHost host = PhoneHost.connected()) {
            ScreenPart screen = host.receiver.screen;
            host.startMirroring();
            // the client tells its local CTCP port on the command channel (6/12)
            assertTrue(PhoneHost.await(() -> screen.videoConnected() && screen.ctcpConnected() && screen.last(6, 12) != null, 10));

            Connector video = AppContext.getNetService().getVideoConnector();
            sendFrame(video, 1000);
            assertTrue(PhoneHost.await(() -> screen.ctcpPackets() == 1, 5));
            CtcpPackage sr = screen.lastCtcpReport();
            assertEquals(0, sr.getIndex());
            assertEquals(1000, sr.getPackageSize());
            assertEquals(1000, sr.getSenderOC());

            // no second report before the receiver answered
            sendFrame(video, 500);
            PhoneHost.await(() -> false, 1);
            sendFrame(video, 500);
            assertFalse(PhoneHost.await(() -> screen.ctcpPackets() > 1, 1));

            screen.sendCtcpFeedback();
            PhoneHost.await(() -> false, 1);
            sendFrame(video, 700);
            assertTrue(PhoneHost.await(() -> screen.ctcpPackets() == 2, 5));
            assertEquals(3, screen.lastCtcpReport().getIndex());
            assertEquals(2700, screen.lastCtcpReport().getSenderOC());

            // choosing another clarity closes the channel
            ScreenAction off = new ScreenAction("ScreenProjectionLogic.control_ctcp_connector");
            off.setObj(false);
            RxBus.getInstance().post(off);
            assertTrue(PhoneHost.await(() -> !screen.ctcpConnected(), 15));
        }
    }
}
