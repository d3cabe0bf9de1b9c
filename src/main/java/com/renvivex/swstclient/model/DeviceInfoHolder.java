package com.renvivex.swstclient.model;

import android.os.Build;
import android.text.TextUtils;

import com.talretec.libdatastore.LocalDataManager;

/**
 * This phone as the receivers see it: the name it connects under (kept across starts; the rename dialog
 * changes it) and the kind of device it is (told by whoever learns it; both flags start false).
 */
public class DeviceInfoHolder {
    private static final String KEY_DEVICE_NAME = "key_device_name";
    private static final DeviceInfoHolder INSTANCE = new DeviceInfoHolder();

    private volatile boolean restrictedDevice;
    private volatile boolean remoteDevice;

    private DeviceInfoHolder() {
    }

    public static DeviceInfoHolder getInstance() {
        return INSTANCE;
    }

    /** The name the user gave this phone, else its model name. */
    public String getDeviceName() {
        String name = LocalDataManager.INSTANCE.readString(KEY_DEVICE_NAME, "");
        return TextUtils.isEmpty(name) ? Build.MODEL : name;
    }

    public void setDeviceName(String name) {
        LocalDataManager.INSTANCE.write(KEY_DEVICE_NAME, name == null ? "" : name.trim());
    }

    /** A device that may not drive the receiver: no remote control, no desktop sync in the menu. */
    public boolean isRestrictedDevice() {
        return restrictedDevice;
    }

    public void setRestrictedDevice(boolean restrictedDevice) {
        this.restrictedDevice = restrictedDevice;
    }

    /** A device whose menu is not padded with blank cells. */
    public boolean isRemoteDevice() {
        return remoteDevice;
    }

    public void setRemoteDevice(boolean remoteDevice) {
        this.remoteDevice = remoteDevice;
    }
}
