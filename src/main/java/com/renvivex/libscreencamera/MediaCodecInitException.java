package com.renvivex.libscreencamera;

/**
 * Thrown when the video encoder (MediaCodec) of a recorder cannot be created or configured.
 */
public class MediaCodecInitException extends Exception {
    public MediaCodecInitException() {
        super("video encoder could not be created");
    }
}
