package com.renvivex.libscreencamera;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import android.media.projection.MediaProjection;

import com.renvivex.libscreencamera.base.AudioEncoder;
import com.renvivex.libscreencamera.base.FrameListener;
import com.renvivex.libscreencamera.base.VideoEncoder;
import com.renvivex.libscreencamera.recorders.AudioRecorder;
import com.renvivex.libscreencamera.recorders.ScreenRecorder;
import com.renvivex.swstclient.PhoneHost;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;

@RunWith(RobolectricTestRunner.class)
public class ScreenCaptureTest {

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
        MediaProjection projection = new MediaProjection(RuntimeEnvironment.getApplication(), PhoneHost.screenCaptureGrant());
        if (withCallback) {
            projection.registerCallback(new MediaProjection.Callback() { }, null);
        }
        return projection;
    }

    /** 10 ms of a 440 Hz tone, 16-bit stereo at 44.1 kHz. */
    private static byte[] tone() {
        byte[] pcm = new byte[441 * 4];
        for (int i = 0; i < 441; i++) {
            short v = (short) (8000 * Math.sin(2 * Math.PI * 440 * i / 44100));
            pcm[4 * i] = pcm[4 * i + 2] = (byte) v;
            pcm[4 * i + 1] = pcm[4 * i + 3] = (byte) (v >> 8);
        }
        return pcm;
    }

    @Test
    public void pcmIsEncodedToSelfDescribingAacFrames() throws Exception {
        BlockingQueue<byte[]> frames = new LinkedBlockingQueue<>();
        AudioEncoder encoder = new AudioEncoder(44100, 2, 128000, (data, timestamp) -> frames.add(data));
        encoder.start();
        byte[] pcm = tone();
        for (int i = 0; i < 10 && frames.isEmpty(); i++) {
            encoder.encode(pcm, pcm.length, i * 10_000L);
        }
        encoder.stop();

        byte[] frame = frames.poll();
        assertNotNull(frame);
        // ADTS: sync word, AAC LC, 44.1 kHz (index 4), 2 channels, length field = whole frame
        assertEquals(0xFF, frame[0] & 0xFF);
        assertEquals(0xF1, frame[1] & 0xFF);
        assertEquals(1, (frame[2] & 0xFF) >> 6);
        assertEquals(4, ((frame[2] & 0xFF) >> 2) & 0xF);
        assertEquals(2, ((frame[2] & 1) << 2) | ((frame[3] & 0xFF) >> 6));
        int length = ((frame[3] & 3) << 11) | ((frame[4] & 0xFF) << 3) | ((frame[5] & 0xFF) >> 5);
        assertEquals(frame.length, length);
    }

    @Test
    public void audioCaptureReportsNotReadyWhenThePlatformRefusesIt() {
        // no audio policy service on this host: the mirroring goes on without sound
        AudioRecorder recorder = new AudioRecorder(projection(true), (data, timestamp) -> { }, false, null);
        assertFalse(recorder.prepare(44100));
        recorder.stop();
    }

    private static boolean within3s(BooleanSupplier condition) throws InterruptedException {
        long deadline = System.currentTimeMillis() + 3000;
        while (!condition.getAsBoolean() && System.currentTimeMillis() < deadline) {
            Thread.sleep(20);
        }
        return condition.getAsBoolean();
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
        assertTrue(PhoneHost.hasRecorderDisplay());

        recorder.stopCapture();
        assertFalse(recorder.isCapturing());
        assertTrue(within3s(() -> !PhoneHost.hasRecorderDisplay()));
    }

    @Test
    public void virtualDisplayFailureReachesTheListeners() throws Exception {
        Events events = new Events();
        ScreenRecorder recorder = new ScreenRecorder(projection(false), 1080, 2400, 1920, 1080, 1080);
        recorder.addListener(events);
        recorder.startCapture();
        assertEquals("error 7", events.queue.poll(5, TimeUnit.SECONDS));
        assertTrue(within3s(() -> !recorder.isCapturing()));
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
