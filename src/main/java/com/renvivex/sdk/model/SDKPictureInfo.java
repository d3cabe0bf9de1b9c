/*
 * Snapshot of picture settings. Backlight, contrast, brightness, hue and sharpness are integer
 * levels; colour temperature, picture mode and solution are ISDKPictureHelper enums; horizon,
 * vertical, clock and phase are further integers. Setters return this for chaining and check no
 * ranges, so every value passes through as given. Ints that were never set read 0, and enum fields
 * that were never set read null.
 */
package com.renvivex.sdk.model;

import com.renvivex.sdk.interfaces.ISDKPictureHelper;

public class SDKPictureInfo {
    private int backLight;

    private int contrast;

    private int brightness;

    /**
     * Null until setColorTemp is called, so readers of getColorTemp must handle that case.
     */
    private ISDKPictureHelper.SDKColorTemp colorTemp;

    private int hue;

    private ISDKPictureHelper.SDKPictureMode pictureMode;

    private int sharpness;

    private ISDKPictureHelper.SDKSolution solution;

    /**
     * These four ints have no range checks here; the value read back is exactly the value set,
     * including negatives.
     */
    private int picHorizon;

    private int picVertical;

    private int picClock;

    private int picPhase;

    public int getBackLight() {
        return backLight;
    }

    public int getBrightness() {
        return brightness;
    }

    public ISDKPictureHelper.SDKColorTemp getColorTemp() {
        return colorTemp;
    }

    public int getContrast() {
        return contrast;
    }

    public int getHue() {
        return hue;
    }

    public int getPicClock() {
        return picClock;
    }

    public int getPicHorizon() {
        return picHorizon;
    }

    public int getPicPhase() {
        return picPhase;
    }

    public int getPicVertical() {
        return picVertical;
    }

    /**
     * Null unless setPictureMode was called with a value.
     */
    public ISDKPictureHelper.SDKPictureMode getPictureMode() {
        return pictureMode;
    }

    public int getSharpness() {
        return sharpness;
    }

    public ISDKPictureHelper.SDKSolution getSolution() {
        return solution;
    }

    /**
     * Returns this, so a snapshot can be built as new
     * SDKPictureInfo().setBackLight(50).setContrast(40).setHue(0).
     */
    public SDKPictureInfo setBackLight(int backLight) {
        this.backLight = backLight;
        return this;
    }

    public SDKPictureInfo setBrightness(int brightness) {
        this.brightness = brightness;
        return this;
    }

    public SDKPictureInfo setColorTemp(ISDKPictureHelper.SDKColorTemp colorTemp) {
        this.colorTemp = colorTemp;
        return this;
    }

    public SDKPictureInfo setContrast(int contrast) {
        this.contrast = contrast;
        return this;
    }

    public SDKPictureInfo setHue(int hue) {
        this.hue = hue;
        return this;
    }

    public SDKPictureInfo setPicClock(int picClock) {
        this.picClock = picClock;
        return this;
    }

    public SDKPictureInfo setPicHorizon(int picHorizon) {
        this.picHorizon = picHorizon;
        return this;
    }

    public SDKPictureInfo setPicPhase(int picPhase) {
        this.picPhase = picPhase;
        return this;
    }

    public SDKPictureInfo setPicVertical(int picVertical) {
        this.picVertical = picVertical;
        return this;
    }

    public SDKPictureInfo setPictureMode(ISDKPictureHelper.SDKPictureMode pictureMode) {
        this.pictureMode = pictureMode;
        return this;
    }

    public SDKPictureInfo setSharpness(int sharpness) {
        this.sharpness = sharpness;
        return this;
    }

    /**
     * Accepts null, which clears a solution that was set before.
     */
    public SDKPictureInfo setSolution(ISDKPictureHelper.SDKSolution solution) {
        this.solution = solution;
        return this;
    }
}
