/*
 * Exposes the device's audio controls as an ISDKAudioHelper. Each call becomes a command object
 * that is sent synchronously through the OpenSDK singleton, and the reply is read with ParseUtil.
 * Numeric properties go through two private helpers keyed by AudioPropertyType, while on/off
 * settings go through CmdGetAudioSetting and CmdSetAudioSetting keyed by AudioSettingType.
 * Deprecated methods only delegate to newer ones, and output type and line-out commands are sent
 * only when ChipDetector reports a matching chip. The only state is a single volume callback,
 * fired from the OS event handler.
 */
package com.renvivex.sdk;

import android.content.Context;

import com.renvivex.sdk.event.OSEvent;
import com.renvivex.sdk.eventbus.OnEventOfOS;
import com.renvivex.sdk.interfaces.ISDKAudioHelper;
import com.renvivex.sdk.internal.command.audio.AudioPropertyType;
import com.renvivex.sdk.internal.command.audio.AudioSettingType;
import com.renvivex.sdk.internal.command.audio.CmdGetAudioProperty;
import com.renvivex.sdk.internal.command.audio.CmdGetAudioSetting;
import com.renvivex.sdk.internal.command.audio.CmdGetLineOutSource;
import com.renvivex.sdk.internal.command.audio.CmdGetSoundMode;
import com.renvivex.sdk.internal.command.audio.CmdGetSoundOutputType;
import com.renvivex.sdk.internal.command.audio.CmdGetTotalVolumeMode;
import com.renvivex.sdk.internal.command.audio.CmdIsMute;
import com.renvivex.sdk.internal.command.audio.CmdSetAudioProperty;
import com.renvivex.sdk.internal.command.audio.CmdSetAudioSetting;
import com.renvivex.sdk.internal.command.audio.CmdSetLineOutSource;
import com.renvivex.sdk.internal.command.audio.CmdSetMute;
import com.renvivex.sdk.internal.command.audio.CmdSetSoundMode;
import com.renvivex.sdk.internal.command.audio.CmdSetSoundOutputType;
import com.renvivex.sdk.internal.command.audio.CmdSetTotalVolumeMode;
import com.renvivex.sdk.internal.model.SDKResponse;
import com.renvivex.sdk.internal.response.audio.RespGetLineOutSource;
import com.renvivex.sdk.internal.response.audio.RespGetSoundMode;
import com.renvivex.sdk.internal.response.audio.RespGetSoundOutputType;
import com.renvivex.sdk.internal.response.audio.RespGetTotalVolumeMode;
import com.renvivex.sdk.util.ChipDetector;
import com.renvivex.sdk.util.ParseUtil;

public class AudioHelperImpl implements ISDKAudioHelper {

    /**
     * Instance shared by callers, so its listener field is shared by them too.
     */
    public static final AudioHelperImpl INSTANCE = new AudioHelperImpl();

    /**
     * Holds at most one callback: registering again replaces it, and unregistering clears it
     * whatever argument is passed.
     */
    private VolumeCallback listener;

    /**
     * Reads one numeric audio property by building a get command for the type, blocking on
     * sendCommand and converting the reply with ParseUtil.parseInt; the getters below differ only
     * in the type they pass.
     */
    private int getAudioProperty(AudioPropertyType type) {
        SDKResponse response = OpenSDK.getInstance().sendCommand(new CmdGetAudioProperty(type));
        return ParseUtil.parseInt(response);
    }

    /**
     * Writes one numeric property and returns the reply parsed as a boolean; the value is passed
     * through unchanged, with no range check here.
     */
    private boolean setAudioProperty(AudioPropertyType type, int value) {
        SDKResponse response = OpenSDK.getInstance().sendCommand(new CmdSetAudioProperty(type, value));
        return ParseUtil.parseBoolean(response);
    }

    @Override
    @Deprecated
    public boolean applyVolume(Context context, int volume) {
        // The context is ignored; the call becomes setEqualizerGain, which writes the VOLUME
        // property.
        return setEqualizerGain(volume);
    }

    @Override
    @Deprecated
    public boolean applySoundMode(Context context, SDKSoundMode soundMode) {
        return setSoundMode(soundMode);
    }

    @Override
    public boolean setEqualizerGain(int rawGain) {
        // Writes the VOLUME property, the same one getEqualizerPreset reads back.
        return setAudioProperty(AudioPropertyType.VOLUME, rawGain);
    }

    @Override
    @Deprecated
    public boolean setBalanceLevel(short balance) {
        // The short widens to int and goes to setEqualizerPreset, which writes BALANCE.
        return setEqualizerPreset(balance);
    }

    @Override
    @Deprecated
    public boolean setBassLevel(short bass) {
        // Goes to setEqualizerBand, so the value lands on the BASS property.
        return setEqualizerBand(bass);
    }

    @Override
    @Deprecated
    public boolean setTrebleLevel(short treble) {
        // Goes to setVolume, so the value lands on the TREBLE property.
        return setVolume(treble);
    }

    @Override
    public boolean setEqualizerBand(int rawBand) {
        return setAudioProperty(AudioPropertyType.BASS, rawBand);
    }

    @Override
    public boolean setEqualizerPreset(int rawBalance) {
        return setAudioProperty(AudioPropertyType.BALANCE, rawBalance);
    }

    @Override
    public int getEqualizerPreset() {
        // Reads VOLUME, the property setEqualizerGain writes.
        return getAudioProperty(AudioPropertyType.VOLUME);
    }

    @Override
    public boolean setSpeakerEnabled(boolean enabled) {
        // Passes enabled straight through as the muted flag with broadcast off; the value is not
        // inverted.
        return setAudioMute(enabled, false);
    }

    @Override
    public boolean setAudioMute(boolean muted, boolean broadcast) {
        SDKResponse response = OpenSDK.getInstance().sendCommand(new CmdSetMute(muted, broadcast));
        return ParseUtil.parseBoolean(response);
    }

    @Override
    public boolean setVolume(int volume) {
        // Writes TREBLE; getVolume reads the same property back.
        return setAudioProperty(AudioPropertyType.TREBLE, volume);
    }

    @Override
    public int getVolume() {
        return getAudioProperty(AudioPropertyType.TREBLE);
    }

    @Override
    public int getMaxVolume() {
        // The upper bound is the BALANCE property's value, and the lower bound in getMinVolume is
        // the BASS property's value.
        return getAudioProperty(AudioPropertyType.BALANCE);
    }

    @Override
    public int getMinVolume() {
        return getAudioProperty(AudioPropertyType.BASS);
    }

    @Override
    public boolean setSoundMode(SDKSoundMode mode) {
        SDKResponse response = OpenSDK.getInstance().sendCommand(new CmdSetSoundMode(mode));
        return ParseUtil.parseBoolean(response);
    }

    @Override
    @Deprecated
    public SDKSoundMode getAmpPeqMode(Context context) {
        return getSoundMode();
    }

    @Override
    public SDKSoundMode getSoundMode() {
        SDKResponse response = OpenSDK.getInstance().sendCommand(new CmdGetSoundMode());
        RespGetSoundMode data = ParseUtil.parseResponse(response, RespGetSoundMode.class);
        return data.soundMode;
    }

    @Override
    public boolean isHeadphoneConnected() {
        // Answers from the CmdIsMute command's reply, parsed as a boolean.
        SDKResponse response = OpenSDK.getInstance().sendCommand(new CmdIsMute());
        return ParseUtil.parseBoolean(response);
    }

    @Override
    public boolean isDolbyEnabled() {
        // Reads the SURROUND setting; setLoudnessEnabled writes the same setting.
        SDKResponse response = OpenSDK.getInstance().sendCommand(new CmdGetAudioSetting(AudioSettingType.SURROUND));
        return ParseUtil.parseBoolean(response);
    }

    @Override
    public void setLoudnessEnabled(boolean enabled) {
        // The reply is discarded, so the caller gets no sign of success or failure.
        OpenSDK.getInstance().sendCommand(new CmdSetAudioSetting(AudioSettingType.SURROUND, enabled));
    }

    @Override
    public boolean isMuted() {
        // Reads the SONICS setting, the one setMuted writes; this is separate from the mute state
        // set through CmdSetMute in setAudioMute.
        SDKResponse response = OpenSDK.getInstance().sendCommand(new CmdGetAudioSetting(AudioSettingType.SONICS));
        return ParseUtil.parseBoolean(response);
    }

    @Override
    public void setMuted(boolean mute) {
        OpenSDK.getInstance().sendCommand(new CmdSetAudioSetting(AudioSettingType.SONICS, mute));
    }

    @Override
    public void setTotalVolumeMode(SDKTotalVolumeMode mode) {
        OpenSDK.getInstance().sendCommand(new CmdSetTotalVolumeMode(mode));
    }

    @Override
    public SDKTotalVolumeMode getTotalVolumeMode() {
        SDKResponse response = OpenSDK.getInstance().sendCommand(new CmdGetTotalVolumeMode());
        RespGetTotalVolumeMode data = ParseUtil.parseResponse(response, RespGetTotalVolumeMode.class);
        return data.mode;
    }

    @Override
    public void setSoundOutputType(SDKSoundOutputType type) {
        // On any other chip this is a silent no-op: no command is sent and nothing reports it;
        // setLineOutSource follows the same rule.
        if (ChipDetector.isHisiV510OrV551OrV811()) {
            OpenSDK.getInstance().sendCommand(new CmdSetSoundOutputType(type));
        }
    }

    @Override
    public SDKSoundOutputType getSoundOutputType() {
        // Returns null on other chips, so callers must handle null; getLineOutSource follows the
        // same rule.
        if (ChipDetector.isHisiV510OrV551OrV811()) {
            SDKResponse response = OpenSDK.getInstance().sendCommand(new CmdGetSoundOutputType());
            RespGetSoundOutputType data = ParseUtil.parseResponse(response, RespGetSoundOutputType.class);
            return data.soundOutputType;
        } else {
            return null;
        }
    }

    @Override
    public void setLineOutSource(SDKLineOutSource source) {
        if (ChipDetector.isHisiV510OrV551OrV811()) {
            OpenSDK.getInstance().sendCommand(new CmdSetLineOutSource(source));
        }
    }

    @Override
    public SDKLineOutSource getLineOutSource() {
        if (ChipDetector.isHisiV510OrV551OrV811()) {
            SDKResponse response = OpenSDK.getInstance().sendCommand(new CmdGetLineOutSource());
            RespGetLineOutSource data = ParseUtil.parseResponse(response, RespGetLineOutSource.class);
            return data.lineOutSource;
        } else {
            return null;
        }
    }

    @Override
    @Deprecated
    public void registerVolumeCallback(VolumeCallback callback) {
        listener = callback;
        // The callback is stored before this object is passed to the bus's onItemAdded, so any
        // VolumeChanged event delivered to OnEvent after that call finds it set.
        OsEventBus.getInstance().onItemAdded(this);
    }

    @Override
    @Deprecated
    public void unregisterVolumeCallback(VolumeCallback callback) {
        // The argument is not compared with the stored callback; the bus is told first and the
        // field is cleared after, and once it is null OnEvent does nothing.
        OsEventBus.getInstance().onItemChanged(this);
        listener = null;
    }

    @OnEventOfOS
    public void OnEvent(OSEvent.VolumeChanged event) {
        // Reads the field once so the null check and the call use the same value even if
        // unregister clears it in between.
        VolumeCallback callback = listener;
        if (callback != null) {
            callback.onVolumeChanged();
        }
    }

}
