package com.renvivex.libscreencamera.base;

import android.media.MediaCodec;
import android.media.MediaCodecInfo;
import android.media.MediaFormat;

import com.renvivex.libscreencamera.utils.LogDispatcher;

import java.io.IOException;
import java.nio.ByteBuffer;

/**
 * AAC-LC encoder over MediaCodec, driven from the caller's thread: 16-bit PCM in through {@link #encode},
 * AAC frames out to the {@link EncoderListener}, each behind an ADTS header so that it decodes on its own.
 */
public class AudioEncoder {
    private static final String TAG = "com.renvivex.libscreencamera." + AudioEncoder.class.getSimpleName();
    private static final long TIMEOUT_US = 10_000L;
    private static final int[] ADTS_SAMPLE_RATES = {
            96000, 88200, 64000, 48000, 44100, 32000, 24000, 22050, 16000, 12000, 11025, 8000, 7350};

    public interface EncoderListener {
        /** One ADTS AAC frame; timestamp in ms. */
        void onDataEncoded(byte[] data, long timestamp);
    }

    private final int sampleRate;
    private final int channelCount;
    private final EncoderListener listener;
    private final MediaCodec codec;
    private final MediaCodec.BufferInfo info = new MediaCodec.BufferInfo();

    public AudioEncoder(int sampleRate, int channelCount, int bitrate, EncoderListener listener) throws IOException {
        this.sampleRate = sampleRate;
        this.channelCount = channelCount;
        this.listener = listener;
        MediaFormat format = MediaFormat.createAudioFormat(MediaFormat.MIMETYPE_AUDIO_AAC, sampleRate, channelCount);
        format.setInteger(MediaFormat.KEY_AAC_PROFILE, MediaCodecInfo.CodecProfileLevel.AACObjectLC);
        format.setInteger(MediaFormat.KEY_BIT_RATE, bitrate);
        codec = MediaCodec.createEncoderByType(MediaFormat.MIMETYPE_AUDIO_AAC);
        try {
            codec.configure(format, null, null, MediaCodec.CONFIGURE_FLAG_ENCODE);
        } catch (RuntimeException e) {
            codec.release();
            throw new IOException("audio encoder configure failed", e);
        }
    }

    public void start() {
        codec.start();
    }

    /**
     * Encodes length bytes of PCM (16-bit, interleaved) starting at ptsUs; frames ready so far go to the listener.
     */
    public void encode(byte[] pcm, int length, long ptsUs) {
        int offset = 0;
        while (offset < length) {
            int index = codec.dequeueInputBuffer(TIMEOUT_US);
            if (index >= 0) {
                ByteBuffer input = codec.getInputBuffer(index);
                input.clear();
                int count = Math.min(input.remaining(), length - offset);
                input.put(pcm, offset, count);
                long frameUs = ptsUs + (offset / (2L * channelCount)) * 1_000_000L / sampleRate;
                codec.queueInputBuffer(index, 0, count, frameUs, 0);
                offset += count;
            }
            drain();
        }
    }

    private void drain() {
        while (true) {
            int index = codec.dequeueOutputBuffer(info, 0);
            if (index == MediaCodec.INFO_TRY_AGAIN_LATER) {
                return;
            }
            if (index < 0) {
                continue;
            }
            ByteBuffer output = codec.getOutputBuffer(index);
            if ((info.flags & MediaCodec.BUFFER_FLAG_CODEC_CONFIG) == 0 && info.size > 0 && output != null) {
                byte[] frame = new byte[info.size + 7];
                writeAdtsHeader(frame, frame.length);
                output.position(info.offset);
                output.get(frame, 7, info.size);
                if (listener != null) {
                    listener.onDataEncoded(frame, info.presentationTimeUs / 1000L);
                }
            }
            codec.releaseOutputBuffer(index, false);
        }
    }

    private void writeAdtsHeader(byte[] frame, int frameLength) {
        int rateIndex = 4;
        for (int i = 0; i < ADTS_SAMPLE_RATES.length; i++) {
            if (ADTS_SAMPLE_RATES[i] == sampleRate) {
                rateIndex = i;
            }
        }
        int profile = MediaCodecInfo.CodecProfileLevel.AACObjectLC;
        frame[0] = (byte) 0xFF;
        frame[1] = (byte) 0xF1;
        frame[2] = (byte) (((profile - 1) << 6) | (rateIndex << 2) | (channelCount >> 2));
        frame[3] = (byte) (((channelCount & 3) << 6) | (frameLength >> 11));
        frame[4] = (byte) ((frameLength & 0x7FF) >> 3);
        frame[5] = (byte) (((frameLength & 7) << 5) | 0x1F);
        frame[6] = (byte) 0xFC;
    }

    public void stop() {
        try {
            codec.stop();
        } catch (IllegalStateException e) {
            LogDispatcher.dispatch(TAG, "audio encoder stop: " + e);
        }
        codec.release();
    }
}
