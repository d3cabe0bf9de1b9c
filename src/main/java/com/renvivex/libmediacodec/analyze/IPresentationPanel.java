/*
 * Contract for a statistics panel. getRootView supplies the view to attach, resolution arrives as
 * two ints, and the other setters take strings the caller has already formatted.
 */
package com.renvivex.libmediacodec.analyze;

import android.view.View;

import org.jetbrains.annotations.NotNull;

public interface IPresentationPanel {

    @NotNull
    View getRootView();

    void setResolution(int width, int height);

    void setBitrate(@NotNull String bitrate);

    void setCumulativeDelay(@NotNull String delay);

    void setCodecName(@NotNull String codecName);

    void setLastSendDesireFps(@NotNull String fps);
    void setDateReceiveRate(@NotNull String rate);
    void setDecoderFrameRate(@NotNull String rate);
    void setRenderRate(@NotNull String rate);
}
