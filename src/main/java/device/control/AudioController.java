/*
 * Contract for audio control: volume with its reported minimum and maximum, mute, microphone,
 * speaker, headset and playback state, and Action callbacks added and removed by callers.
 */
package device.control;

public interface AudioController {
    int adjustVolume(int delta);

    boolean isMuted();

    void toggleMute();

    void addAction(Action action);

    void removeAction(Action action);

    void reset();

    boolean isPlaying();

    int getVolume();

    boolean isSpeakerOn();

    void setSpeakerOn(boolean speakerPhoneOn);

    void fadeVolume(boolean isMute, Action callback);

    boolean isHeadsetPlugged();

    void setVolume(int volume);

    boolean isMicMuted();

    int getMaxVolume();

    void setMicMuted(boolean muted);

    int getMinVolume();

    void setChannel(int channel);

    /**
     * Single-method callback type taken by addAction, removeAction and fadeVolume.
     */
    public interface Action {
        void run();
    }
}
