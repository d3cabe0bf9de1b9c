/*
 * Message giving a video IP and port to connect to, plus an int reason code; all three are plain
 * fields with no validation.
 */
package com.renvivex.easiair.protocol.remotedesktop;

import com.renvivex.easiair.protocol.Message;

/**
 * 发送重连到子大屏的指令
 */
public class RedirectMessage extends Message {

    /**
     * The only reason value defined here; reason is 0 if never set, which matches no constant.
     */
    public static final int REASON_FOR_PARENT_EXIT = 1; // 从大屏退出,重新连接到此大屏的某个孩子

    private String videoIp;
    private int videoPort;
    private int reason;

    public int getReason() {
        return reason;
    }

    public String getVideoIp() {
        return videoIp;
    }

    public int getVideoPort() {
        return videoPort;
    }

    public void setReason(int reason) {
        this.reason = reason;
    }

    public void setVideoIp(String videoIp) {
        this.videoIp = videoIp;
    }

    public void setVideoPort(int videoPort) {
        this.videoPort = videoPort;
    }
}
