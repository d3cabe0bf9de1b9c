package com.renvivex.libscreencamera;

import static org.junit.Assert.assertEquals;

import com.renvivex.libscreencamera.base.Dimension;
import com.renvivex.libscreencamera.utils.CodecUtils;
import com.renvivex.libscreencamera.utils.LogDispatcher;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class ScreenSizeTest {

    @After
    public void tearDown() {
        LogDispatcher.clearListeners();
    }

    @Test
    public void portraitScreenFitsLandscapeBoxInMultiplesOf8() {
        assertEquals(new Dimension(480, 1080), CodecUtils.fitToBox(1080, 2400, 1920, 1080));
    }

    @Test
    public void scaleToLimitCapsTheShortSideKeepingAspect() {
        assertEquals(new Dimension(1920, 1080), CodecUtils.scaleToLimit(2560, 1440, 1080));
        assertEquals(new Dimension(1080, 1920), CodecUtils.scaleToLimit(1440, 2560, 1080));
        assertEquals(new Dimension(1280, 720), CodecUtils.scaleToLimit(1280, 720, 1080));
    }

    @Test
    public void logLinesReachListenersUntilRemoved() {
        List<String> lines = new ArrayList<>();
        LogDispatcher.LogListener listener = (tag, message) -> lines.add(tag + ": " + message);
        LogDispatcher.addListener(listener);
        LogDispatcher.dispatch("Encoder", "bitrate 4000");
        LogDispatcher.removeListener(listener);
        LogDispatcher.dispatch("Encoder", "dropped");
        assertEquals(1, lines.size());
        assertEquals("Encoder: bitrate 4000", lines.get(0));
    }
}
