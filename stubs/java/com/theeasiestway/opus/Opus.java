// Stand-in for com.theeasiestway:opus's Opus codec (JNI over libopus, JitPack only, not Maven Central).
// Backed by Concentus (io.github.jaredmdobson:concentus, a pure-Java Opus port): same calls, 16-bit
// little-endian interleaved PCM in and out. Init calls return 0 on success, a negative Opus error otherwise.
package com.theeasiestway.opus;

import io.github.jaredmdobson.concentus.OpusApplication;
import io.github.jaredmdobson.concentus.OpusDecoder;
import io.github.jaredmdobson.concentus.OpusEncoder;
import io.github.jaredmdobson.concentus.OpusException;

public class Opus {
    private static final int MAX_PACKET_BYTES = 4000;
    private static final int OPUS_BAD_ARG = -1;

    private OpusEncoder encoder;
    private int encoderChannels;
    private OpusDecoder decoder;
    private int decoderChannels;

    public int encoderInit(Constants.SampleRate sampleRate, Constants.Channels channels, Constants.Application application) {
        try {
            OpusApplication app = application.v == Constants.Application.VOIP ? OpusApplication.OPUS_APPLICATION_VOIP
                    : application.v == Constants.Application.RESTRICTED_LOWDELAY
                    ? OpusApplication.OPUS_APPLICATION_RESTRICTED_LOWDELAY : OpusApplication.OPUS_APPLICATION_AUDIO;
            encoder = new OpusEncoder(sampleRate.v, channels.v, app);
            encoderChannels = channels.v;
            return 0;
        } catch (OpusException e) {
            encoder = null;
            return OPUS_BAD_ARG;
        }
    }

    /**
     * @param pcm one frame: frameSize.v samples per channel, 16-bit little-endian
     * @return the Opus packet, or null on error
     */
    public byte[] encode(byte[] pcm, Constants.FrameSize frameSize) {
        if (encoder == null) {
            return null;
        }
        try {
            byte[] packet = new byte[MAX_PACKET_BYTES];
            int length = encoder.encode(pcm, 0, frameSize.v, packet, 0, packet.length);
            byte[] out = new byte[length];
            System.arraycopy(packet, 0, out, 0, length);
            return out;
        } catch (OpusException | RuntimeException e) {
            return null;
        }
    }

    public void encoderRelease() {
        encoder = null;
    }

    public int decoderInit(Constants.SampleRate sampleRate, Constants.Channels channels) {
        try {
            decoder = new OpusDecoder(sampleRate.v, channels.v);
            decoderChannels = channels.v;
            return 0;
        } catch (OpusException e) {
            decoder = null;
            return OPUS_BAD_ARG;
        }
    }

    /**
     * @param packet    one Opus packet
     * @param frameSize the most samples per channel the packet may hold
     * @return the decoded 16-bit little-endian PCM, or null on error
     */
    public byte[] decode(byte[] packet, Constants.FrameSize frameSize) {
        if (decoder == null) {
            return null;
        }
        try {
            byte[] pcm = new byte[frameSize.v * decoderChannels * 2];
            int samples = decoder.decode(packet, 0, packet.length, pcm, 0, frameSize.v, false);
            byte[] out = new byte[samples * decoderChannels * 2];
            System.arraycopy(pcm, 0, out, 0, out.length);
            return out;
        } catch (OpusException | RuntimeException e) {
            return null;
        }
    }

    public void decoderRelease() {
        decoder = null;
    }
}
