/*
 * The Cast side's reply to a share request. It adds the ports to connect to (video, audio, and one
 * shared control-and-touch port) and a bitrate to the result fields of BaseResponse. Each value is
 * 0 until set. toString prints only these four fields, not the inherited result.
 */
package com.renvivex.easiair.protocol.screen;

import com.renvivex.easiair.protocol.BaseResponse;

/**
 * Cast收到Phone的投屏请求之后对Phone的返回值
 */
public class ScreenShareResponse extends BaseResponse {
    private int videoPort;// 视频端口号
    private int audioPort;//音频端口号
    private int ctcpPort; // 控制+触控端口,为一个端口号
    /**
     * The bitrate is a plain int with no unit given here.
     */
    private int bitrate;//码率

    public int getAudioPort() {
        return audioPort;
    }

    public int getBitrate() {
        return bitrate;
    }

    public int getCtcpPort() {
        return ctcpPort;
    }

    public int getVideoPort() {
        return videoPort;
    }

    public void setAudioPort(int audioPort) {
        this.audioPort = audioPort;
    }

    public void setBitrate(int bitrate) {
        this.bitrate = bitrate;
    }

    public void setCtcpPort(int ctcpPort) {
        this.ctcpPort = ctcpPort;
    }

    public void setVideoPort(int videoPort) {
        this.videoPort = videoPort;
    }

    @Override
    public String toString() {
        return "ScreenShareResponse{" +
                "videoPort=" + videoPort +
                ", audioPort=" + audioPort +
                ", ctcpPort=" + ctcpPort +
                ", bitrate=" + bitrate +
                '}';
    }
}
