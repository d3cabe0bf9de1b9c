/*
 * Holds no members; the private constructor prevents creating instances.
 */
package com.renvivex.libmediacodec;

/** @noinspection ClassCanBeRecord*/
public final class MediaCodecUtils {
    private MediaCodecUtils() {
    }
}
