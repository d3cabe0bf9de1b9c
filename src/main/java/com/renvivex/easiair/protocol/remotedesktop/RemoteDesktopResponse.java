/*
 * Extends BaseResponse with the video stream's IP and port and a screen width and height, all
 * stored as given. The ints are 0 and the IP null until set, so an unset port or size cannot be
 * told apart from an explicit 0.
 */
package com.renvivex.easiair.protocol.remotedesktop;

import com.renvivex.easiair.protocol.BaseResponse;

/**
 * 响应远控请求
 */
public class RemoteDesktopResponse extends BaseResponse {
    private int videoPort;
    private String videoIp;
    private int screenWidth;
    private int screenHeight;

    public int getScreenHeight() {
        return screenHeight;
    }

    public int getScreenWidth() {
        return screenWidth;
    }

    public String getVideoIp() {
        return videoIp;
    }

    public int getVideoPort() {
        return videoPort;
    }

    public void setScreenHeight(int screenHeight) {
        this.screenHeight = screenHeight;
    }

    public void setScreenWidth(int screenWidth) {
        this.screenWidth = screenWidth;
    }

    public void setVideoIp(String videoIp) {
        this.videoIp = videoIp;
    }

    public void setVideoPort(int videoPort) {
        this.videoPort = videoPort;
    }
}
