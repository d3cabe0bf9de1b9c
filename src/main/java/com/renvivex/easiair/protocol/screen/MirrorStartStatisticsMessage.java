/*
 * Carries timing and identity data about the start of mirroring: four strings that describe the SV
 * device and its mirroring service, and three timestamps for receiving the start command, feeding
 * the first frame to the decoder, and rendering that frame. The class only stores these values; it
 * does not compute delays from them.
 */
package com.renvivex.easiair.protocol.screen;

import com.renvivex.easiair.protocol.Message;

/**
 * 投屏开始阶段的延时耗时消息
 */
public class MirrorStartStatisticsMessage extends Message {
    /**
     * The four identity strings stay null until set.
     */
    private String serverDeviceBoard;//SV设备的型号
    private String serverDeviceCustomer;//SV设备的客户标识
    private String serverDeviceVersion;//SV设备的版本
    private String serverVersion;//SV中投屏服务的版本

    /**
     * The three times default to 0 when unset. Nothing checks that they are in order, so a reader
     * subtracting one from another should first make sure both were set.
     */
    private long receiveStartCommandTime;//收到“开启投屏”命令的时间
    private long firstInputCodecTime;//第一帧送入解码器的时间
    private long firstFrameRenderedTime;//第一帧渲染出来的时间

    public long getFirstFrameRenderedTime() {
        return firstFrameRenderedTime;
    }

    public long getFirstInputCodecTime() {
        return firstInputCodecTime;
    }

    public long getReceiveStartCommandTime() {
        return receiveStartCommandTime;
    }

    public String getServerDeviceBoard() {
        return serverDeviceBoard;
    }

    public String getServerDeviceCustomer() {
        return serverDeviceCustomer;
    }

    public String getServerDeviceVersion() {
        return serverDeviceVersion;
    }

    public String getServerVersion() {
        return serverVersion;
    }

    public void setFirstFrameRenderedTime(long firstFrameRenderedTime) {
        this.firstFrameRenderedTime = firstFrameRenderedTime;
    }

    public void setFirstInputCodecTime(long firstInputCodecTime) {
        this.firstInputCodecTime = firstInputCodecTime;
    }

    public void setReceiveStartCommandTime(long receiveStartCommandTime) {
        this.receiveStartCommandTime = receiveStartCommandTime;
    }

    public void setServerDeviceBoard(String serverDeviceBoard) {
        this.serverDeviceBoard = serverDeviceBoard;
    }

    public void setServerDeviceCustomer(String serverDeviceCustomer) {
        this.serverDeviceCustomer = serverDeviceCustomer;
    }

    public void setServerDeviceVersion(String serverDeviceVersion) {
        this.serverDeviceVersion = serverDeviceVersion;
    }

    public void setServerVersion(String serverVersion) {
        this.serverVersion = serverVersion;
    }
}
