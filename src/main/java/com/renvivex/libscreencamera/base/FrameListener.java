package com.renvivex.libscreencamera.base;

/**
 * Receives what a recorder produces: the codec config (SPS/PPS), the encoded frames and errors.
 */
public interface FrameListener {
    /**
     * @param data one encoded frame
     * @param size its length in bytes
     * @param ts   presentation time in ms
     */
    void onFrameData(byte[] data, int size, long ts);

    /** The codec config data (H.264 SPS and PPS), sent before the first frame and after each restart. */
    void onConfigData(byte[] data, int size, long ts);

    void onError(int code, String message);
}
