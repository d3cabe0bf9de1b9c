/*
 * Turns each picture-settings call into a device command sent through the OpenSDK singleton, then
 * parses the reply with ParseUtil. Most methods make one synchronous sendCommand and parse the
 * SDKResponse into a boolean, int, enum, map or model; void setters drop the reply. Get-property
 * and set-property commands share PicturePropertyType keys, so a value written by one method is
 * read back by another. Support queries come in pairs, with and without a source item. postCommand
 * appears only in registerPictureListener, and the deprecated registerPictureCallback adapts the
 * older callback onto it.
 */
package com.renvivex.sdk;

import app.callbacks.OnToggle;
import com.renvivex.sdk.interfaces.ISDKPictureHelper;
import com.renvivex.sdk.interfaces.ISDKSourceHelper;
import com.renvivex.sdk.internal.command.picture.CmdAutoSetVga;
import com.renvivex.sdk.internal.command.picture.CmdGetAllPictureModeEnable;
import com.renvivex.sdk.internal.command.picture.CmdGetColorTemp;
import com.renvivex.sdk.internal.command.picture.CmdGetColorTempRGBValue;
import com.renvivex.sdk.internal.command.picture.CmdGetPanelType;
import com.renvivex.sdk.internal.command.picture.CmdGetPictureConfigurable;
import com.renvivex.sdk.internal.command.picture.CmdGetPictureInfo;
import com.renvivex.sdk.internal.command.picture.CmdGetPictureMode;
import com.renvivex.sdk.internal.command.picture.CmdGetPictureProperty;
import com.renvivex.sdk.internal.command.picture.CmdGetResolutionInfo;
import com.renvivex.sdk.internal.command.picture.CmdGetSolution;
import com.renvivex.sdk.internal.command.picture.CmdGetSupported;
import com.renvivex.sdk.internal.command.picture.CmdIsAutoLightEnabled;
import com.renvivex.sdk.internal.command.picture.CmdIsAutoLightSupported;
import com.renvivex.sdk.internal.command.picture.CmdIsEnergyStarEnable;
import com.renvivex.sdk.internal.command.picture.CmdIsFilterBlueLightEnabled;
import com.renvivex.sdk.internal.command.picture.CmdSetAutoLightEnable;
import com.renvivex.sdk.internal.command.picture.CmdSetColorTemp;
import com.renvivex.sdk.internal.command.picture.CmdSetColorTempRGBValue;
import com.renvivex.sdk.internal.command.picture.CmdSetEnergyStarEnable;
import com.renvivex.sdk.internal.command.picture.CmdSetFilterBlueLightEnable;
import com.renvivex.sdk.internal.command.picture.CmdSetPictureMode;
import com.renvivex.sdk.internal.command.picture.CmdSetPictureProperty;
import com.renvivex.sdk.internal.command.picture.CmdSetPipScreenMute;
import com.renvivex.sdk.internal.command.picture.CmdSetSolution;
import com.renvivex.sdk.internal.command.picture.CmdShakeScreen;
import com.renvivex.sdk.internal.command.picture.PicturePropertyType;
import com.renvivex.sdk.internal.command.picture.PictureSupportedType;
import com.renvivex.sdk.internal.command.system.CmdFreezeScreen;
import com.renvivex.sdk.internal.model.SDKResponse;
import com.renvivex.sdk.internal.response.picture.RespGetAllPictureModeEnable;
import com.renvivex.sdk.internal.response.picture.RespGetColorTemp;
import com.renvivex.sdk.internal.response.picture.RespGetPictureConfigurable;
import com.renvivex.sdk.internal.response.picture.RespGetPictureInfo;
import com.renvivex.sdk.internal.response.picture.RespGetPictureMode;
import com.renvivex.sdk.internal.response.picture.RespGetResolutionInfo;
import com.renvivex.sdk.internal.response.picture.RespGetSolution;
import com.renvivex.sdk.model.SDKEntityResolution;
import com.renvivex.sdk.model.SDKPictureConfigurable;
import com.renvivex.sdk.model.SDKPictureInfo;
import com.renvivex.sdk.util.ParseUtil;

import java.util.Map;

/**
 * Has no mutable state of its own, so nothing is cached. Every getter costs a fresh round trip to
 * the device, and two reads in a row may disagree if the device changes in between.
 */
public class PictureHelperImpl implements ISDKPictureHelper {
    /**
     * Shared instance for callers; since the class has no fields, any other instance would behave
     * the same.
     */
    public static final PictureHelperImpl INSTANCE = new PictureHelperImpl();

    /**
     * Synchronously fetches the current resolution and returns the info field of the parsed reply.
     * isLowBlueLight and isFilmMode treat a null result as false.
     */
    private SDKEntityResolution getResolution() {
        SDKResponse sendCommand = OpenSDK.getInstance().sendCommand(new CmdGetResolutionInfo());
        return ParseUtil.parseResponse(sendCommand, RespGetResolutionInfo.class).info;
    }

    // Roughly 3840x2160, with a tolerance of 5 pixels.
    private boolean isResolution4k(SDKEntityResolution resolution) {
        int horizontal = resolution.horizontal;
        // Bounds are inclusive: 3840x2160 and 3845x2155 pass, while 3846x2160 fails on width and
        // so does 4096x2160.
        return horizontal >= 3835 && horizontal <= 3845 && resolution.vertical >= 2155 && resolution.vertical <= 2165;
    }

    // Anything between roughly 1920x1080 and 3840x2160.
    private boolean isResolutionFullHd(SDKEntityResolution resolution) {
        int horizontal = resolution.horizontal;
        // The ranges reach up to the 4K bounds, so 3840x2160 passes here as well as in
        // isResolution4k. 2560x1440 passes, 1280x720 fails the 1915 width floor, and 1920x1070
        // fails the 1075 height floor.
        return horizontal >= 1915 && horizontal <= 3845 && resolution.vertical >= 1075 && resolution.vertical <= 2165;
    }

    /**
     * Turns the boolean outcome into a call on the older callback: true calls onPictureDone and
     * false calls onPictureUpdate. A null callback makes the call a no-op.
     */
    private static void notifyPictureCallback(ISDKPictureHelper.PictureCallback pictureCallback, boolean z) {
        if (pictureCallback != null) {
            if (z) {
                pictureCallback.onPictureDone();
            } else {
                pictureCallback.onPictureUpdate();
            }
        }
    }

    /**
     * Runs as the postCommand reply handler. With a null listener the reply is never parsed;
     * otherwise the parsed boolean is handed to onToggle.
     */
    private static void notifyVgaCallback(OnToggle onToggle, SDKResponse sDKResponse) {
        if (onToggle != null) {
            onToggle.onToggle(ParseUtil.parseBoolean(sDKResponse));
        }
    }

    @Override // com.renvivex.sdk.interfaces.ISDKPictureHelper
    public boolean hasPictureSettings(ISDKSourceHelper.SDKSourceItem sDKSourceItem) {
        // Source-specific check of BRIGHTNESS support; isPictureEnabled asks about the same type
        // without a source.
        SDKResponse sendCommand = OpenSDK.getInstance().sendCommand(new CmdGetSupported(PictureSupportedType.BRIGHTNESS, sDKSourceItem));
        return ParseUtil.parseBoolean(sendCommand);
    }

    @Override // com.renvivex.sdk.interfaces.ISDKPictureHelper
    public boolean isPictureOptionEnabled(int i) {
        // Writes i to GREEN_GAIN and returns the parsed reply; getSharpness reads the same
        // property back.
        SDKResponse sendCommand = OpenSDK.getInstance().sendCommand(new CmdSetPictureProperty(PicturePropertyType.GREEN_GAIN, i));
        return ParseUtil.parseBoolean(sendCommand);
    }

    @Override // com.renvivex.sdk.interfaces.ISDKPictureHelper
    public int getBrightness() {
        // Reads PICTURE_VERTICAL, the property that isColorEnhanceOn writes.
        SDKResponse sendCommand = OpenSDK.getInstance().sendCommand(new CmdGetPictureProperty(PicturePropertyType.PICTURE_VERTICAL));
        return ParseUtil.parseInt(sendCommand);
    }

    @Override // com.renvivex.sdk.interfaces.ISDKPictureHelper
    public void setDynamicContrast(boolean enable) {
        // Energy-star toggle whose reply is dropped, so the caller gets no success signal;
        // isAutoAdjust reads the same setting.
        OpenSDK.getInstance().sendCommand(new CmdSetEnergyStarEnable(enable));
    }

    @Override // com.renvivex.sdk.interfaces.ISDKPictureHelper
    public boolean isSharpnessSupported(int i) {
        // Writes i to BLUE_OFFSET and returns the parsed reply; getBacklight reads it back.
        SDKResponse sendCommand = OpenSDK.getInstance().sendCommand(new CmdSetPictureProperty(PicturePropertyType.BLUE_OFFSET, i));
        return ParseUtil.parseBoolean(sendCommand);
    }

    @Override // com.renvivex.sdk.interfaces.ISDKPictureHelper
    public int getSharpness() {
        // Reads GREEN_GAIN, which isPictureOptionEnabled writes.
        SDKResponse sendCommand = OpenSDK.getInstance().sendCommand(new CmdGetPictureProperty(PicturePropertyType.GREEN_GAIN));
        return ParseUtil.parseInt(sendCommand);
    }

    @Override // com.renvivex.sdk.interfaces.ISDKPictureHelper
    public int getContrast() {
        // Reads HUE, which isGammaEnabled and the deprecated setPictureGain write.
        SDKResponse sendCommand = OpenSDK.getInstance().sendCommand(new CmdGetPictureProperty(PicturePropertyType.HUE));
        return ParseUtil.parseInt(sendCommand);
    }

    @Override // com.renvivex.sdk.interfaces.ISDKPictureHelper
    @Deprecated
    public void setContrast(int i) {
    }

    @Override // com.renvivex.sdk.interfaces.ISDKPictureHelper
    public boolean hasSourceSettings(ISDKSourceHelper.SDKSourceItem sDKSourceItem) {
        // Source-specific SOLUTION_16X9 support check; isPictureSwitching is the form without a
        // source.
        SDKResponse sendCommand = OpenSDK.getInstance().sendCommand(new CmdGetSupported(PictureSupportedType.SOLUTION_16X9, sDKSourceItem));
        return ParseUtil.parseBoolean(sendCommand);
    }

    @Override // com.renvivex.sdk.interfaces.ISDKPictureHelper
    public boolean isDynamicBacklight() {
        // Reads the auto-light enabled state that setNoiseReduction writes; isGammaAdjustable
        // instead asks whether the feature is supported.
        SDKResponse sendCommand = OpenSDK.getInstance().sendCommand(new CmdIsAutoLightEnabled());
        return ParseUtil.parseBoolean(sendCommand);
    }

    @Override // com.renvivex.sdk.interfaces.ISDKPictureHelper
    @Deprecated
    public void setBrightness(int i) {
    }

    @Override // com.renvivex.sdk.interfaces.ISDKPictureHelper
    public boolean isNoiseReductionOn(int i) {
        // Writes i to PICTURE_HORIZON; getHue reads it back.
        SDKResponse sendCommand = OpenSDK.getInstance().sendCommand(new CmdSetPictureProperty(PicturePropertyType.PICTURE_HORIZON, i));
        return ParseUtil.parseBoolean(sendCommand);
    }

    @Override // com.renvivex.sdk.interfaces.ISDKPictureHelper
    public boolean setNoiseReduction(boolean on) {
        // Toggles auto light and returns the parsed reply as success; isDynamicBacklight reads the
        // state back.
        SDKResponse sendCommand = OpenSDK.getInstance().sendCommand(new CmdSetAutoLightEnable(on));
        return ParseUtil.parseBoolean(sendCommand);
    }

    @Override // com.renvivex.sdk.interfaces.ISDKPictureHelper
    public ISDKPictureHelper.SDKSolution getSolution() {
        // Returns the result field of the parsed reply, which has the same enum type that
        // setSolution sends.
        SDKResponse sendCommand = OpenSDK.getInstance().sendCommand(new CmdGetSolution());
        return ParseUtil.parseResponse(sendCommand, RespGetSolution.class).result;
    }

    @Override // com.renvivex.sdk.interfaces.ISDKPictureHelper
    public boolean isTintEnabled(int i) {
        // Writes i to PICTURE_CLOCK; getContrastLevel reads it back.
        SDKResponse sendCommand = OpenSDK.getInstance().sendCommand(new CmdSetPictureProperty(PicturePropertyType.PICTURE_CLOCK, i));
        return ParseUtil.parseBoolean(sendCommand);
    }

    // Signals the start, then runs the automatic VGA adjustment and reports its outcome.
    @Override // com.renvivex.sdk.interfaces.ISDKPictureHelper
    @Deprecated
    public void registerPictureCallback(ISDKPictureHelper.PictureCallback pictureCallback) {
        // The start notice fires before the command is posted, so onPictureStart comes before any
        // onPictureDone or onPictureUpdate.
        if (pictureCallback != null) {
            pictureCallback.onPictureStart();
        }
        // The lambda captures the callback even when it is null; notifyPictureCallback then
        // ignores the outcome.
        registerPictureListener(z -> notifyPictureCallback(pictureCallback, z));
    }

    @Override // com.renvivex.sdk.interfaces.ISDKPictureHelper
    public boolean isSourceSelectable(ISDKSourceHelper.SDKSourceItem sDKSourceItem) {
        // Source-specific SOLUTION_4X3 support check; isVividEnabled is the form without a source.
        SDKResponse sendCommand = OpenSDK.getInstance().sendCommand(new CmdGetSupported(PictureSupportedType.SOLUTION_4X3, sDKSourceItem));
        return ParseUtil.parseBoolean(sendCommand);
    }

    @Override // com.renvivex.sdk.interfaces.ISDKPictureHelper
    public SDKPictureConfigurable getPictureConfig(ISDKSourceHelper.SDKSourceItem sDKSourceItem) {
        SDKResponse sendCommand = OpenSDK.getInstance().sendCommand(new CmdGetPictureConfigurable(sDKSourceItem));
        // Unlike the getters that use parseResponse, this parses the reply's params JSON directly
        // and unwraps it with getResult.
        return ParseUtil.parseJson(sendCommand.getParamsJson(), RespGetPictureConfigurable.class).getResult();
    }

    @Override // com.renvivex.sdk.interfaces.ISDKPictureHelper
    public void setSharpness(int i) {
        // Writes i to BACK_LIGHT and drops the reply; getBackLightValue reads it back.
        OpenSDK.getInstance().sendCommand(new CmdSetPictureProperty(PicturePropertyType.BACK_LIGHT, i));
    }

    @Override // com.renvivex.sdk.interfaces.ISDKPictureHelper
    public boolean isColorEnhanceOn(int i) {
        // Writes i to PICTURE_VERTICAL; getBrightness reads it back.
        SDKResponse sendCommand = OpenSDK.getInstance().sendCommand(new CmdSetPictureProperty(PicturePropertyType.PICTURE_VERTICAL, i));
        return ParseUtil.parseBoolean(sendCommand);
    }

    @Override // com.renvivex.sdk.interfaces.ISDKPictureHelper
    public boolean isBlackLevelOn() {
        // VGA_ADJUST support check without a source; this class has no source-specific counterpart
        // for it.
        SDKResponse sendCommand = OpenSDK.getInstance().sendCommand(new CmdGetSupported(PictureSupportedType.VGA_ADJUST));
        return ParseUtil.parseBoolean(sendCommand);
    }

    @Override // com.renvivex.sdk.interfaces.ISDKPictureHelper
    public int getTint() {
        // Reads BRIGHTNESS, which isPictureModeLocked and the deprecated setPictureOffset write.
        SDKResponse sendCommand = OpenSDK.getInstance().sendCommand(new CmdGetPictureProperty(PicturePropertyType.BRIGHTNESS));
        return ParseUtil.parseInt(sendCommand);
    }

    @Override // com.renvivex.sdk.interfaces.ISDKPictureHelper
    @Deprecated
    public boolean setPictureGain(short s) {
        // The short widens to int and the reply passes through, so setPictureGain((short) 40)
        // writes 40 to HUE just as isGammaEnabled(40) does.
        return isGammaEnabled(s);
    }

    @Override // com.renvivex.sdk.interfaces.ISDKPictureHelper
    public boolean isGammaEnabled(int i) {
        // Writes i to HUE; getContrast reads it back.
        SDKResponse sendCommand = OpenSDK.getInstance().sendCommand(new CmdSetPictureProperty(PicturePropertyType.HUE, i));
        return ParseUtil.parseBoolean(sendCommand);
    }

    @Override // com.renvivex.sdk.interfaces.ISDKPictureHelper
    @Deprecated
    public boolean setPictureOffset(short s) {
        // Widens the short and delegates, so the value lands in BRIGHTNESS through
        // isPictureModeLocked.
        return isPictureModeLocked(s);
    }

    @Override // com.renvivex.sdk.interfaces.ISDKPictureHelper
    public boolean isPictureModeLocked(int i) {
        // Writes i to BRIGHTNESS; getTint reads it back.
        SDKResponse sendCommand = OpenSDK.getInstance().sendCommand(new CmdSetPictureProperty(PicturePropertyType.BRIGHTNESS, i));
        return ParseUtil.parseBoolean(sendCommand);
    }

    @Override // com.renvivex.sdk.interfaces.ISDKPictureHelper
    public int getBackLightValue() {
        // Reads BACK_LIGHT, which setSharpness writes.
        SDKResponse sendCommand = OpenSDK.getInstance().sendCommand(new CmdGetPictureProperty(PicturePropertyType.BACK_LIGHT));
        return ParseUtil.parseInt(sendCommand);
    }

    @Override // com.renvivex.sdk.interfaces.ISDKPictureHelper
    @Deprecated
    public boolean setSaturation(short s) {
        // Widens the short and delegates, so the value lands in CONTRAST through
        // isPictureEffectOn.
        return isPictureEffectOn(s);
    }

    @Override // com.renvivex.sdk.interfaces.ISDKPictureHelper
    public void resetPicture() {
        // Sends the screen-shake command with true. applyPictureDefaults sends the same command
        // with false, and both drop the reply.
        OpenSDK.getInstance().sendCommand(new CmdShakeScreen(true));
    }

    @Override // com.renvivex.sdk.interfaces.ISDKPictureHelper
    public int getHue() {
        // Reads PICTURE_HORIZON, which isNoiseReductionOn writes.
        SDKResponse sendCommand = OpenSDK.getInstance().sendCommand(new CmdGetPictureProperty(PicturePropertyType.PICTURE_HORIZON));
        return ParseUtil.parseInt(sendCommand);
    }

    @Override // com.renvivex.sdk.interfaces.ISDKPictureHelper
    public boolean isPictureEffectOn(int i) {
        // Writes i to CONTRAST; getEffectLevel reads it back.
        SDKResponse sendCommand = OpenSDK.getInstance().sendCommand(new CmdSetPictureProperty(PicturePropertyType.CONTRAST, i));
        return ParseUtil.parseBoolean(sendCommand);
    }

    @Override // com.renvivex.sdk.interfaces.ISDKPictureHelper
    public boolean isAutoColor() {
        // SHARPNESS support check without a source; isPictureSourceValid is the source-specific
        // form.
        SDKResponse sendCommand = OpenSDK.getInstance().sendCommand(new CmdGetSupported(PictureSupportedType.SHARPNESS));
        return ParseUtil.parseBoolean(sendCommand);
    }

    @Override // com.renvivex.sdk.interfaces.ISDKPictureHelper
    public boolean isLowBlueLight() {
        SDKEntityResolution resolution = getResolution();
        // True only for a known resolution inside the Full HD window, which also covers 4K, so
        // 1920x1080, 2560x1440 and 3840x2160 all return true. A null resolution returns false
        // without its fields being read.
        return resolution != null && isResolutionFullHd(resolution);
    }

    @Override // com.renvivex.sdk.interfaces.ISDKPictureHelper
    public int getGamma() {
        // Reads H_RESOLUTION_VALUE, the horizontal counterpart of the value getFilterLevel reads;
        // nothing in this class writes it.
        SDKResponse sendCommand = OpenSDK.getInstance().sendCommand(new CmdGetPictureProperty(PicturePropertyType.H_RESOLUTION_VALUE));
        return ParseUtil.parseInt(sendCommand);
    }

    @Override // com.renvivex.sdk.interfaces.ISDKPictureHelper
    public int getBacklight() {
        SDKResponse sendCommand = OpenSDK.getInstance().sendCommand(new CmdGetPictureProperty(PicturePropertyType.BLUE_OFFSET));
        // Reads BLUE_OFFSET, which isSharpnessSupported writes.
        return ParseUtil.parseInt(sendCommand);
    }

    @Override // com.renvivex.sdk.interfaces.ISDKPictureHelper
    public boolean isPictureEnabled() {
        // BRIGHTNESS support check without a source; hasPictureSettings is the source-specific
        // form.
        SDKResponse sendCommand = OpenSDK.getInstance().sendCommand(new CmdGetSupported(PictureSupportedType.BRIGHTNESS));
        return ParseUtil.parseBoolean(sendCommand);
    }

    @Override // com.renvivex.sdk.interfaces.ISDKPictureHelper
    public boolean isAutoAdjust() {
        // Reads the energy-star state that setDynamicContrast writes.
        SDKResponse sendCommand = OpenSDK.getInstance().sendCommand(new CmdIsEnergyStarEnable());
        return ParseUtil.parseBoolean(sendCommand);
    }

    @Override // com.renvivex.sdk.interfaces.ISDKPictureHelper
    public boolean isGammaAdjustable() {
        // Asks whether auto light is supported, as opposed to enabled, which isDynamicBacklight
        // reports.
        SDKResponse sendCommand = OpenSDK.getInstance().sendCommand(new CmdIsAutoLightSupported());
        return ParseUtil.parseBoolean(sendCommand);
    }

    @Override // com.renvivex.sdk.interfaces.ISDKPictureHelper
    public int getNoiseReduction() {
        // Reads BLUE_GAIN, which isPictureAttributeSupported writes.
        SDKResponse sendCommand = OpenSDK.getInstance().sendCommand(new CmdGetPictureProperty(PicturePropertyType.BLUE_GAIN));
        return ParseUtil.parseInt(sendCommand);
    }

    @Override // com.renvivex.sdk.interfaces.ISDKPictureHelper
    public boolean isSourceProfileSet(ISDKSourceHelper.SDKSourceItem sDKSourceItem) {
        // Source-specific PICTURE_MODE support check; isColorEnhancerOn is the form without a
        // source.
        SDKResponse sendCommand = OpenSDK.getInstance().sendCommand(new CmdGetSupported(PictureSupportedType.PICTURE_MODE, sDKSourceItem));
        return ParseUtil.parseBoolean(sendCommand);
    }

    @Override // com.renvivex.sdk.interfaces.ISDKPictureHelper
    public boolean isBacklightAdjustable(int i) {
        // Writes i to PICTURE_PHASE; getScaleLevel reads it back.
        SDKResponse sendCommand = OpenSDK.getInstance().sendCommand(new CmdSetPictureProperty(PicturePropertyType.PICTURE_PHASE, i));
        return ParseUtil.parseBoolean(sendCommand);
    }

    @Override // com.renvivex.sdk.interfaces.ISDKPictureHelper
    @Deprecated
    public boolean setHue(short s) {
        // Widens the short and delegates, so the value lands in SHARPNESS through isPictureLocked.
        return isPictureLocked(s);
    }

    @Override // com.renvivex.sdk.interfaces.ISDKPictureHelper
    public void setBacklight(int i) {
        // Writes i to GAMMA_VALUE and drops the reply; no getter in this class reads that
        // property.
        OpenSDK.getInstance().sendCommand(new CmdSetPictureProperty(PicturePropertyType.GAMMA_VALUE, i));
    }

    @Override // com.renvivex.sdk.interfaces.ISDKPictureHelper
    public boolean isPictureLocked(int i) {
        // Writes i to SHARPNESS; getColorLevel reads it back.
        SDKResponse sendCommand = OpenSDK.getInstance().sendCommand(new CmdSetPictureProperty(PicturePropertyType.SHARPNESS, i));
        return ParseUtil.parseBoolean(sendCommand);
    }

    @Override // com.renvivex.sdk.interfaces.ISDKPictureHelper
    public boolean isSourceConfigured(ISDKSourceHelper.SDKSourceItem sDKSourceItem) {
        // Source-specific CONTRAST support check; isStandardPicture is the form without a source.
        SDKResponse sendCommand = OpenSDK.getInstance().sendCommand(new CmdGetSupported(PictureSupportedType.CONTRAST, sDKSourceItem));
        return ParseUtil.parseBoolean(sendCommand);
    }

    @Override // com.renvivex.sdk.interfaces.ISDKPictureHelper
    public int getPictureSize() {
        // Returns the panel type reported by the device, parsed as an int.
        SDKResponse sendCommand = OpenSDK.getInstance().sendCommand(new CmdGetPanelType());
        return ParseUtil.parseInt(sendCommand);
    }

    @Override // com.renvivex.sdk.interfaces.ISDKPictureHelper
    public void setSolution(ISDKPictureHelper.SDKSolution sDKSolution) {
        // Drops the reply; getSolution reads the current value back.
        OpenSDK.getInstance().sendCommand(new CmdSetSolution(sDKSolution));
    }

    @Override // com.renvivex.sdk.interfaces.ISDKPictureHelper
    public void registerPictureListener(OnToggle onToggle) {
        // Posts the auto VGA adjustment instead of waiting on it, so this returns at once and the
        // outcome reaches onToggle from the reply handler. Each call posts another adjustment; no
        // listener is stored or replaced.
        OpenSDK.getInstance().postCommand(new CmdAutoSetVga(), response -> notifyVgaCallback(onToggle, response));
    }

    @Override // com.renvivex.sdk.interfaces.ISDKPictureHelper
    public boolean isGlobalMode() {
        // HUE support check without a source; isPictureAvailable is the source-specific form.
        SDKResponse sendCommand = OpenSDK.getInstance().sendCommand(new CmdGetSupported(PictureSupportedType.HUE));
        return ParseUtil.parseBoolean(sendCommand);
    }

    @Override // com.renvivex.sdk.interfaces.ISDKPictureHelper
    public boolean isDynamicEnabled() {
        // COLOR_TEMP support check without a source; isSourceWritable is the source-specific form.
        SDKResponse sendCommand = OpenSDK.getInstance().sendCommand(new CmdGetSupported(PictureSupportedType.COLOR_TEMP));
        return ParseUtil.parseBoolean(sendCommand);
    }

    @Override // com.renvivex.sdk.interfaces.ISDKPictureHelper
    public boolean isFilmMode() {
        SDKEntityResolution resolution = getResolution();
        // True only for a known resolution within 5 pixels of 3840x2160. So 3840x2160 returns
        // true, while 4096x2160 or a null resolution returns false.
        return resolution != null && isResolution4k(resolution);
    }

    @Override // com.renvivex.sdk.interfaces.ISDKPictureHelper
    public boolean setFilmMode(boolean enabled) {
        // Toggles the blue-light filter and returns the parsed reply; isOverscanEnabled reads the
        // state back.
        SDKResponse sendCommand = OpenSDK.getInstance().sendCommand(new CmdSetFilterBlueLightEnable(enabled));
        return ParseUtil.parseBoolean(sendCommand);
    }

    @Override // com.renvivex.sdk.interfaces.ISDKPictureHelper
    public boolean isHdrSupported(int i) {
        // Writes i to GREEN_OFFSET; getColorSpace reads it back.
        SDKResponse sendCommand = OpenSDK.getInstance().sendCommand(new CmdSetPictureProperty(PicturePropertyType.GREEN_OFFSET, i));
        return ParseUtil.parseBoolean(sendCommand);
    }

    @Override // com.renvivex.sdk.interfaces.ISDKPictureHelper
    public boolean setPictureEffect(int i) {
        // Writes i to RED_OFFSET; getHueLevel reads it back.
        SDKResponse sendCommand = OpenSDK.getInstance().sendCommand(new CmdSetPictureProperty(PicturePropertyType.RED_OFFSET, i));
        return ParseUtil.parseBoolean(sendCommand);
    }

    @Override // com.renvivex.sdk.interfaces.ISDKPictureHelper
    public int getColorLevel() {
        // Reads SHARPNESS, which isPictureLocked and the deprecated setHue write.
        SDKResponse sendCommand = OpenSDK.getInstance().sendCommand(new CmdGetPictureProperty(PicturePropertyType.SHARPNESS));
        return ParseUtil.parseInt(sendCommand);
    }

    @Override // com.renvivex.sdk.interfaces.ISDKPictureHelper
    public boolean setPictureMode(ISDKPictureHelper.SDKPictureMode sDKPictureMode) {
        // Returns the parsed reply as success. getPictureMode reads the active mode, and
        // getPictureModeMap reports which modes are enabled.
        SDKResponse sendCommand = OpenSDK.getInstance().sendCommand(new CmdSetPictureMode(sDKPictureMode));
        return ParseUtil.parseBoolean(sendCommand);
    }

    @Override // com.renvivex.sdk.interfaces.ISDKPictureHelper
    public void applyPictureDefaults() {
        // Same screen-shake command as resetPicture, but with false instead of true.
        OpenSDK.getInstance().sendCommand(new CmdShakeScreen(false));
    }

    @Override // com.renvivex.sdk.interfaces.ISDKPictureHelper
    public void setBlackLevel(boolean show) {
        // Sets the PIP screen mute from the flag and drops the reply.
        OpenSDK.getInstance().sendCommand(new CmdSetPipScreenMute(show));
    }

    @Override // com.renvivex.sdk.interfaces.ISDKPictureHelper
    public ISDKPictureHelper.SDKColorTemp getColorTemp() {
        SDKResponse sendCommand = OpenSDK.getInstance().sendCommand(new CmdGetColorTemp());
        // Returns the result field of the parsed reply, the enum that setColorTemp and
        // getColorTempValues take.
        return ParseUtil.parseResponse(sendCommand, RespGetColorTemp.class).result;
    }

    @Override // com.renvivex.sdk.interfaces.ISDKPictureHelper
    public int getEffectLevel() {
        // Reads CONTRAST, which isPictureEffectOn and the deprecated setSaturation write.
        SDKResponse sendCommand = OpenSDK.getInstance().sendCommand(new CmdGetPictureProperty(PicturePropertyType.CONTRAST));
        return ParseUtil.parseInt(sendCommand);
    }

    @Override // com.renvivex.sdk.interfaces.ISDKPictureHelper
    public int getFilterLevel() {
        // Reads V_RESOLUTION_VALUE; nothing in this class writes it.
        SDKResponse sendCommand = OpenSDK.getInstance().sendCommand(new CmdGetPictureProperty(PicturePropertyType.V_RESOLUTION_VALUE));
        return ParseUtil.parseInt(sendCommand);
    }

    @Override // com.renvivex.sdk.interfaces.ISDKPictureHelper
    public int getPictureValue() {
        // Reads FREQUENCY_VALUE; nothing in this class writes it.
        SDKResponse sendCommand = OpenSDK.getInstance().sendCommand(new CmdGetPictureProperty(PicturePropertyType.FREQUENCY_VALUE));
        return ParseUtil.parseInt(sendCommand);
    }

    @Override // com.renvivex.sdk.interfaces.ISDKPictureHelper
    public boolean isColorEnhancerOn() {
        // PICTURE_MODE support check without a source; isSourceProfileSet is the source-specific
        // form.
        SDKResponse sendCommand = OpenSDK.getInstance().sendCommand(new CmdGetSupported(PictureSupportedType.PICTURE_MODE));
        return ParseUtil.parseBoolean(sendCommand);
    }

    @Override // com.renvivex.sdk.interfaces.ISDKPictureHelper
    public int getContrastLevel() {
        // Reads PICTURE_CLOCK, which isTintEnabled writes.
        SDKResponse sendCommand = OpenSDK.getInstance().sendCommand(new CmdGetPictureProperty(PicturePropertyType.PICTURE_CLOCK));
        return ParseUtil.parseInt(sendCommand);
    }

    @Override // com.renvivex.sdk.interfaces.ISDKPictureHelper
    public boolean isPictureSourceValid(ISDKSourceHelper.SDKSourceItem sDKSourceItem) {
        // Source-specific SHARPNESS support check; isAutoColor is the form without a source.
        SDKResponse sendCommand = OpenSDK.getInstance().sendCommand(new CmdGetSupported(PictureSupportedType.SHARPNESS, sDKSourceItem));
        return ParseUtil.parseBoolean(sendCommand);
    }

    @Override // com.renvivex.sdk.interfaces.ISDKPictureHelper
    public void saveSettings() {
        // Sends the freeze-screen command from the system command group and drops the reply.
        OpenSDK.getInstance().sendCommand(new CmdFreezeScreen());
    }

    @Override // com.renvivex.sdk.interfaces.ISDKPictureHelper
    public boolean setRgbGains(int red, int green, int blue) {
        // Sends all three values in one command and returns the parsed reply; getColorTempValues
        // reads values back for a given color temperature.
        SDKResponse sendCommand = OpenSDK.getInstance().sendCommand(new CmdSetColorTempRGBValue(red, green, blue));
        return ParseUtil.parseBoolean(sendCommand);
    }

    @Override // com.renvivex.sdk.interfaces.ISDKPictureHelper
    public boolean isSourceMapped(ISDKSourceHelper.SDKSourceItem sDKSourceItem) {
        // Source-specific SOLUTION_P2P support check; isAutoPictureEnabled is the form without a
        // source.
        SDKResponse sendCommand = OpenSDK.getInstance().sendCommand(new CmdGetSupported(PictureSupportedType.SOLUTION_P2P, sDKSourceItem));
        return ParseUtil.parseBoolean(sendCommand);
    }

    @Override // com.renvivex.sdk.interfaces.ISDKPictureHelper
    public boolean isVividEnabled() {
        // SOLUTION_4X3 support check without a source; isSourceSelectable is the source-specific
        // form.
        SDKResponse sendCommand = OpenSDK.getInstance().sendCommand(new CmdGetSupported(PictureSupportedType.SOLUTION_4X3));
        return ParseUtil.parseBoolean(sendCommand);
    }

    @Override // com.renvivex.sdk.interfaces.ISDKPictureHelper
    public boolean setColorTemp(ISDKPictureHelper.SDKColorTemp sDKColorTemp) {
        // Returns the parsed reply as success; getColorTemp reads the current value back.
        SDKResponse sendCommand = OpenSDK.getInstance().sendCommand(new CmdSetColorTemp(sDKColorTemp));
        return ParseUtil.parseBoolean(sendCommand);
    }

    @Override // com.renvivex.sdk.interfaces.ISDKPictureHelper
    public void setGammaMode(ISDKPictureHelper.SDKGammaMode sDKGammaMode) {
        // The enum is sent as its ordinal, so the value sent depends on declaration order.
        // Reordering or inserting SDKGammaMode constants changes what the device receives, and a
        // null mode throws NullPointerException before anything is sent.
        OpenSDK.getInstance().sendCommand(new CmdSetPictureProperty(PicturePropertyType.GAMMA_MODE, sDKGammaMode.ordinal()));
    }

    @Override // com.renvivex.sdk.interfaces.ISDKPictureHelper
    public boolean isStandardPicture() {
        // CONTRAST support check without a source; isSourceConfigured is the source-specific form.
        SDKResponse sendCommand = OpenSDK.getInstance().sendCommand(new CmdGetSupported(PictureSupportedType.CONTRAST));
        return ParseUtil.parseBoolean(sendCommand);
    }

    @Override // com.renvivex.sdk.interfaces.ISDKPictureHelper
    public int getSmoothLevel() {
        // Reads RED_GAIN, which isPictureSupportedMode writes.
        SDKResponse sendCommand = OpenSDK.getInstance().sendCommand(new CmdGetPictureProperty(PicturePropertyType.RED_GAIN));
        return ParseUtil.parseInt(sendCommand);
    }

    @Override // com.renvivex.sdk.interfaces.ISDKPictureHelper
    public boolean isPictureSupportedMode(int i) {
        // Writes i to RED_GAIN; getSmoothLevel reads it back.
        SDKResponse sendCommand = OpenSDK.getInstance().sendCommand(new CmdSetPictureProperty(PicturePropertyType.RED_GAIN, i));
        return ParseUtil.parseBoolean(sendCommand);
    }

    @Override // com.renvivex.sdk.interfaces.ISDKPictureHelper
    public int getScaleLevel() {
        // Reads PICTURE_PHASE, which isBacklightAdjustable writes.
        SDKResponse sendCommand = OpenSDK.getInstance().sendCommand(new CmdGetPictureProperty(PicturePropertyType.PICTURE_PHASE));
        return ParseUtil.parseInt(sendCommand);
    }

    @Override // com.renvivex.sdk.interfaces.ISDKPictureHelper
    public int getHueLevel() {
        // Reads RED_OFFSET, which setPictureEffect writes.
        SDKResponse sendCommand = OpenSDK.getInstance().sendCommand(new CmdGetPictureProperty(PicturePropertyType.RED_OFFSET));
        return ParseUtil.parseInt(sendCommand);
    }

    @Override // com.renvivex.sdk.interfaces.ISDKPictureHelper
    public boolean isPictureAvailable(ISDKSourceHelper.SDKSourceItem sDKSourceItem) {
        // Source-specific HUE support check; isGlobalMode is the form without a source.
        SDKResponse sendCommand = OpenSDK.getInstance().sendCommand(new CmdGetSupported(PictureSupportedType.HUE, sDKSourceItem));
        return ParseUtil.parseBoolean(sendCommand);
    }

    @Override // com.renvivex.sdk.interfaces.ISDKPictureHelper
    public SDKPictureInfo getPictureInfo() {
        SDKResponse sendCommand = OpenSDK.getInstance().sendCommand(new CmdGetPictureInfo());
        // Like getPictureConfig, this parses the params JSON directly rather than going through
        // parseResponse.
        return ParseUtil.parseJson(sendCommand.getParamsJson(), RespGetPictureInfo.class).getResult();
    }

    @Override // com.renvivex.sdk.interfaces.ISDKPictureHelper
    public boolean isPictureSwitching() {
        SDKResponse sendCommand = OpenSDK.getInstance().sendCommand(new CmdGetSupported(PictureSupportedType.SOLUTION_16X9));
        // SOLUTION_16X9 support check without a source; hasSourceSettings is the source-specific
        // form.
        return ParseUtil.parseBoolean(sendCommand);
    }

    @Override // com.renvivex.sdk.interfaces.ISDKPictureHelper
    public boolean isSourceWritable(ISDKSourceHelper.SDKSourceItem sDKSourceItem) {
        SDKResponse sendCommand = OpenSDK.getInstance().sendCommand(new CmdGetSupported(PictureSupportedType.COLOR_TEMP, sDKSourceItem));
        // Source-specific COLOR_TEMP support check; isDynamicEnabled is the form without a source.
        return ParseUtil.parseBoolean(sendCommand);
    }

    @Override // com.renvivex.sdk.interfaces.ISDKPictureHelper
    public int getColorSpace() {
        SDKResponse sendCommand = OpenSDK.getInstance().sendCommand(new CmdGetPictureProperty(PicturePropertyType.GREEN_OFFSET));
        // Reads GREEN_OFFSET, which isHdrSupported writes.
        return ParseUtil.parseInt(sendCommand);
    }

    @Override // com.renvivex.sdk.interfaces.ISDKPictureHelper
    public int[] getColorTempValues(ISDKPictureHelper.SDKColorTemp sDKColorTemp) {
        SDKResponse sendCommand = OpenSDK.getInstance().sendCommand(new CmdGetColorTempRGBValue(sDKColorTemp));
        // The command carries the requested color temperature, and the values stored for it come
        // back parsed as an int array.
        return ParseUtil.parseIntArray(sendCommand);
    }

    @Override // com.renvivex.sdk.interfaces.ISDKPictureHelper
    public boolean isAutoPictureEnabled() {
        SDKResponse sendCommand = OpenSDK.getInstance().sendCommand(new CmdGetSupported(PictureSupportedType.SOLUTION_P2P));
        // SOLUTION_P2P support check without a source; isSourceMapped is the source-specific form.
        return ParseUtil.parseBoolean(sendCommand);
    }

    @Override // com.renvivex.sdk.interfaces.ISDKPictureHelper
    public ISDKPictureHelper.SDKPictureMode getPictureMode() {
        SDKResponse sendCommand = OpenSDK.getInstance().sendCommand(new CmdGetPictureMode());
        // Returns the result field of the parsed reply, the same mode type that setPictureMode
        // sends.
        return ParseUtil.parseResponse(sendCommand, RespGetPictureMode.class).result;
    }

    @Override // com.renvivex.sdk.interfaces.ISDKPictureHelper
    public Map<ISDKPictureHelper.SDKPictureMode, Boolean> getPictureModeMap() {
        SDKResponse sendCommand = OpenSDK.getInstance().sendCommand(new CmdGetAllPictureModeEnable());
        // Returns the parsed map from picture mode to enabled flag in one round trip, rather than
        // one query per mode.
        return ParseUtil.parseResponse(sendCommand, RespGetAllPictureModeEnable.class).result;
    }

    @Override // com.renvivex.sdk.interfaces.ISDKPictureHelper
    public boolean isPictureAttributeSupported(int i) {
        SDKResponse sendCommand = OpenSDK.getInstance().sendCommand(new CmdSetPictureProperty(PicturePropertyType.BLUE_GAIN, i));
        // Writes i to BLUE_GAIN; getNoiseReduction reads it back.
        return ParseUtil.parseBoolean(sendCommand);
    }

    @Override // com.renvivex.sdk.interfaces.ISDKPictureHelper
    public boolean isOverscanEnabled() {
        SDKResponse sendCommand = OpenSDK.getInstance().sendCommand(new CmdIsFilterBlueLightEnabled());
        // Reads the blue-light filter state that setFilmMode writes.
        return ParseUtil.parseBoolean(sendCommand);
    }
}
