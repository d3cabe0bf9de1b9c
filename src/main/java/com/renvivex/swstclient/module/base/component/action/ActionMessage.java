package com.renvivex.swstclient.module.base.component.action;

import com.renvivex.easiair.protocol.Message;

/** Events of the camera stream (CameraLogic.*). */
public class ActionMessage<T> extends BaseAction<T> {

    public ActionMessage(String action) {
        super(action);
    }

    public ActionMessage(String action, Message message) {
        super(action, message);
    }

    public ActionMessage(String action, int arg1) {
        super(action, arg1);
    }

    public ActionMessage(String action, String arg2) {
        super(action, arg2);
    }

    public ActionMessage(String action, Object obj) {
        super(action, obj);
    }

    public ActionMessage(String action, String arg2, Object obj) {
        super(action, arg2, obj);
    }

    public ActionMessage(String action, int arg1, String arg2) {
        super(action, arg1, arg2);
    }
}
