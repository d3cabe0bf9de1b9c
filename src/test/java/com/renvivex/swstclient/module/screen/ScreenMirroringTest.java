package com.renvivex.swstclient.module.screen;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import com.renvivex.easiair.protocol.screen.ScreenShareRequest;
import com.renvivex.easiair.protocol.screen.ScreenShareWindowDirection;
import com.renvivex.swstclient.PhoneHost;

import app.AppContext;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import standin.receiver.ScreenPart;

/**
 * Screen mirroring from the menu's panel against the receiver stand-in: Start asks the receiver (6/2), its answer
 * opens the media ports the stream goes to, Stop sends 6/3; the receiver's invitation (6/101) asks again.
 */
@RunWith(RobolectricTestRunner.class)
public class ScreenMirroringTest {

    @Test
    public void startIsAnsweredTheStreamReachesTheReceiverAndStopEndsIt() throws Exception {
        try (PhoneHost host = PhoneHost.connected()) {
            ScreenPart screen = host.receiver.screen;
            host.startMirroring();
            assertTrue(PhoneHost.await(() -> screen.videoConnected() && screen.audioConnected(), 10));
            ScreenShareRequest request = (ScreenShareRequest) screen.last(6, 2);
            assertEquals("started by the user", 0, request.getAuthorizeMode());
            assertTrue(request.isSupportAudio());
            assertEquals(11, request.getAudio().getCodec());
            assertNotNull("protocol 72+ sends the screen size", request.getVideo());
            // the capture is sized from the phone's AVC encoder and runs (no frames come from this host's MediaCodec)
            assertTrue(PhoneHost.await(PhoneHost::hasRecorderDisplay, 5));
            // once the video port is up the phone tells its orientation (6/4)
            assertTrue(PhoneHost.await(() -> screen.last(6, 4) != null, 5));
            assertEquals(1, ((ScreenShareWindowDirection) screen.last(6, 4)).getOrientation());

            // what the encoder hands on: SPS and PPS as two frames, then a frame, each behind its 12-byte header
            byte[] config = {0, 0, 0, 1, 0x67, 0x42, 0, 0, 0, 1, 0x68, (byte) 0xce};
            AppContext.getStreamer().sendSpsAndPps("test", config, config.length);
            byte[] idr = {0, 0, 0, 1, 0x65, 1, 2, 3};
            AppContext.getStreamer().sendData(0, idr, idr.length, true);
            assertTrue(PhoneHost.await(() -> screen.videoBytes() == 3 * 12 + 6 + 6 + 8, 5));

            PhoneHost.tap(host.activity.findViewById(R.id.screen_projection_cancel_button));
            assertTrue("stop is 6/3", PhoneHost.await(() -> screen.last(6, 3) != null, 5));
            assertTrue(PhoneHost.await(() -> !screen.videoConnected(), 5));

            screen.requestMirror();
            host.allowScreenCapture();
            assertTrue(PhoneHost.await(() -> screen.count(6, 2) == 2, 5));
            assertEquals("asked by the receiver", 1, ((ScreenShareRequest) screen.last(6, 2)).getAuthorizeMode());
        }
    }
}
