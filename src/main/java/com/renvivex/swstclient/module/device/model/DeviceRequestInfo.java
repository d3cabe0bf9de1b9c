package com.renvivex.swstclient.module.device.model;

/**
 * What a new-request notice tells: one device's request (name, function, state, device type), or
 * only the number of pending requests when several are waiting.
 */
public class DeviceRequestInfo {
    private String name;
    private int count;
    private int functionType;
    private int functionState;
    private int deviceType;

    public DeviceRequestInfo(int count) {
        this.count = count;
    }

    public DeviceRequestInfo(String name, int functionType, int functionState, int deviceType) {
        this.name = name;
        this.count = 1;
        this.functionType = functionType;
        this.functionState = functionState;
        this.deviceType = deviceType;
    }

    public String getName() {
        return name;
    }

    public int getCount() {
        return count;
    }

    public int getFunctionType() {
        return functionType;
    }

    public int getFunctionState() {
        return functionState;
    }

    public int getDeviceType() {
        return deviceType;
    }
}
