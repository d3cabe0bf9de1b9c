/*
 * Describes the end of a casting session as a flexible message with a command id, command type,
 * exit code, optional extra text and source value, all exposed to Gson under their JSON keys.
 */
package com.renvivex.easiair.protocol.flexible;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * 定义投屏结束消息
 */
public class CancelMessage extends BaseFlexibleMessage {
    /**
     * Known values for exitCode; the constructor and setExitCode accept any int, so nothing limits
     * exitCode to these two.
     */
    public final static int EXIT_CODE_MASTER_INTERRUPT = 1;
    public final static int EXIT_CODE_WRITE_TIMEOUT = 2;
    @Expose
    @SerializedName("commandId")
    private int mCommandId;
    /**
     * Starts at 102 for every instance because no constructor argument sets it; only setSource
     * changes it.
     */
    @Expose
    @SerializedName("source")
    private int mSource = 102;
    @Expose
    @SerializedName("commandType")
    private int mCommandType;
    @Expose
    @SerializedName("exitCode")
    private int mExitCode;
    @Expose
    @SerializedName("extraMessage")
    private String mExtraMessage;


    /**
     * The byte arguments widen to int with sign extension, so (byte) 0x80 is stored as -128 rather
     * than 128, while setCommandId and setCommandType take full ints.
     */
    public CancelMessage(byte commandId, byte commandType, int exitCode, String extraMessage) {
        mCommandId = commandId;
        mCommandType = commandType;
        mExitCode = exitCode;
        mExtraMessage = extraMessage;
    }

    public int getCommandId() {
        return mCommandId;
    }

    public int getCommandType() {
        return mCommandType;
    }

    public int getExitCode() {
        return mExitCode;
    }

    public String getExtraMessage() {
        return mExtraMessage;
    }

    public int getSource() {
        return mSource;
    }

    public void setCommandId(int commandId) {
        mCommandId = commandId;
    }

    public void setCommandType(int commandType) {
        mCommandType = commandType;
    }

    public void setExitCode(int exitCode) {
        mExitCode = exitCode;
    }

    public void setExtraMessage(String extraMessage) {
        mExtraMessage = extraMessage;
    }

    public void setSource(int source) {
        mSource = source;
    }

    @Override
    public String toString() {
        // Builds its text without the base toString, so messageId, messageClass and source do not
        // appear in it.
        return "CancelMessage{" +
                "mCommandId=" + mCommandId +
                ", mCommandType=" + mCommandType +
                ", mExitCode=" + mExitCode +
                ", mExtraMessage=" + mExtraMessage +
                '}';
    }
}
