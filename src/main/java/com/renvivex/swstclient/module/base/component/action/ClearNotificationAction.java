package com.renvivex.swstclient.module.base.component.action;

import com.renvivex.easiair.protocol.Message;

/** Requests to clear an in-app notification (NotificationLogic.*); arg1 is its type. */
public class ClearNotificationAction<T> extends BaseAction<T> {

    public ClearNotificationAction(String action) {
        super(action);
    }

    public ClearNotificationAction(String action, Message message) {
        super(action, message);
    }

    public ClearNotificationAction(String action, int arg1) {
        super(action, arg1);
    }

    public ClearNotificationAction(String action, String arg2) {
        super(action, arg2);
    }

    public ClearNotificationAction(String action, Object obj) {
        super(action, obj);
    }

    public ClearNotificationAction(String action, String arg2, Object obj) {
        super(action, arg2, obj);
    }

    public ClearNotificationAction(String action, int arg1, String arg2) {
        super(action, arg1, arg2);
    }
}
