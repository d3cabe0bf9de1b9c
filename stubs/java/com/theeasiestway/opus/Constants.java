// Stand-in for com.theeasiestway:opus's Constants (a JNI Opus wrapper served only by JitPack, not Maven Central).
// Same value classes: each holds its plain value in the field v.
package com.theeasiestway.opus;

public class Constants {

    public static final class SampleRate {
        public final int v;

        private SampleRate(int v) {
            this.v = v;
        }

        public static SampleRate _8000() { return new SampleRate(8000); }
        public static SampleRate _12000() { return new SampleRate(12000); }
        public static SampleRate _16000() { return new SampleRate(16000); }
        public static SampleRate _24000() { return new SampleRate(24000); }
        public static SampleRate _48000() { return new SampleRate(48000); }

        public static SampleRate fromInt(int value) {
            switch (value) {
                case 8000:
                case 12000:
                case 16000:
                case 24000:
                case 48000:
                    return new SampleRate(value);
                default:
                    throw new IllegalArgumentException("unsupported sample rate " + value);
            }
        }
    }

    public static final class Channels {
        public final int v;

        private Channels(int v) {
            this.v = v;
        }

        public static Channels mono() { return new Channels(1); }
        public static Channels stereo() { return new Channels(2); }

        public static Channels fromInt(int value) {
            if (value != 1 && value != 2) {
                throw new IllegalArgumentException("unsupported channel count " + value);
            }
            return new Channels(value);
        }
    }

    public static final class Application {
        public static final int VOIP = 2048;
        public static final int AUDIO = 2049;
        public static final int RESTRICTED_LOWDELAY = 2051;
        public final int v;

        private Application(int v) {
            this.v = v;
        }

        public static Application voip() { return new Application(VOIP); }
        public static Application audio() { return new Application(AUDIO); }
        public static Application lowdelay() { return new Application(RESTRICTED_LOWDELAY); }
    }

    /** Samples per channel in one Opus frame. */
    public static final class FrameSize {
        public final int v;

        private FrameSize(int v) {
            this.v = v;
        }

        public static FrameSize _120() { return new FrameSize(120); }
        public static FrameSize _160() { return new FrameSize(160); }
        public static FrameSize _240() { return new FrameSize(240); }
        public static FrameSize _320() { return new FrameSize(320); }
        public static FrameSize _480() { return new FrameSize(480); }
        public static FrameSize _640() { return new FrameSize(640); }
        public static FrameSize _960() { return new FrameSize(960); }
        public static FrameSize _1920() { return new FrameSize(1920); }
        public static FrameSize _2880() { return new FrameSize(2880); }

        public static FrameSize fromValue(int value) {
            if (value <= 0) {
                throw new IllegalArgumentException("unsupported frame size " + value);
            }
            return new FrameSize(value);
        }
    }
}
