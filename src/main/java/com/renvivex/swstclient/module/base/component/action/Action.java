package com.renvivex.swstclient.module.base.component.action;

import com.renvivex.easiair.protocol.Message;

/** Events of the photo cast (PhotoLogic.*). */
public class Action<T> extends BaseAction<T> {

    public Action(String action) {
        super(action);
    }

    public Action(String action, Message message) {
        super(action, message);
    }

    public Action(String action, int arg1) {
        super(action, arg1);
    }

    public Action(String action, String arg2) {
        super(action, arg2);
    }

    public Action(String action, Object obj) {
        super(action, obj);
    }

    public Action(String action, String arg2, Object obj) {
        super(action, arg2, obj);
    }

    public Action(String action, int arg1, String arg2) {
        super(action, arg1, arg2);
    }
}
