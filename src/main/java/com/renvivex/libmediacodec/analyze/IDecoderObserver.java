package com.renvivex.libmediacodec.analyze;

import org.jetbrains.annotations.NotNull;

/**
 * Per-frame decoder events, from codec setup through rendering.
 */
public interface IDecoderObserver {

    /**
     * 解码器初始化完成。
     *
     * @param codecName        解码器名称
     * @param isHardwareDecode 是否为硬件解码
     */
    void onDecoderInit(@NotNull String codecName, boolean isHardwareDecode);

    /**
     * 收到一帧数据。
     *
     * @param receiveTime         帧接收时间
     * @param handleBufferedCount 已处理的队列数
     */
    void onFrameReceived(long receiveTime, int handleBufferedCount);

    /**
     * 视频尺寸变化。
     *
     * @param width  视频宽度
     * @param height 视频高度
     */
    void onResolutionChanged(int width, int height);

    /**
     * 帧解码完成。
     *
     * @param eq_delay 缓冲区处理用时
     * @param dec_time 解码器负载用时
     */
    void onFrameDecoded(long pts, long eq_delay, long dec_time);

    /**
     * 帧加入队列。
     *
     * @param totalTime 帧用时
     */
    void onFrameQueued(long pts, long totalTime);

    /**
     * 帧渲染。
     */
    void onFrameRendered(long renderTime);

    /**
     * Attaches the analytics listener; it must not be null.
     */
    void setAnalyticsListener(@NotNull IAnalyticsListener listener);
}
