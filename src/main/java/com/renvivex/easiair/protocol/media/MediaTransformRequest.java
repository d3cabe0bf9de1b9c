package com.renvivex.easiair.protocol.media;

import com.renvivex.easiair.protocol.SinglePort;

/**
 * Request to play a media file served by the phone on port.
 */
public class MediaTransformRequest extends SinglePort {
    private String uri;
    private String name;
    private int type;
    private int width;
    private int height;

    public String getUri() {
        return uri;
    }

    public void setUri(String uri) {
        this.uri = uri;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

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
