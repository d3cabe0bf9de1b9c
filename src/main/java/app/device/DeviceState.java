/*
 * Contract for a device's state: boolean checks such as active, online, playing, muted and locked,
 * text fields such as title, label, address and description, and numeric mode, volume, id, index
 * and priority. Several properties, including enabled, visible, paired and index, have only a
 * getter, so this interface gives no way to change them.
 */
package app.device;

public interface DeviceState {
    boolean isActive();

    void setActive(boolean active);

    boolean isEnabled();

    boolean isVisible();

    boolean isSelected();

    boolean isConnected();

    boolean isBusy();

    boolean isReady();

    boolean isFavorite();

    boolean isHidden();

    /**
     * Raw flag byte with a matching setter; how its bits relate to the boolean queries is left to
     * implementations.
     */
    byte getFlags();

    void setFlags(byte flags);

    boolean isSecure();

    boolean isOnline();

    void setOnline(boolean online);

    boolean isPaired();

    boolean isLocked();

    boolean isDirty();

    String getTitle();

    void setTitle(String title);

    String getDescription();

    void setDescription(String description);

    boolean isRecording();

    void setRecording(boolean recording);

    boolean isPlaying();

    void setPlaying(boolean playing);

    int getMode();

    void setMode(int mode);

    boolean isMuted();

    void setMuted(boolean muted);

    int getVolume();

    void setVolume(int volume);

    int[] getChannels();

    void setId(int id);

    String getLabel();

    void setLabel(String label);

    int getId();

    int getIndex();

    String getAddress();

    void setAddress(String address);

    void setLocked(boolean locked);

    int getPriority();

    void setReady(boolean ready);
}
