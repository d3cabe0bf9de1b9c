/*
 * Holds two int values, isInitiative and playTime, on top of whatever MediaIdentify carries; the
 * setters and getters pass them through unchanged, with no range checks.
 */
package com.renvivex.easiair.protocol.media;

/**
 * 媒体播放进度通知
 */
public class MediaPlayTime extends MediaIdentify {
    private int isInitiative;
    private int playTime;

    public int getIsInitiative() {
        return isInitiative;
    }

    public int getPlayTime() {
        return playTime;
    }

    public void setIsInitiative(int isInitiative) {
        this.isInitiative = isInitiative;
    }

    public void setPlayTime(int playTime) {
        this.playTime = playTime;
    }
}
