/*
 * Contract for device state flags: several setters each take an enabled value and a force value,
 * and separate boolean queries report states such as power, lock, visibility, docking, freezing,
 * rotation, sleep and readiness. setHidden is the only setter without a force parameter.
 */
package device.control;

public interface FlagController {
    void setPowerFlags(boolean enabled, boolean force);

    boolean isMuted();

    boolean isPowerOn();

    void setInputFlags(boolean enabled, boolean force);

    boolean isLocked();

    boolean isVisible();

    void setDisplayFlags(boolean enabled, boolean force);

    boolean isDocked();

    boolean isFrozen();

    void setNetworkFlags(boolean enabled, boolean force);

    void setAudioFlags(boolean enabled, boolean force);

    void setHidden(boolean hidden);

    boolean isRotated();

    void setTouchFlags(boolean enabled, boolean force);

    boolean isSleeping();

    void setSourceFlags(boolean enabled, boolean force);

    boolean isReady();

    void setSleepFlags(boolean enabled, boolean force);
}
