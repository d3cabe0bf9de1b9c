package com.renvivex.swstclient.module.base.component.action;

import com.renvivex.easiair.protocol.Message;

/** Events of the multiple-photo upload (MultiplePhotoLogic.*). */
public class MultiplePhotoAction<T> extends BaseAction<T> {

    public MultiplePhotoAction(String action) {
        super(action);
    }

    public MultiplePhotoAction(String action, Message message) {
        super(action, message);
    }

    public MultiplePhotoAction(String action, int arg1) {
        super(action, arg1);
    }

    public MultiplePhotoAction(String action, String arg2) {
        super(action, arg2);
    }

    public MultiplePhotoAction(String action, Object obj) {
        super(action, obj);
    }

    public MultiplePhotoAction(String action, String arg2, Object obj) {
        super(action, arg2, obj);
    }

    public MultiplePhotoAction(String action, int arg1, String arg2) {
        super(action, arg1, arg2);
    }
}
