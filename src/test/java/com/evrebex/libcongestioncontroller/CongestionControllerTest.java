package com.evrebex.libcongestioncontroller;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.evrebex.libcongestioncontroller.model.CtcpPackage;
import com.evrebex.libcongestioncontroller.model.NetworkTimePacket;
import com.evrebex.libcongestioncontroller.model.TrafficInfo;
import com.evrebex.libcongestioncontroller.model.TrafficNetworkStatus;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class CongestionControllerTest {

    @Test
    public void networkMonitorReportsQualityFromRoundTrips() {
        CongestionController controller = new CongestionController();
        List<TrafficInfo> changes = new ArrayList<>();
        controller.initialNetworkMonitor(changes::add);

        for (int i = 0; i < 3; i++) controller.updateNetworkMonitor(new NetworkTimePacket(i, i, 20));
        assertEquals(1, changes.size());
        assertEquals(TrafficNetworkStatus.Excellent, changes.get(0).getTrafficStatus());
        assertEquals(20, changes.get(0).getAverageRtt());

        for (int i = 0; i < 5; i++) controller.updateNetworkMonitor(new NetworkTimePacket(i, i, 400));
        TrafficInfo last = changes.get(changes.size() - 1);
        assertEquals(TrafficNetworkStatus.Poor, last.getTrafficStatus());
        assertTrue(last.getAverageRtt() >= 150);
    }

    /** Receiver reports: one every 100 ms of sender time; the receiver sees them recvStep ms apart. */
    private static long feed(CongestionController controller, int reports, int recvStep, int[] clock, long[] octets) {
        for (int i = 0; i < reports; i++) {
            clock[0] += 100;
            clock[1] += recvStep;
            octets[0] += 25_000; // 2000 kbps for 100 ms
            octets[1] += 25_000;
            controller.incomingPacketFeedbackVector(new CtcpPackage((byte) 39, i, 25_000, clock[0], clock[1],
                    octets[0], i, octets[1], 0));
        }
        return controller.getNewBitrateKbps();
    }

    @Test
    public void bitrateRisesOnSteadyDelayAndFallsWhenDelayGrows() {
        CongestionController controller = new CongestionController();
        assertEquals(0, controller.initDelayBasedBwe(2000));
        controller.setMaxBitrate(6000);
        controller.setMinBitrate(300);
        int[] clock = {0, 50_000};
        long[] octets = {0, 0};

        long steady = feed(controller, 10, 100, clock, octets);
        assertTrue("steady delay: " + steady, steady > 2000 && steady <= 6000);

        long congested = feed(controller, 5, 160, clock, octets);
        assertTrue("growing delay: " + congested, congested < steady && congested >= 300);
    }

    @Test
    public void framesAreDroppedWhenDataQueuesUp() {
        CongestionController controller = new CongestionController();
        controller.initDelayBasedBwe(1000);
        controller.incomingPacketFeedbackVector(new CtcpPackage((byte) 39, 0, 0, 100, 100, 0, 0, 0, 0));
        assertEquals(0, controller.dropFrameMs());
        // 250 kB sent and not yet received, at 1000 kbps: 2 s of video queued
        controller.incomingPacketFeedbackVector(new CtcpPackage((byte) 39, 1, 0, 200, 200, 250_000, 1, 0, 0));
        assertTrue(controller.dropFrameMs() >= 1000);
    }
}
