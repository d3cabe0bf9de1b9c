package com.renvivex.swstclient.module.base.component.action;

import com.renvivex.easiair.protocol.Message;

/** Events of the file transfer (FileUploadLogic.*). */
public class FileUploadAction<T> extends BaseAction<T> {
    private int fileType;

    public FileUploadAction(String action) {
        super(action);
    }

    public FileUploadAction(String action, Message message) {
        super(action, message);
    }

    public FileUploadAction(String action, int arg1) {
        super(action, arg1);
    }

    public FileUploadAction(String action, String arg2) {
        super(action, arg2);
    }

    public FileUploadAction(String action, Object obj) {
        super(action, obj);
    }

    public FileUploadAction(String action, String arg2, Object obj) {
        super(action, arg2, obj);
    }

    public FileUploadAction(String action, int arg1, String arg2) {
        super(action, arg1, arg2);
    }

    /** The kind of file a share request is about: set by the flexible-message dispatcher, read by FileTransferLogic. */
    public void setData(int fileType) {
        this.fileType = fileType;
    }

    public int getFileType() {
        return fileType;
    }
}
