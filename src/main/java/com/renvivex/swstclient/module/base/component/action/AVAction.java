package com.renvivex.swstclient.module.base.component.action;

import com.renvivex.easiair.protocol.Message;

/** Events of audio and video playback (AVLogic.*). */
public class AVAction<T> extends BaseAction<T> {

    public AVAction(String action) {
        super(action);
    }

    public AVAction(String action, Message message) {
        super(action, message);
    }

    public AVAction(String action, int arg1) {
        super(action, arg1);
    }

    public AVAction(String action, String arg2) {
        super(action, arg2);
    }

    public AVAction(String action, Object obj) {
        super(action, obj);
    }

    public AVAction(String action, String arg2, Object obj) {
        super(action, arg2, obj);
    }

    public AVAction(String action, int arg1, String arg2) {
        super(action, arg1, arg2);
    }
}
