/*
 * Request to change the cast-to device's volume and mute state. Both values are sent together and
 * neither is range-checked. A request with only setMute called still carries volume 0.
 */
package com.renvivex.easiair.protocol.volume;

import com.renvivex.easiair.protocol.Message;

/**
 * 投屏设备请求修改被投屏设备音量的请求
 */
public class VolumeSetRequest extends Message {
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
        return "VolumeSetRequest{" +
                "isMute=" + isMute +
                ", volume=" + volume +
                '}';
    }
}
