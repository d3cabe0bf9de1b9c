package com.renvivex.swstclient.module.device.model;

import com.renvivex.easiair.protocol.connect.Function;

import java.util.List;

/**
 * One client device session of the receiver's group, as kept by the DeviceManager and listed in the
 * device-management screen: who it is, its functions (type and state) and its touch permission.
 */
public interface DeviceEntry {
    String getId();

    String getIdentity();

    void setIdentity(String identity);

    String getName();

    String getDeviceName();

    void setName(String name);

    int getType();

    int getDeviceType();

    void setType(int type);

    int getProtoVersion();

    void setProtoVersion(int protoVersion);

    void setDeviceVersion(String deviceVersion);

    int getState();

    void setState(int state);

    int getPriority();

    long getUpdateTime();

    void setUpdateTime(long updateTime);

    /** The live list of the session's functions. */
    List<Function> getFunctions();

    void addFunction(Function function);

    void removeFunction(Function function);

    /** Replaces the function of the same type. */
    void updateFunction(Function function);

    void setHasScreenFunction(boolean hasScreenFunction);

    boolean isSupportTouch();

    void setScreenActive(boolean screenActive);

    boolean isTouchEnabled();

    boolean isSupportKeyboard();

    void setSupportKeyboard(boolean supportKeyboard);
}
