package com.renvivex.swstclient.module.base.component.action;

import com.renvivex.easiair.protocol.Message;

/** Events of the session (ConnectServerLogic.*) and of the update check (UpdateLogic.*). */
public class ActionEvent<T> extends BaseAction<T> {

    public ActionEvent(String action) {
        super(action);
    }

    public ActionEvent(String action, Message message) {
        super(action, message);
    }

    public ActionEvent(String action, int arg1) {
        super(action, arg1);
    }

    public ActionEvent(String action, String arg2) {
        super(action, arg2);
    }

    public ActionEvent(String action, Object obj) {
        super(action, obj);
    }

    public ActionEvent(String action, String arg2, Object obj) {
        super(action, arg2, obj);
    }

    public ActionEvent(String action, int arg1, String arg2) {
        super(action, arg1, arg2);
    }
}
