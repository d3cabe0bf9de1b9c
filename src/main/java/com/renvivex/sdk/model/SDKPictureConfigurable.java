/*
 * Reports which picture settings are supported, with one boolean flag per setting: brightness,
 * contrast, sharpness, hue, picture mode, colour temperature and three solution options. Every
 * flag starts false, so a setting counts as unsupported until its setter is called with true. Each
 * setter returns this, which allows a chain such as new
 * SDKPictureConfigurable().setBrightnessSupported(true).setHueSupported(true).
 */
package com.renvivex.sdk.model;

public class SDKPictureConfigurable {
    /**
     * Defaults to false like every flag here; it becomes true only after
     * setBrightnessSupported(true).
     */
    private boolean brightnessSupported;
    private boolean contrastSupported;
    private boolean sharpnessSupported;
    private boolean hueSupported;
    private boolean pictureModeSupported;
    private boolean colorTempSupported;
    /**
     * The three solution flags are independent, so any mix of 16x9, 4x3 and P2p can be reported,
     * including none.
     */
    private boolean solution16x9Supported;
    private boolean solution4x3Supported;
    private boolean solutionP2pSupported;

    /**
     * Returns whatever was last set; no flag here is derived from another.
     */
    public boolean isBrightnessSupported() {
        return brightnessSupported;
    }

    public boolean isColorTempSupported() {
        return colorTempSupported;
    }

    public boolean isContrastSupported() {
        return contrastSupported;
    }

    public boolean isHueSupported() {
        return hueSupported;
    }

    public boolean isPictureModeSupported() {
        return pictureModeSupported;
    }

    public boolean isSharpnessSupported() {
        return sharpnessSupported;
    }

    public boolean isSolution16x9Supported() {
        return solution16x9Supported;
    }

    public boolean isSolution4x3Supported() {
        return solution4x3Supported;
    }

    public boolean isSolutionP2pSupported() {
        return solutionP2pSupported;
    }

    /**
     * Returns this rather than void, so several flags can be set in one expression.
     */
    public SDKPictureConfigurable setBrightnessSupported(boolean brightnessSupported) {
        this.brightnessSupported = brightnessSupported;
        return this;
    }

    public SDKPictureConfigurable setColorTempSupported(boolean colorTempSupported) {
        this.colorTempSupported = colorTempSupported;
        return this;
    }

    public SDKPictureConfigurable setContrastSupported(boolean contrastSupported) {
        this.contrastSupported = contrastSupported;
        return this;
    }

    public SDKPictureConfigurable setHueSupported(boolean hueSupported) {
        this.hueSupported = hueSupported;
        return this;
    }

    public SDKPictureConfigurable setPictureModeSupported(boolean pictureModeSupported) {
        this.pictureModeSupported = pictureModeSupported;
        return this;
    }

    public SDKPictureConfigurable setSharpnessSupported(boolean sharpnessSupported) {
        this.sharpnessSupported = sharpnessSupported;
        return this;
    }

    public SDKPictureConfigurable setSolution16x9Supported(boolean solution16x9Supported) {
        this.solution16x9Supported = solution16x9Supported;
        return this;
    }

    public SDKPictureConfigurable setSolution4x3Supported(boolean solution4x3Supported) {
        this.solution4x3Supported = solution4x3Supported;
        return this;
    }

    public SDKPictureConfigurable setSolutionP2pSupported(boolean solutionP2pSupported) {
        this.solutionP2pSupported = solutionP2pSupported;
        return this;
    }
}
