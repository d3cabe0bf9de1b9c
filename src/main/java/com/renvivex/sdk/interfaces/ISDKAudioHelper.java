package com.renvivex.sdk.interfaces;

import android.content.Context;

/**
 * Audio related features.
 */
public interface ISDKAudioHelper {

    /**
     * Get current sound mode.
     */
    SDKSoundMode getSoundMode();

    /**
     * Set sound mode
     */
    boolean setSoundMode(SDKSoundMode mode);

    /**
     * Get sound output type.
     */
    SDKSoundOutputType getSoundOutputType();

    /**
     * Set sound output type.
     */
    void setSoundOutputType(SDKSoundOutputType type);

    /**
     * Get sound equalizer preset.
     */
    int getEqualizerPreset();

    /**
     * Set sound equalizer preset.
     */
    boolean setEqualizerPreset(int value);

    /**
     * Set equalizer band gain.
     */
    boolean setEqualizerGain(int value);

    /**
     * Set equalizer band.
     */
    boolean setEqualizerBand(int value);

    /**
     * Set high tone level.
     * @deprecated
     */
    @Deprecated
    boolean setTrebleLevel(short value);

    /**
     * The bass value of current sound mode.
     * @deprecated
     */
    @Deprecated
    boolean setBassLevel(short value);

    /**
     * Set left and right balance level.
     * @deprecated
     */
    @Deprecated
    boolean setBalanceLevel(short value);

    /**
     * Get current built-in speaker sound amplifier return mode.
     * @deprecated
     */
    @Deprecated
    SDKSoundMode getAmpPeqMode(Context context);

    /**
     * Make current  built-in speaker sound amplifier run in return mode and
     * apply return mode stored value.
     * @deprecated
     */
    @Deprecated
    boolean applySoundMode(Context context, SDKSoundMode mode);

    /**
     * Returns a plain boolean, so callers learn nothing about where the sound goes. Use
     * getLineOutSource for that.
     */
    boolean isHeadphoneConnected();

    /**
     * @param enable speaker
     * @return true if succeeded false otherwise
     */
    boolean setSpeakerEnabled(boolean enable);

    /**
     * @return dolby is enabled
     */
    boolean isDolbyEnabled();

    /**
     * Set loudness value.
     */
    void setLoudnessEnabled(boolean value);

    /**
     * Get current system volume value.
     */
    int getVolume();

    /**
     * Get volume max value.
     */
    int getMaxVolume();

    /**
     * Get volume min value.
     */
    int getMinVolume();

    /**
     * Set system volume.
     * @param volume new volume value
     */
    boolean setVolume(int volume);

    /**
     * Change system volume.
     * @deprecated
     */
    @Deprecated
    boolean applyVolume(Context context, int volume);

    /**
     * @return audio is muted
     */
    boolean isMuted();

    /**
     * @param mute mute system audio
     */
    void setMuted(boolean mute);

    /**
     * Unlike setVolume and setSoundMode, this setter reports no result. Read the mode back with
     * getTotalVolumeMode to see what took effect.
     */
    void setTotalVolumeMode(SDKTotalVolumeMode mode);

    /**
     * @return current total volume mode
     */
    SDKTotalVolumeMode getTotalVolumeMode();

    /**
     * @param mute   built-in sound amplifier mute
     * @param lineOut line out mute or not
     * @return audio mute success or not
     */
    boolean setAudioMute(boolean mute, boolean lineOut);

    /**
     * @param type which sound source
     */
    void setLineOutSource(SDKLineOutSource type);

    /**
     * @return current line out source type
     */
    SDKLineOutSource getLineOutSource();

    /**
     * This is an abstract class rather than an interface, so it cannot be written as a lambda.
     * Subclasses override onVolumeChanged only if they need it, because the default does nothing.
     * It is registered only through the deprecated registerVolumeCallback.
     */
    abstract class VolumeCallback {
        /**
         * Called when the volume changes; does nothing by default.
         */
        public void onVolumeChanged() {
        }
    }

    /**
     * @param callback register volume callback
     * @deprecated
     */
    @Deprecated
    void registerVolumeCallback(VolumeCallback callback);

    /**
     * @param callback unregister volume callback
     * @deprecated
     */
    @Deprecated
    void unregisterVolumeCallback(VolumeCallback callback);

    /**
     * Read by getSoundMode and the deprecated getAmpPeqMode, and passed to setSoundMode and the
     * deprecated applySoundMode. The values are declared in this order, so ordinal() runs from 0
     * for AMP_PEQ_STANDARD to 4 for AMP_PEQ_CUSTOM. Inserting a value earlier in the list shifts
     * every later ordinal.
     */
    enum SDKSoundMode {

        /**
         * Normal sound mode, standard sound effect
         */
        AMP_PEQ_STANDARD,

        /**
         * Movie sound mode, provide stereo sound effect
         */
        AMP_PEQ_MOVIE,

        /**
         * Classroom sound mode, performance outstanding talking speeker's voice
         */
        AMP_PEQ_CLASSROOM,

        /**
         * Meeting sound mode, for conference
         */
        AMP_PEQ_MEETING,

        /**
         * Equalizer sound mode, user customized sound mode
         */
        AMP_PEQ_CUSTOM
    }

    /**
     * SDK sound output type
     */
    enum SDKSoundOutputType {

        /**
         * Original soundtrack
         */
        INTERNAL,

        /**
         * Mono
         */
        EXTERNAL,

        /**
         * Mixed output
         */
        BOTH,

        /**
         * PC independent output
         */
        LINE_OUT
    }

    /**
     * 音量状态
     */
    enum SDKTotalVolumeMode {

        /**
         * 正常
         */
        NORMAL,

        /**
         * 夜间
         */
        NIGHT,

        /**
         * 静音
         */
        OFF
    }

    /**
     * 声音通道
     */
    enum SDKLineOutSource {
        /**
         * 本地耳机
         */
        EARPHONE,

        /**
         * 拓展端音响
         */
        LINE_OUT
    }
}
