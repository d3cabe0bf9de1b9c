/*
 * Plain data holder for a received signal's format: width, height, vertical frequency,
 * interlacing, a video-type flag, and audio and video standards taken from the two nested enums.
 * All fields are public and mutable with no checks, so any int, including zero or a negative, can
 * be stored.
 */
package com.renvivex.sdk.model;

/**
 * 收台时的分辨率
 */
public class SDKEntityResolution {

    /**
     * 标识
     */
    public boolean isVideoType;

    /**
     * 垂直扫描频率
     */
    public int frequency;

    /**
     * 高度
     */
    public int vertical;

    /**
     * 宽度
     */
    public int horizontal;

    /**
     * 是否隔行扫描
     */
    public boolean interlace;

    /**
     * 音频规范
     */
    public SDKAudioStandard audioStandard;

    /**
     * 视频规范
     */
    public SDKVideoStandard videoStandard;

    /**
     * 音频规范
     */
    public enum SDKAudioStandard {
        AUDIO_STANDARD_AUTO,
        AUDIO_STANDARD_BG,
        AUDIO_STANDARD_I,
        AUDIO_STANDARD_DK,
        AUDIO_STANDARD_L,
        AUDIO_STANDARD_M
    }

    /**
     * 视频规范
     */
    public enum SDKVideoStandard {
        VIDEO_STANDARD_AUTO,
        VIDEO_STANDARD_PAL_BGHI,
        VIDEO_STANDARD_SECAM,
        VIDEO_STANDARD_PAL_N,
        VIDEO_STANDARD_PAL_M,
        VIDEO_STANDARD_PAL_60,
        VIDEO_STANDARD_NTSC_M,
        VIDEO_STANDARD_NTSC_443,
        /**
         * From here the constants are codec types, not broadcast standards, yet a single
         * videoStandard field holds either kind.
         */
        VIDEO_CODEC_TYPE_MPEG2,
        VIDEO_CODEC_TYPE_MPEG4,
        VIDEO_CODEC_TYPE_H264,
        VIDEO_CODEC_TYPE_AVS,
        VIDEO_CODEC_TYPE_AVS_PLUS,
        VIDEO_CODEC_TYPE_VC1,
        VIDEO_CODEC_TYPE_HEVC
    }

    public static class Builder {
    }
}
