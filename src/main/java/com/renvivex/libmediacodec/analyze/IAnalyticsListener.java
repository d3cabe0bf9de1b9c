/*
 * Callback contract for decoder statistics. It reports per-second frame counts at each stage
 * (received, queued, decoded, rendered), cumulative delay, bitrate, resolution changes, decoder
 * setup and per-frame render timing, with getStatisticsInterval giving the reporting period in
 * milliseconds. The two default methods delegate to DefaultImpls, so an implementer gets logging
 * turned off and an empty log prefix unless it overrides them.
 */
package com.renvivex.libmediacodec.analyze;

import org.jetbrains.annotations.NotNull;

public interface IAnalyticsListener {

    @NotNull
    default String getLogPrefix() {
        return DefaultImpls.getLogPrefix(this);
    }

    default boolean shouldPrintLog() {
        return DefaultImpls.shouldPrintLog(this);
    }

    /**
     * 统计频率(ms)
     */
    long getStatisticsInterval();

    /**
     * 帧接收频率，每秒接收的帧数
     */
    void onReceiveFrequency(int count);

    /**
     * 队列频率，每秒加入解码队列的帧数
     */
    void onQueueFrequency(int count);

    /**
     * 解码频率，每秒完成解码的帧数
     */
    void onDecodeFrequency(int count);

    /**
     * 渲染频率，每秒渲染到Surface的帧数
     */
    void onRenderFrequency(int count);

    /**
     * 累计延迟
     */
    void onCumulativeDelay(long delayMs);

    /**
     * 码率统计
     */
    void onBitrate(long kbps);

    /**
     * 视频分辨率
     */
    void onResolutionChanged(int width, int height);

    /**
     * 解码器初始化
     */
    void onDecoderInit(@NotNull String codecType, boolean isHardwareDecoder);

    /**
     * 帧渲染完成
     */
    void onFrameRendered(long decodeDuration);

    /**
     * Static bodies behind the interface's default methods; they ignore the listener argument and
     * return fixed values.
     */
    final class DefaultImpls {

        public static boolean shouldPrintLog(@NotNull IAnalyticsListener listener) {
            return false;
        }

        @NotNull
        public static String getLogPrefix(@NotNull IAnalyticsListener listener) {
            return "";
        }

    }
}
