package com.renvivex.swstclient.module.base.component.action;

import com.renvivex.easiair.protocol.Message;

/** Events of the mouse controller (MouseControllerLogic.*); EventAction is this class. */
public class ActionMessage2<T> extends BaseAction<T> {

    public ActionMessage2(String action) {
        super(action);
    }

    public ActionMessage2(String action, Message message) {
        super(action, message);
    }

    public ActionMessage2(String action, int arg1) {
        super(action, arg1);
    }

    public ActionMessage2(String action, String arg2) {
        super(action, arg2);
    }

    public ActionMessage2(String action, Object obj) {
        super(action, obj);
    }

    public ActionMessage2(String action, String arg2, Object obj) {
        super(action, arg2, obj);
    }

    public ActionMessage2(String action, int arg1, String arg2) {
        super(action, arg1, arg2);
    }
}
