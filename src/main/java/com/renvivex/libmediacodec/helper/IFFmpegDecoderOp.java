package com.renvivex.libmediacodec.helper;

import com.renvivex.libmediacodec.model.AbsPayload;

import org.jetbrains.annotations.NotNull;

/**
 * Decoder operation fed whole payloads, without codec buffer indices.
 */
public interface IFFmpegDecoderOp<P extends AbsPayload> extends IDecoderOp {

    /**
     * Decodes the payload.
     *
     * @param payload An {@link AbsPayload} contains data to decode.
     */
    void decode(@NotNull P payload);

}
