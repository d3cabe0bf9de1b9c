package com.renvivex.swstclient.module.base.component.action;

import com.renvivex.easiair.protocol.Message;

/** Events of the device list (DeviceLogic.*). */
public class DeviceAction<T> extends BaseAction<T> {

    public DeviceAction(String action) {
        super(action);
    }

    public DeviceAction(String action, Message message) {
        super(action, message);
    }

    public DeviceAction(String action, int arg1) {
        super(action, arg1);
    }

    public DeviceAction(String action, String arg2) {
        super(action, arg2);
    }

    public DeviceAction(String action, Object obj) {
        super(action, obj);
    }

    public DeviceAction(String action, String arg2, Object obj) {
        super(action, arg2, obj);
    }

    public DeviceAction(String action, int arg1, String arg2) {
        super(action, arg1, arg2);
    }
}
