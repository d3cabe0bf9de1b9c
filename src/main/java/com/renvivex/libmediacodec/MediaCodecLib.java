package com.renvivex.libmediacodec;

/** @noinspection unused*/
public final class MediaCodecLib {
}
