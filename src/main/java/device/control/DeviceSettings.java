/*
 * Contract for reading and changing one device's settings: name, label and aliases, address,
 * server, URL, port and SSID, password and token, brightness and volume, and lock, notify, debug,
 * auto-start and screensaver flags. It also exposes the infrared notify state as an
 * SDKIrNotifyState value and a reset call. The interface holds no state of its own; where settings
 * are stored and when setters take effect is up to each implementation.
 */
package device.control;

import com.renvivex.sdk.model.SDKIrNotifyState;

public interface DeviceSettings {
    /**
     * Interface fields are implicitly public static final, so these three ints are compile-time
     * constants that callers read without an instance and that get inlined where they are used.
     */
    public static final int DEFAULT_ANGLE = 180;
    public static final int DEFAULT_DURATION = 120;
    public static final int MAX_INTERVAL = 59940;

    /**
     * Every public abstract modifier in this interface is redundant, since interface methods are
     * implicitly both.
     */
    public abstract String getAddress();

    public abstract void setAutoStart(boolean autoStart);

    public abstract boolean isNotifyEnabled();

    public abstract void setName(String name);

    public abstract void setLabel(String label);

    public abstract int getBrightness();

    public abstract void setTimezone(String timezone);

    public abstract void setProductModelAlias(String alias);

    public abstract void setPassword(String password);

    public abstract String getModel();

    public abstract void setNotifyEnabled(boolean notifyEnabled);

    public abstract void setVolume(int volume);

    public abstract void setMachineSnAlias(String alias);

    public abstract void reset();

    public abstract boolean isPowered();

    public abstract boolean isLocked();

    public abstract String getVersion();

    public abstract void setLocked(boolean locked);

    public abstract boolean isSupported();

    public abstract void setServer(String server);

    public abstract void setScreensaver(boolean screensaver);

    public abstract String getUrl();

    public abstract int getPort();

    public abstract String getToken();

    /**
     * Paired with getIrNotifyState, which returns the same SDKIrNotifyState type.
     */
    public abstract void setIrNotifyState(SDKIrNotifyState state);

    public abstract String getLabel();

    public abstract boolean isDebug();

    public abstract SDKIrNotifyState getIrNotifyState();

    public abstract String getSsid();

    public abstract void setDebug(boolean debug);
}
