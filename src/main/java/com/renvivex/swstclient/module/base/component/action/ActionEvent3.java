package com.renvivex.swstclient.module.base.component.action;

import com.renvivex.easiair.protocol.Message;

/** Events of the remote desktop (RemoteDesktopLogic.*). */
public class ActionEvent3<T> extends BaseAction<T> {

    public ActionEvent3(String action) {
        super(action);
    }

    public ActionEvent3(String action, Message message) {
        super(action, message);
    }

    public ActionEvent3(String action, int arg1) {
        super(action, arg1);
    }

    public ActionEvent3(String action, String arg2) {
        super(action, arg2);
    }

    public ActionEvent3(String action, Object obj) {
        super(action, obj);
    }

    public ActionEvent3(String action, String arg2, Object obj) {
        super(action, arg2, obj);
    }

    public ActionEvent3(String action, int arg1, String arg2) {
        super(action, arg1, arg2);
    }
}
