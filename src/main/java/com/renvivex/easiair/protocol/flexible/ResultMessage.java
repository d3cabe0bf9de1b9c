/*
 * Reports the outcome of a command as a flexible message: the id of the command it answers, a
 * result code and a text sent under the JSON key message.
 */
package com.renvivex.easiair.protocol.flexible;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * 定义命令结果消息
 */
public class ResultMessage extends BaseFlexibleMessage {
    /**
     * Same values as the exit codes in CancelMessage; nothing in this class reads them or checks
     * resultCode against them.
     */
    public final static int EXIT_CODE_MASTER_INTERRUPT = 1;
    public final static int EXIT_CODE_WRITE_TIMEOUT = 2;
    @Expose
    @SerializedName("commandId")
    private int mCommandId;
    @Expose
    @SerializedName("resultCode")
    private int mResultCode;
    /**
     * The Java name and the JSON key differ, so renaming the field leaves the JSON unchanged,
     * while changing the annotation does not.
     */
    @Expose
    @SerializedName("message")
    private String mExtraMessage;


    public ResultMessage(int commandId, int resultCode, String extraMessage) {
        mCommandId = commandId;
        mResultCode = resultCode;
        mExtraMessage = extraMessage;
    }

    public int getCommandId() {
        return mCommandId;
    }

    public String getExtraMessage() {
        return mExtraMessage;
    }

    public int getResultCode() {
        return mResultCode;
    }

    public void setCommandId(int commandId) {
        mCommandId = commandId;
    }

    public void setExtraMessage(String extraMessage) {
        mExtraMessage = extraMessage;
    }

    public void setResultCode(int resultCode) {
        mResultCode = resultCode;
    }

    @Override
    public String toString() {
        // Like CancelMessage, this does not call the base toString, so messageId and messageClass
        // are left out.
        return "ResultMessage{" +
                "mCommandId=" + mCommandId +
                ", mResultCode=" + mResultCode +
                ", mExtraMessage=" + mExtraMessage +
                '}';
    }
}
