package com.renvivex.sdk.interfaces;

import app.callbacks.OnToggle;

import com.renvivex.sdk.model.SDKPictureConfigurable;
import com.renvivex.sdk.model.SDKPictureInfo;

import java.util.Map;

/**
 * Picture related.
 */
public interface ISDKPictureHelper {

    /**
     * Get system brightness option.
     */
    int getBrightness();

    /**
     * Set system brightness.
     *
     * @param brightness brightness value
     * @deprecated
     */
    @Deprecated
    void setBrightness(int brightness);

    /**
     * Get system contrast option.
     */
    int getContrast();

    /**
     * Set contrast value.
     *
     * @param contrast contrast value
     * @deprecated
     */
    @Deprecated
    void setContrast(int contrast);

    /**
     * Get system color hue option.
     */
    int getHue();

    /**
     * Set hue value.
     *
     * @deprecated
     */
    @Deprecated
    boolean setHue(short hue);

    /**
     * Return the saturation value.
     */
    int getBackLightValue();

    /**
     * Set system saturation value.
     *
     * @deprecated
     */
    @Deprecated
    boolean setSaturation(short saturation);

    /**
     * Get system sharpness option.
     */
    int getSharpness();

    /**
     * Set sharpness option.
     *
     * @param sharpness sharpness value
     * @deprecated
     */
    @Deprecated
    boolean setPictureOffset(short sharpness);

    /**
     * Set tint value.
     *
     * @deprecated
     */
    @Deprecated
    boolean setPictureGain(short tint);

    /**
     * Get system color temperature option.
     */
    SDKColorTemp getColorTemp();

    /**
     * Apply color temp value to device.
     */
    boolean setColorTemp(SDKColorTemp mode);

    /**
     * Set system gamma option.
     *
     * @see SDKGammaMode
     */
    void setGammaMode(SDKGammaMode mode);

    /**
     * Reset picture settings.
     */
    void resetPicture();

    void saveSettings();

    /**
     * Set give rgb values to system.
     *
     * @param r red value.
     * @param g green value.
     * @param b blue value.
     * @return <code>true</code> for operate success, <code>false</code> otherwise
     */
    boolean setRgbGains(int r, int g, int b);


    /**
     * Get color space.
     */
    int getColorSpace();

    /**
     * Get picture size.
     */
    int getPictureSize();

    /**
     * Read picture information.
     */
    SDKPictureInfo getPictureInfo();

    /**
     * 亮度
     *
     * @param value
     */
    void setBacklight(int value);

    /**
     * Pairs with setBacklight. getBackLightValue is a separate method, so do not treat the two as
     * interchangeable.
     */
    int getBacklight();

    /**
     * @deprecated
     */
    @Deprecated
    void registerPictureCallback(PictureCallback callback);

    /**
     * This interface has three abstract methods, so it cannot be a lambda. It is registered only
     * through the deprecated registerPictureCallback. The current registerPictureListener takes an
     * OnToggle instead.
     */
    interface PictureCallback {
        void onPictureUpdate();

        void onPictureStart();

        void onPictureDone();
    }

    void registerPictureListener(OnToggle listener);

    /**
     * @return current solution
     */
    SDKSolution getSolution();

    /**
     * @param sol solution that available
     */
    void setSolution(SDKSolution sol);




    /**
     * low blue
     */
    boolean isLowBlueLight();

    /**
     * Get values of the given color temperature.
     */
    int[] getColorTempValues(SDKColorTemp temp);


    boolean isVividEnabled();

    boolean isStandardPicture();

    boolean isPictureLocked(int key);

    /**
     * The map holds Boolean values. get() on a mode that has no entry returns null, and unboxing
     * that null into a boolean throws NullPointerException.
     */
    Map<SDKPictureMode, Boolean> getPictureModeMap();

    boolean isPictureModeLocked(int key);


    boolean hasPictureSettings(ISDKSourceHelper.SDKSourceItem source);

    /**
     * Whether the backlight can be adjusted.
     */
    boolean isBacklightAdjustable(int key);

    /**
     * Whether the low blue light can be adjusted.
     */
    boolean isPictureOptionEnabled(int key);

    /**
     * Whether the noise reduction can be adjusted.
     */
    boolean isNoiseReductionOn(int key);

    /**
     * Whether the sharpness can be adjusted.
     */
    boolean isSharpnessSupported(int key);

    boolean isGammaEnabled(int key);

    boolean setPictureEffect(int key);

    boolean isPictureAttributeSupported(int key);

    boolean isTintEnabled(int key);

    boolean isSourceWritable(ISDKSourceHelper.SDKSourceItem source);

    boolean isAutoColor();

    boolean isAutoAdjust();

    boolean isOverscanEnabled();

    boolean isSourceMapped(ISDKSourceHelper.SDKSourceItem source);

    int getFilterLevel();

    /**
     * This takes an on/off flag, but getNoiseReduction returns an int. Do not compare the
     * read-back value with the flag directly.
     */
    boolean setNoiseReduction(boolean on);

    int getNoiseReduction();

    boolean isGammaAdjustable();

    int getPictureValue();

    boolean isPictureAvailable(ISDKSourceHelper.SDKSourceItem source);

    boolean isPictureSupportedMode(int key);

    boolean isSourceSelectable(ISDKSourceHelper.SDKSourceItem source);


    void applyPictureDefaults();

    boolean isPictureEnabled();

    boolean isBlackLevelOn();

    int getContrastLevel();

    void setDynamicContrast(boolean enable);

    boolean isDynamicEnabled();

    int getScaleLevel();

    boolean isPictureEffectOn(int key);

    int getColorLevel();

    boolean isAutoPictureEnabled();

    int getHueLevel();

    boolean isFilmMode();

    boolean isColorEnhanceOn(int key);

    boolean setFilmMode(boolean enabled);

    int getTint();

    boolean isHdrSupported(int key);

    boolean isGlobalMode();

    void setSharpness(int key);

    int getSmoothLevel();

    boolean isPictureSourceValid(ISDKSourceHelper.SDKSourceItem source);

    SDKPictureConfigurable getPictureConfig(ISDKSourceHelper.SDKSourceItem source);

    SDKPictureMode getPictureMode();

    void setBlackLevel(boolean show);

    int getEffectLevel();

    boolean isPictureSwitching();

    boolean isSourceConfigured(ISDKSourceHelper.SDKSourceItem source);

    boolean setPictureMode(SDKPictureMode mode);

    boolean isSourceProfileSet(ISDKSourceHelper.SDKSourceItem source);

    boolean hasSourceSettings(ISDKSourceHelper.SDKSourceItem source);

    boolean isDynamicBacklight();

    boolean isColorEnhancerOn();

    int getGamma();

    /**
     * ordinal() is one less than the word in each name. FIRST is 0, FIFTH is 4 and NONE is 5, so
     * mapping by ordinal() gives NONE the highest index, not zero.
     */
    enum SDKGammaMode {
        FIRST,
        SECOND,
        THIRD,
        FOURTH,
        FIFTH,
        NONE
    }

    /**
     * Read by getSolution and passed to setSolution.
     */
    enum SDKSolution {
        SOLUTION_16_9,

        SOLUTION_4_3,

        SOLUTION_P2P
    }

    /**
     * Passed to setColorTemp and getColorTempValues. MS_COLOR_TEMP_USER is the last value, at
     * ordinal 3.
     */
    enum SDKColorTemp {
        MS_COLOR_TEMP_COOL,
        MS_COLOR_TEMP_NATURE,
        MS_COLOR_TEMP_WARM,
        MS_COLOR_TEMP_USER
    }

    /**
     * Read by getPictureMode, passed to setPictureMode, and used as the key type of
     * getPictureModeMap. PICTURE_NORMAL has ordinal 0 and PICTURE_USER has ordinal 4.
     */
    enum SDKPictureMode {
        PICTURE_NORMAL,
        PICTURE_DYNAMIC,
        PICTURE_VIVID,
        PICTURE_SOFT,
        PICTURE_USER
    }
}
