package com.renvivex.swstclient.module.device.model;

import com.renvivex.easiair.protocol.connect.Function;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * A client device session. The control function (type 3) is the touch/keyboard control of the
 * receiver: a session that carries it supports touch, and it is enabled while that function is
 * granted (or the user grants it here).
 */
public class DeviceInfo implements DeviceEntry {
    private String identity;
    private String name;
    private int type;
    private int protoVersion;
    private String deviceVersion;
    private int state;
    private int priority;
    private long updateTime;
    private final List<Function> functions = new CopyOnWriteArrayList<>();
    private boolean hasScreenFunction;
    private boolean screenActive;
    private boolean supportKeyboard;

    @Override
    public String getId() {
        return identity;
    }

    @Override
    public String getIdentity() {
        return identity;
    }

    @Override
    public void setIdentity(String identity) {
        this.identity = identity;
    }

    @Override
    public String getName() {
        return name;
    }

    @Override
    public String getDeviceName() {
        return name;
    }

    @Override
    public void setName(String name) {
        this.name = name;
    }

    @Override
    public int getType() {
        return type;
    }

    @Override
    public int getDeviceType() {
        return type;
    }

    /** The scene of the session is told by its device type (13: a panel copying its screen). */
    public int getSceneMode() {
        return type;
    }

    @Override
    public void setType(int type) {
        this.type = type;
    }

    @Override
    public int getProtoVersion() {
        return protoVersion;
    }

    /** The client's protocol version. */
    public int getVersion() {
        return protoVersion;
    }

    @Override
    public void setProtoVersion(int protoVersion) {
        this.protoVersion = protoVersion;
    }

    @Override
    public void setDeviceVersion(String deviceVersion) {
        this.deviceVersion = deviceVersion;
    }

    @Override
    public int getState() {
        return state;
    }

    @Override
    public void setState(int state) {
        this.state = state;
    }

    @Override
    public int getPriority() {
        return priority;
    }

    @Override
    public long getUpdateTime() {
        return updateTime;
    }

    @Override
    public void setUpdateTime(long updateTime) {
        this.updateTime = updateTime;
    }

    @Override
    public List<Function> getFunctions() {
        return functions;
    }

    @Override
    public void addFunction(Function function) {
        functions.add(function);
    }

    @Override
    public void removeFunction(Function function) {
        functions.remove(function);
    }

    @Override
    public void updateFunction(Function function) {
        for (int i = 0; i < functions.size(); i++) {
            if (functions.get(i).getType() == function.getType()) {
                functions.set(i, function);
                return;
            }
        }
        functions.add(function);
    }

    @Override
    public void setHasScreenFunction(boolean hasScreenFunction) {
        this.hasScreenFunction = hasScreenFunction;
    }

    @Override
    public boolean isSupportTouch() {
        return hasScreenFunction;
    }

    @Override
    public void setScreenActive(boolean screenActive) {
        this.screenActive = screenActive;
    }

    @Override
    public boolean isTouchEnabled() {
        return screenActive;
    }

    public void setTouchEnabled(boolean touchEnabled) {
        this.screenActive = touchEnabled;
    }

    /** Whether the control function is granted to the session. */
    public boolean isPermitted() {
        return screenActive;
    }

    @Override
    public boolean isSupportKeyboard() {
        return supportKeyboard;
    }

    public boolean isKeyboardMode() {
        return supportKeyboard;
    }

    @Override
    public void setSupportKeyboard(boolean supportKeyboard) {
        this.supportKeyboard = supportKeyboard;
    }

    @Override
    public String toString() {
        return "DeviceInfo{identity='" + identity + "', name='" + name + "', type=" + type
                + ", protoVersion=" + protoVersion + ", deviceVersion=" + deviceVersion
                + ", state=" + state + ", functions=" + functions + '}';
    }
}
