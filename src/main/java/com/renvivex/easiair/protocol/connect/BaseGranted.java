package com.renvivex.easiair.protocol.connect;

import com.renvivex.easiair.protocol.Message;

import java.util.Arrays;

public class BaseGranted extends Message {
    private String identity;
    private String name;
    private int type;
    private int protoVersion;
    private String deviceVersion;
    private boolean supportKeyboard;
    /**
     * Stored and returned by reference, so the caller and this object share one array. toString
     * prints it with Arrays.toString, which shows a null array as "null".
     */
    private Function[] functions;

    public String getDeviceVersion() {
        return deviceVersion;
    }

    public Function[] getFunctions() {
        return functions;
    }

    public String getIdentity() {
        return identity;
    }

    public String getName() {
        return name;
    }

    public int getProtoVersion() {
        return protoVersion;
    }

    public int getType() {
        return type;
    }

    public boolean isSupportKeyboard() {
        return supportKeyboard;
    }

    public void setDeviceVersion(String deviceVersion) {
        this.deviceVersion = deviceVersion;
    }

    public void setFunctions(Function[] functions) {
        this.functions = functions;
    }

    public void setIdentity(String identity) {
        this.identity = identity;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setProtoVersion(int protoVersion) {
        this.protoVersion = protoVersion;
    }

    public void setSupportKeyboard(boolean supportKeyboard) {
        this.supportKeyboard = supportKeyboard;
    }

    public void setType(int type) {
        this.type = type;
    }

    @Override
    public String toString() {
        // The command id and type come from Message and are cast to int so they print as numbers.
        return "BaseGranted{" +
                "identity='" + identity + '\'' +
                ", name='" + name + '\'' +
                ", type=" + type +
                ", commandId=" + (int) getCommandId() +
                ", commandType=" + (int) getCommandType() +
                ", protoVersion=" + protoVersion +
                ", deviceVersion=" + deviceVersion +
                ", supportKeyboard=" + supportKeyboard +
                ", functions=" + Arrays.toString(functions) +
                '}';
    }
}
