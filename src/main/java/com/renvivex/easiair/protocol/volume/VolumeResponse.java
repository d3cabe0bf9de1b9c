/*
 * Reply to a volume query. It combines the inherited result type and failure reason with the
 * current volume and mute flag. The fields hold defaults (0, false) unless the sender sets them,
 * so check the result type before trusting them.
 */
package com.renvivex.easiair.protocol.volume;

import com.renvivex.easiair.protocol.BaseResponse;

/**
 * 被投屏设备收到音量请求之后对投屏设备的回复
 */
public class VolumeResponse extends BaseResponse {
    private int volume;
    private boolean isMute;

    public int getVolume() {
        return volume;
    }

    public boolean isMute() {
        return isMute;
    }

    public void setMute(boolean mute) {
        isMute = mute;
    }

    public void setVolume(int volume) {
        this.volume = volume;
    }

    @Override
    public String toString() {
        // Prints the inherited result fields first, then this class's mute and volume values.
        return "VolumeResponse{" +
                "resultType=" + getResultType() +
                ", failReason='" + getFailReason() + '\'' +
                ", isMute=" + isMute +
                ", volume=" + volume +
                '}';
    }
}
