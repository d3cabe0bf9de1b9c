package com.renvivex.swstclient.module.base.component.action;

import com.renvivex.easiair.protocol.Message;

/** Events of the quick share (quick_share_*). */
public class QuickShareAction<T> extends BaseAction<T> {

    public QuickShareAction(String action) {
        super(action);
    }

    public QuickShareAction(String action, Message message) {
        super(action, message);
    }

    public QuickShareAction(String action, int arg1) {
        super(action, arg1);
    }

    public QuickShareAction(String action, String arg2) {
        super(action, arg2);
    }

    public QuickShareAction(String action, Object obj) {
        super(action, obj);
    }

    public QuickShareAction(String action, String arg2, Object obj) {
        super(action, arg2, obj);
    }

    public QuickShareAction(String action, int arg1, String arg2) {
        super(action, arg1, arg2);
    }
}
