package com.renvivex.sdk.interfaces;

import com.renvivex.sdk.model.SDKHDMIOutFormat;
import com.renvivex.sdk.model.SDKLedInfo;
import com.renvivex.sdk.model.SDKUSBSource;
import com.renvivex.sdk.model.SDKUsbItem;

import java.util.List;

/**
 * Common feature which relate to the hardware.
 */
public interface ISDKDeviceHelper {

    /**
     * @return ambient light value
     */
    float getAmbientLight();

    /**
     * Get system light brightness value.
     */
    int getBrightness();

    /**
     * Set system brightness.
     *
     * @param brightness device light brightness value
     */
    void setDeviceBrightness(int brightness);

    /**
     * Get system backlight value.
     */
    int getVolumeLevel();

    /**
     * Check cec function, whether is open or not.
     *
     * @return true for opened, otherwise false
     */
    boolean isHdmiCecEnabled();

    /**
     * Is cec controlled power on.
     */
    boolean isCecAutoPower();

    /**
     * Set panel power on/off.
     *
     * @deprecated
     */
    @Deprecated
    void setPanelPower(boolean on, boolean off);

    /**
     * Set display power on/off.
     *
     * @deprecated
     */
    @Deprecated
    void setDisplayEnabled(boolean on, boolean off);

    /**
     * @param enable screen power enable or disable
     */
    void setPanelEnabled(boolean enable);

    /**
     * audio out power
     */
    void setAudioOutputEnabled(boolean enable);

    /**
     * @param port which source
     */
    void setUsbInput(SDKUSBSource port);

    /**
     * Refresh the display.
     */
    void refreshDisplay();

    /**
     * Set hdmi out format.
     */
    void setHdmiOutFormat(SDKHDMIOutFormat format);

    /**
     * Get hdmi resolution state.
     */
    SDKHdmiOutResolution getHdmiOutResolution();

    /**
     * Set hdmi resolution state.
     */
    void setHdmiOutResolution(SDKHdmiOutResolution value);

    /**
     * Get hdmi out format.
     */
    SDKHDMIOutFormat getHdmiOutFormat();

    /**
     * Whether OTG is enabled.
     *
     * @deprecated
     */
    @Deprecated
    boolean isOtgEnabled();

    /**
     * @param path which source to output to builtin pc
     */
    void setUsbOutputSource(SDKUSBSource path);

    /**
     * Get current usb output source.
     */
    SDKUSBSource getUsbOutput();

    /**
     * Set usb source path.
     *
     * @param path Source which connect to pc.
     */
    void setUsbOutputSelected(SDKUSBSource path);

    /**
     * This interface declares several separate SDKUSBSource getters: getUsbOutput,
     * getUsbOutputPort, getUsbInput, getUsbInputSelected, getUsbSource, getUsbSourceStandby and
     * getUsbSourceSelected. Each is its own method, so do not swap one for another without reading
     * the implementation.
     */
    SDKUSBSource getUsbPortSelected();

    /**
     * @return current target source
     */
    SDKUSBSource getUsbOutputPort();

    /**
     * @param path for output file which inputs to other source
     */
    void setUsbOutputPort(SDKUSBSource path);

    /**
     * Get current usb in source.
     */
    SDKUSBSource getUsbInput();

    /**
     * @return current input source from Usb port
     */
    SDKUSBSource getUsbInputSelected();

    /**
     * @param path for current input
     */
    void setUsbInputSelected(SDKUSBSource path);

    /**
     * Set auto power on.
     */
    void setAutoPowerOn(boolean on);

    /**
     * Whether auto start is enabled.
     */
    boolean isAutoStartEnabled();

    /**
     * @param usbOn  usb port to power
     */
    void setUsbPortPower(SDKUSBSource usbOn);

    SDKUSBSource getUsbSource();

    /**
     * Whether the network is connected.
     */
    boolean isNetworkConnected();

    /**
     * Touch enabled or disabled.
     *
     * @deprecated
     */
    @Deprecated
    boolean isTouchEnabled();

    /**
     * Set state whether system touch is enabled.
     */
    void setTouchEnabled(boolean mEnable);

    /**
     * Reset the device.
     */
    void resetDevice();

    /**
     * @param on standby led on or off
     * @param isOnShine whether the led shines
     */
    void setStandbyLed(boolean on, boolean isOnShine);

    /**
     * Get cpu temperature.
     */
    int getTemperature();

    /**
     * Reboot system device.
     */
    void reboot();


    /**
     * Whether current system are sleeping or not.
     */
    boolean isSleeping();

    /**
     * Get serial no of current device.
     */
    String getSerialNumber();

    boolean isStandbyLedOn();

    void setLedInfo(SDKLedInfo info);

    boolean isWifiModulePresent();

    void setScreenLock(boolean lock);

    boolean isPanelOn();

    /**
     * Pairs with setUsbSourceStandby. This setting is kept apart from the selected source read by
     * getUsbSourceSelected.
     */
    SDKUSBSource getUsbSourceStandby();

    void setUsbSourceStandby(SDKUSBSource source);

    SDKUSBSource getUsbSourceSelected();

    void setUsbSourceSelected(SDKUSBSource source);

    /**
     * Declared beside reboot as a separate operation. The same holds for powerOff and shutdown, so
     * pick the method by name, not as an alias.
     */
    void restart();

    boolean isFanOn();

    void setAutoSleep(boolean value);

    void setNetworkWake(boolean value);

    void setAlwaysOn(boolean only);

    boolean isPowerOnReady();

    float getBatteryLevel();

    boolean isBuzzerEnabled();

    void setBuzzer(boolean on);

    void setMuteLed(boolean mute);

    void powerOff();

    void shutdown();

    void clearCache();

    /**
     * Returns a List, and this interface says nothing of whether it may be empty or null. Check
     * both before indexing.
     */
    List<SDKUsbItem> getUsbItems();

    void setPowerState(SDKPowerState state);

    SDKPowerState getPowerState();

    /**
     * Unlike most setters in this interface, this one returns a boolean success result.
     */
    boolean setScreenSaver(boolean on);

    void setWifiEnabled(boolean on);

    void setBluetoothEnabled(boolean on);

    boolean isUsbDebugEnabled();
    /**
     * The declaration order is not ranked by size. RESOLUTION_720 comes last with ordinal 3, after
     * RESOLUTION_4K at 2, so comparing ordinal() values does not order these by resolution.
     */
    enum SDKHdmiOutResolution {
        RESOLUTION_AUTO,
        RESOLUTION_1080,
        RESOLUTION_4K,
        RESOLUTION_720
    }

    /**
     * Read by getPowerState and passed to setPowerState. Its ordinals are OFF 0, ON 1 and LAST 2.
     * Reordering the values changes any ordinal that has been stored.
     */
    enum SDKPowerState {
        OFF, ON, LAST
    }
}
