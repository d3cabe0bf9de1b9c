/*
 * Pairs a granted flag with an array of BaseGranted device entries. toString prints the command
 * type and id, cast to int so they show as numbers, and then prints each device through its own
 * toString.
 */
package com.renvivex.easiair.protocol.connect;

import com.renvivex.easiair.protocol.Message;

import java.util.Arrays;

public class GrantedRequest extends Message {

    private boolean granted;
    /**
     * Held by reference; a null array prints as "null".
     */
    private BaseGranted[] devices;

    public BaseGranted[] getDevices() {
        return devices;
    }

    public boolean isGranted() {
        return granted;
    }

    public void setDevices(BaseGranted[] devices) {
        this.devices = devices;
    }

    public void setGranted(boolean granted) {
        this.granted = granted;
    }

    @Override
    public String toString() {
        return "GrantedRequest{" +
                "commandType=" + (int) getCommandType() +
                ", commandId=" + (int) getCommandId() +
                ", granted=" + granted +
                ", devices=" + Arrays.toString(devices) +
                '}';
    }
}
