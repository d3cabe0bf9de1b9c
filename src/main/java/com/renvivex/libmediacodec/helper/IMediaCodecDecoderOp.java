package com.renvivex.libmediacodec.helper;

import android.media.MediaCodec;

import com.renvivex.libmediacodec.model.AbsPayload;

import org.jetbrains.annotations.NotNull;

/**
 * Decoder operation driven by MediaCodec buffer events: first an input buffer index with its frame
 * payload, then each output buffer's info and index.
 */
public interface IMediaCodecDecoderOp<P extends AbsPayload> extends IDecoderOp {

    /**
     * Write the current frame to InputBuffer.
     *
     * @param index        An index of the decoder input buffer.
     * @param framePayload A payload that contains current frame data and information.
     */
    void onInputBufferAvailable(int index, @NotNull P framePayload);

    /**
     * Handles a decoded output buffer.
     *
     * @param info                     {@link MediaCodec.BufferInfo} describes the output buffer.
     * @param codecInputBuffers        The decoder that owns the output buffer.
     * @param decoderOutputBufferIndex An index of the decoder output buffer.
     */
    void onOutputBuffer(@NotNull MediaCodec.BufferInfo info, @NotNull MediaCodec codecInputBuffers, int decoderOutputBufferIndex);

}
