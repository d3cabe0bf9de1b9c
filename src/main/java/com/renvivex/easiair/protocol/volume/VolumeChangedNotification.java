/*
 * Notice that the cast-to device's volume or mute state changed. The volume is an unchecked int
 * and mute is a separate flag, so a muted device can still report a nonzero volume.
 */
package com.renvivex.easiair.protocol.volume;

import com.renvivex.easiair.protocol.Message;

/**
 * 被投屏设备音量发生变化的通知
 */
public class VolumeChangedNotification extends Message {
    private boolean isMute;
    private int volume;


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
        return "VolumeChangedNotification{" +
                "isMute=" + isMute +
                ", volume=" + volume +
                '}';
    }
}
