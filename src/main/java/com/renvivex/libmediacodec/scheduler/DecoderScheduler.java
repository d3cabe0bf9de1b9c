package com.renvivex.libmediacodec.scheduler;

/**
 * Decides which decoder a video stream gets. The host app implements the four decoder-resource methods;
 * {@code AsyncVideoDecoder} asks through the three calls below, whose default bodies build on them.
 * Set it with {@code AsyncVideoDecoder.Companion.setSDecoderScheduler} before building a decoder.
 */
public interface DecoderScheduler {

    /**
     * Asks for a hardware decoder.
     *
     * @return true if the caller may take a hardware decoder
     */
    boolean requestDecoder(int decoderType, int decoderResourceId, String decoderPath);

    /** @return true if no more hardware decoders of this kind may be opened */
    boolean isDecoderLimited(int decoderType, String decoderPath);

    void onHdrStateChanged(int decoderType, boolean isHDR);

    /** @return true if a decoder for this stream is available on the device */
    boolean checkDecoderAvailable(int decoderType, String decoderPath);

    /**
     * @param decoderUser who decodes (remote desktop, cast ...)
     * @param mimeType    the stream's MIME type
     * @return true to create a hardware decoder, false to fall back to a software one
     */
    default boolean requestHwDecoder(int decoderUser, String mimeType) {
        return checkDecoderAvailable(decoderUser, mimeType)
                && !isDecoderLimited(decoderUser, mimeType)
                && requestDecoder(decoderUser, 0, mimeType);
    }

    /** @return true if the board's low-latency ("quick") decode mode may be used */
    default boolean isSupportQuickDecode(int decoderUser, int deviceType, String mimeType) {
        return false;
    }

    /** A hardware decoder taken with {@link #requestHwDecoder} was released. */
    default void releaseHwDecoder(int decoderType, boolean isSoftDecoder) {
    }
}
