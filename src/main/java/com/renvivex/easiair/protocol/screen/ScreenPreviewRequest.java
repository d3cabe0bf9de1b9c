/*
 * Message describing the preview video stream: its width and height, a rotation, the port the
 * video is sent to, and the bitrate. Each field is a plain int that defaults to 0. No field is
 * checked, so a port outside 0 to 65535 is accepted as it is.
 */
package com.renvivex.easiair.protocol.screen;

import com.renvivex.easiair.protocol.Message;

/**
 * 截流视频数据的宽高、码率、端口号
 */
public class ScreenPreviewRequest extends Message {
    private int previewHeight;
    private int previewWidth;
    /**
     * The rotation is stored as given; the class sets no units and no allowed values.
     */
    private int rotation;
    private int videoPort;
    private int bitrate;

    public int getBitrate() {
        return bitrate;
    }

    public int getPreviewHeight() {
        return previewHeight;
    }

    public int getPreviewWidth() {
        return previewWidth;
    }

    public int getRotation() {
        return rotation;
    }

    public int getVideoPort() {
        return videoPort;
    }

    public void setBitrate(int bitrate) {
        this.bitrate = bitrate;
    }

    public void setPreviewHeight(int previewHeight) {
        this.previewHeight = previewHeight;
    }

    public void setPreviewWidth(int previewWidth) {
        this.previewWidth = previewWidth;
    }

    public void setRotation(int rotation) {
        this.rotation = rotation;
    }

    public void setVideoPort(int videoPort) {
        this.videoPort = videoPort;
    }
}
