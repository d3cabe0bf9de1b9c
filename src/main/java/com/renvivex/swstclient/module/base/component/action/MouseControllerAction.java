package com.renvivex.swstclient.module.base.component.action;

import com.renvivex.easiair.protocol.Message;

/** Events of the mouse controller (MouseControllerLogic.*). */
public class MouseControllerAction<T> extends BaseAction<T> {

    public MouseControllerAction(String action) {
        super(action);
    }

    public MouseControllerAction(String action, Message message) {
        super(action, message);
    }

    public MouseControllerAction(String action, int arg1) {
        super(action, arg1);
    }

    public MouseControllerAction(String action, String arg2) {
        super(action, arg2);
    }

    public MouseControllerAction(String action, Object obj) {
        super(action, obj);
    }

    public MouseControllerAction(String action, String arg2, Object obj) {
        super(action, arg2, obj);
    }

    public MouseControllerAction(String action, int arg1, String arg2) {
        super(action, arg1, arg2);
    }
}
