package com.renvivex.libscreencamera.base;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.renvivex.libscreencamera.interfaces.IAudioEncoder;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

@RunWith(RobolectricTestRunner.class)
public class OpusSoftAudioEncoderTest {

    private static class Events implements IAudioEncoder.EncoderCallback {
        final BlockingQueue<Object> queue = new LinkedBlockingQueue<>();

        @Override public void onEncodedData(byte[] data, long timestamp) {
            queue.add(data);
        }

        @Override public void onStart() {
            queue.add("start");
        }

        @Override public void onStop() {
            queue.add("stop");
        }
    }

    /** 10 ms of a 440 Hz tone, 16-bit little-endian, interleaved. */
    private static byte[] pcm(int sampleRate, int channels) {
        int samples = sampleRate / 100;
        byte[] data = new byte[samples * channels * 2];
        for (int i = 0; i < samples; i++) {
            short v = (short) (8000 * Math.sin(2 * Math.PI * 440 * i / sampleRate));
            for (int c = 0; c < channels; c++) {
                int at = (i * channels + c) * 2;
                data[at] = (byte) v;
                data[at + 1] = (byte) (v >> 8);
            }
        }
        return data;
    }

    @Test
    public void pcmIsEncodedToOpusPacketsOnlyWhileRunning() throws Exception {
        Events events = new Events();
        IAudioEncoder encoder = new OpusSoftAudioEncoder.Builder(events)
                .setSampleRate(48000).setChannelCount(2).build();

        encoder.inputRawData(pcm(48000, 2));
        assertNull(events.queue.poll(300, TimeUnit.MILLISECONDS));

        encoder.startEncode();
        assertEquals("start", events.queue.take());
        encoder.inputRawData(pcm(48000, 2));
        Object packet = events.queue.poll(5, TimeUnit.SECONDS);
        assertTrue(packet instanceof byte[]);
        int length = ((byte[]) packet).length;
        assertTrue("packet of " + length + " bytes", length > 0 && length < 1920);

        encoder.releaseEncode();
        assertEquals("stop", events.queue.take());
        encoder.inputRawData(pcm(48000, 2));
        assertNull(events.queue.poll(300, TimeUnit.MILLISECONDS));
    }

    @Test
    public void sampleRateOpusCannotCarryIsRefused() {
        try {
            new OpusSoftAudioEncoder.Builder(new Events()).setSampleRate(44100).build();
            fail("expected IllegalArgumentException");
        } catch (IllegalArgumentException expected) {
            // Opus frames exist for 48, 24, 16 and 12 kHz only
        }
    }
}
