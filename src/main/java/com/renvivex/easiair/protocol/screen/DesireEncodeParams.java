/*
 * Describes the encoding the tablet asks the sender to use: the screen size inherited from
 * WindowSize, a target frame rate, and whether encoding should go on while the tablet's screen is
 * off or the app is in the background. equals and hashCode both use the same four fields, so two
 * requests with the same values compare equal and hash alike.
 */
package com.renvivex.easiair.protocol.screen;

import com.renvivex.easiair.protocol.WindowSize;

import java.util.Objects;

/**
 * CCP中定义的Tablet向SV请求编码参数的消息
 */
public class DesireEncodeParams extends WindowSize {
    //保持编码器开启，平板在息屏、后台的时候依旧编码发送
    private boolean keepSending;//期望保持编码发送
    /**
     * Stored as a byte, so only -128 to 127 fits; for example, casting 144 fps to byte stores
     * -112.
     */
    private byte desireFps;

    public DesireEncodeParams() {

    }

    @Override
    public boolean equals(Object o) {
        // Uses getClass rather than instanceof, so an instance of a subclass never equals a
        // DesireEncodeParams, even when all four values match.
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;
        DesireEncodeParams that = (DesireEncodeParams) o;
        return keepSending == that.keepSending &&
                screenWidth == that.screenWidth &&
                screenHeight == that.screenHeight &&
                desireFps == that.desireFps;
    }

    public byte getDesireFps() {
        return desireFps;
    }

    @Override
    public int hashCode() {
        return Objects.hash(keepSending, screenWidth, screenHeight, desireFps);
    }

    public boolean isKeepSending() {
        return keepSending;
    }

    public void setDesireFps(byte desireFps) {
        this.desireFps = desireFps;
    }

    public void setKeepSending(boolean keepSending) {
        this.keepSending = keepSending;
    }

    /**
     * Sets the inherited width and height fields directly instead of calling a superclass
     * constructor.
     */
    public DesireEncodeParams(boolean keepSending,
                              int screenWidth,
                              int screenHeight,
                              byte desireFps) {
        this.keepSending = keepSending;
        this.desireFps = desireFps;
        this.screenHeight = screenHeight;
        this.screenWidth = screenWidth;
    }
}
