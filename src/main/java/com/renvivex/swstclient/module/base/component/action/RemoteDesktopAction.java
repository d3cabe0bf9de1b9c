package com.renvivex.swstclient.module.base.component.action;

import com.renvivex.easiair.protocol.Message;

/** Events of the remote desktop (RemoteDesktopLogic.*). */
public class RemoteDesktopAction<T> extends BaseAction<T> {

    public RemoteDesktopAction(String action) {
        super(action);
    }

    public RemoteDesktopAction(String action, Message message) {
        super(action, message);
    }

    public RemoteDesktopAction(String action, int arg1) {
        super(action, arg1);
    }

    public RemoteDesktopAction(String action, String arg2) {
        super(action, arg2);
    }

    public RemoteDesktopAction(String action, Object obj) {
        super(action, obj);
    }

    public RemoteDesktopAction(String action, String arg2, Object obj) {
        super(action, arg2, obj);
    }

    public RemoteDesktopAction(String action, int arg1, String arg2) {
        super(action, arg1, arg2);
    }
}
