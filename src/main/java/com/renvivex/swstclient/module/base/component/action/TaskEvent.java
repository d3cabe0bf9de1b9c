package com.renvivex.swstclient.module.base.component.action;

import com.renvivex.easiair.protocol.Message;

/** Events of the document list (DocumentLogic.*). */
public class TaskEvent<T> extends BaseAction<T> {
    private static final String PREFIX = "DocumentLogic.";
    public static final String ACTION_REQUEST_DOCUMENTS = PREFIX + "action_request_documents";
    public static final String RELOAD_DOCUMENTS = ACTION_REQUEST_DOCUMENTS;
    public static final String ACTION_DOCUMENTS_LOADED = PREFIX + "action_documents_loaded";
    public static final String DOCUMENTS_LOADED = ACTION_DOCUMENTS_LOADED;
    public static final String ACTION_DOCUMENTS_UPDATED = PREFIX + "action_documents_updated";
    public static final String DOCUMENT_ADDED = ACTION_DOCUMENTS_UPDATED;
    public static final String ACTION_START_UPLOAD = PREFIX + "action_start_upload";
    public static final String ACTION_DOCUMENT = ACTION_START_UPLOAD;
    public static final String ACTION_CANCEL_UPLOAD = PREFIX + "action_cancel_upload";

    public TaskEvent(String action) {
        super(action);
    }

    public TaskEvent(String action, Message message) {
        super(action, message);
    }

    public TaskEvent(String action, int arg1) {
        super(action, arg1);
    }

    public TaskEvent(String action, String arg2) {
        super(action, arg2);
    }

    public TaskEvent(String action, Object obj) {
        super(action, obj);
    }

    public TaskEvent(String action, String arg2, Object obj) {
        super(action, arg2, obj);
    }

    public TaskEvent(String action, int arg1, String arg2) {
        super(action, arg1, arg2);
    }
}
