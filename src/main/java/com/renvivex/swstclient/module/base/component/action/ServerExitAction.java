package com.renvivex.swstclient.module.base.component.action;

import com.renvivex.easiair.protocol.Message;

/** Events of the video stream (BaseVideoStreamLogic.*). */
public class ServerExitAction<T> extends BaseAction<T> {

    public ServerExitAction(String action) {
        super(action);
    }

    public ServerExitAction(String action, Message message) {
        super(action, message);
    }

    public ServerExitAction(String action, int arg1) {
        super(action, arg1);
    }

    public ServerExitAction(String action, String arg2) {
        super(action, arg2);
    }

    public ServerExitAction(String action, Object obj) {
        super(action, obj);
    }

    public ServerExitAction(String action, String arg2, Object obj) {
        super(action, arg2, obj);
    }

    public ServerExitAction(String action, int arg1, String arg2) {
        super(action, arg1, arg2);
    }
}
