package com.renvivex.libscreencamera.interfaces;

/**
 * An audio encoder fed with raw PCM (16-bit little-endian, interleaved), giving encoded packets to its callback.
 */
public interface IAudioEncoder {

    enum State {
        STATE_UNINITIALIZED,
        STATE_CONFIGURED,
        STATE_RUNNING,
        STATE_STOPPED,
        STATE_RELEASED
    }

    interface EncoderCallback {
        /** One encoded packet; timestamp in ms (elapsed realtime). */
        void onEncodedData(byte[] data, long timestamp);

        void onStart();

        void onStop();
    }

    /** Queues PCM to encode (encoded only while running). */
    void inputRawData(byte[] data);

    void startEncode();

    void stopEncode();

    void releaseEncode();
}
