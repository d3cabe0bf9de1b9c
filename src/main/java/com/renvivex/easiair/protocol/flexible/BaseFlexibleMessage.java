/*
 * Common base for the flexible messages: every subclass carries an int messageId and a string
 * messageClass. Both are marked @Expose, so a Gson instance that keeps only exposed fields still
 * writes them.
 */
package com.renvivex.easiair.protocol.flexible;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class BaseFlexibleMessage {

    @Expose
    @SerializedName("messageId")
    private int messageId;

    @Expose
    @SerializedName("messageClass")
    private String messageClass;

    public String getMessageClass() {
        return messageClass;
    }

    public int getMessageId() {
        return messageId;
    }

    public void setMessageClass(String messageClass) {
        this.messageClass = messageClass;
    }

    public void setMessageId(int messageId) {
        this.messageId = messageId;
    }

    @Override
    public String toString() {
        // The text is left open after ", " so that a subclass can append its own fields and the
        // closing brace, as BitrateMessage and MirrorStatusMessage do.
        return this.getClass().getSimpleName() +
                "{" +
                "messageId=" + messageId +
                ", messageClass='" + messageClass +
                ", ";
    }
}
