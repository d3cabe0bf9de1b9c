/*
 * Adds one int function code to UdpBaseTimestamp's fields, stored and returned without validation.
 */
package com.renvivex.easiair.protocol.remotecontrol;

/**
 * 请求触发多功能键
 */
public class UdpKeyFunction extends UdpBaseTimestamp {
    private int function;

    public int getFunction() {
        return function;
    }

    public void setFunction(int function) {
        this.function = function;
    }
}
