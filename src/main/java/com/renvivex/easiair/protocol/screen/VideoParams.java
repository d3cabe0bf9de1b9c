package com.renvivex.easiair.protocol.screen;

import java.io.Serializable;

/**
 * Video size sent with a ScreenShareRequest.
 */
public class VideoParams implements Serializable {
    private int width;
    private int height;

    public int getWidth() {
        return width;
    }

    public void setWidth(int width) {
        this.width = width;
    }

    public int getHeight() {
        return height;
    }

    public void setHeight(int height) {
        this.height = height;
    }
}
