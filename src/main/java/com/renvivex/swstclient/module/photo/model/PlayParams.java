/*
 * Carries either a play request or a scale change, depending on which constructor is used. The
 * four-argument form fills port, uri, animation and maxZoomIn for a show request and leaves centre
 * and scale at 0. The three-argument form fills only centre and scale, leaving uri null and the
 * other fields at 0.
 */
package com.renvivex.swstclient.module.photo.model;

/**
 * 播放详情页参数
 */
public class PlayParams {
    private String uri;
    private int port;
    private int animation;
    private double maxZoomIn;

    /**
     * The scale path in PhotoLogic reads these three fields; the play path reads uri, port,
     * animation and maxZoomIn.
     */
    private double centerX;
    private double centerY;
    private double scale;

    public PlayParams(int port, String uri, int animation, double maxZoomIn) {
        this.port = port;
        this.uri = uri;
        this.animation = animation;
        this.maxZoomIn = maxZoomIn;
    }

    public int getAnimation() {
        return animation;
    }

    public double getCenterX() {
        return centerX;
    }

    public double getCenterY() {
        return centerY;
    }

    public double getMaxZoomIn() {
        return maxZoomIn;
    }

    public int getPort() {
        return port;
    }

    public double getScale() {
        return scale;
    }

    public String getUri() {
        return uri;
    }

    public void setAnimation(int animation) {
        this.animation = animation;
    }

    public void setCenterX(double centerX) {
        this.centerX = centerX;
    }

    public void setCenterY(double centerY) {
        this.centerY = centerY;
    }

    public void setMaxZoomIn(double maxZoomIn) {
        this.maxZoomIn = maxZoomIn;
    }

    public void setPort(int port) {
        this.port = port;
    }

    public void setScale(double scale) {
        this.scale = scale;
    }

    public void setUri(String uri) {
        this.uri = uri;
    }

    /**
     * PhotoLogic.onScaleResponse uses this form to wrap a server scale reply before posting it.
     */
    public PlayParams(double centerX, double centerY, double scale) {
        this.centerX = centerX;
        this.centerY = centerY;
        this.scale = scale;
    }
}
