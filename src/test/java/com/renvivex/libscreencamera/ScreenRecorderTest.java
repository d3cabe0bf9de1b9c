package com.renvivex.libscreencamera;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import android.hardware.display.DisplayManager;
import android.media.projection.IMediaProjection;
import android.media.projection.MediaProjection;
import android.view.Display;

import com.renvivex.libscreencamera.base.FrameListener;
import com.renvivex.libscreencamera.base.VideoEncoder;
import com.renvivex.libscreencamera.recorders.ScreenRecorder;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.Proxy;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

@RunWith(RobolectricTestRunner.class)
public class ScreenRecorderTest {

    private static class Events implements FrameListener, VideoEncoder.EncodeInfoListener {
        final BlockingQueue<String> queue = new LinkedBlockingQueue<>();

        @Override public void onFrameData(byte[] data, int size, long ts) {
            queue.add("frame " + size);
        }

        @Override public void onConfigData(byte[] data, int size, long ts) {
            queue.add("config " + size);
        }

        @Override public void onError(int code, String message) {
            queue.add("error " + code);
        }

        @Override public void onEncodeInfo(int width, int height, float bitrateFactor) {
            queue.add("encode " + width + "x" + height + " " + bitrateFactor);
        }
    }

    /** A granted screen projection; the app registers its callback before mirroring (Android 14+ requires it). */
    private static MediaProjection projection(boolean withCallback) {
        IMediaProjection grant = (IMediaProjection) Proxy.newProxyInstance(IMediaProjection.class.getClassLoader(),
                new Class<?>[]{IMediaProjection.class}, (proxy, method, args) -> {
                    Class<?> type = method.getReturnType();
                    if (type == boolean.class) {
                        return true;
                    }
                    if (type == int.class) {
                        return args != null && args.length == 1 ? args[0] : 0;
                    }
                    return null;
                });
        MediaProjection projection = new MediaProjection(RuntimeEnvironment.getApplication(), grant);
        if (withCallback) {
            projection.registerCallback(new MediaProjection.Callback() { }, null);
        }
        return projection;
    }

    private static boolean hasRecorderDisplay() {
        DisplayManager displays = RuntimeEnvironment.getApplication().getSystemService(DisplayManager.class);
        for (Display display : displays.getDisplays()) {
            if (display.getName().endsWith("ScreenRecorder")) {
                return true;
            }
        }
        return false;
    }

    @Test
    public void screenIsCapturedIntoAVirtualDisplayAndTheEncoderStarts() throws Exception {
        Events events = new Events();
        ScreenRecorder recorder = new ScreenRecorder(projection(true), 1080, 2400, 2560, 1440, 1080);
        recorder.addListener(events);
        recorder.setSizeListener(events);
        assertEquals("encode 1920x1080 3.0", events.queue.take());

        recorder.startCapture();
        // the encoder thread reports its start; the recorder then sends the encode size again
        assertEquals("encode 1920x1080 3.0", events.queue.poll(5, TimeUnit.SECONDS));
        assertTrue(recorder.isCapturing());
        assertTrue(hasRecorderDisplay());

        recorder.stopCapture();
        assertFalse(recorder.isCapturing());
        long deadline = System.currentTimeMillis() + 3000;
        while (hasRecorderDisplay() && System.currentTimeMillis() < deadline) {
            Thread.sleep(20);
        }
        assertFalse(hasRecorderDisplay());
    }

    @Test
    public void virtualDisplayFailureReachesTheListeners() throws Exception {
        Events events = new Events();
        ScreenRecorder recorder = new ScreenRecorder(projection(false), 1080, 2400, 1920, 1080, 1080);
        recorder.addListener(events);
        recorder.startCapture();
        assertEquals("error 7", events.queue.poll(5, TimeUnit.SECONDS));
        assertFalse(recorder.isCapturing());
    }

    @Test
    public void encodeSizeKeepsTheShortSideWithinTheLimit() throws Exception {
        ScreenRecorder recorder = new ScreenRecorder(projection(true), 1080, 2400, 2560, 1440, 1080);
        assertEquals(1920, recorder.getOutputWidth());
        assertEquals(1080, recorder.getOutputHeight());
        // same area in the other orientation: no restart needed; a much smaller box is
        assertFalse(recorder.isAspectRatioChanged(1080, 1920));
        assertTrue(recorder.isAspectRatioChanged(1280, 720));

        ScreenRecorder odd = new ScreenRecorder(projection(true), 1080, 2400, 1366, 770, 1080);
        assertEquals(1360, odd.getOutputWidth());
        assertEquals(768, odd.getOutputHeight());
    }

    @Test
    public void noEncoderForAnEmptySize() {
        try {
            new ScreenRecorder(projection(true), 1080, 2400, 0, 0, 1080);
            fail("expected MediaCodecInitException");
        } catch (MediaCodecInitException expected) {
            // the caller logs it and does not mirror
        }
    }
}
