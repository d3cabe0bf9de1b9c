/*
 * Base contract for decoders, requiring only a non-null name.
 */
package com.renvivex.libmediacodec.helper;

import org.jetbrains.annotations.NotNull;

/** @noinspection unused*/
public interface IDecoderOp {

    @NotNull
    String getName();
}
