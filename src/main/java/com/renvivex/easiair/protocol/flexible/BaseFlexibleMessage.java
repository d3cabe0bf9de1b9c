package com.renvivex.easiair.protocol.flexible;

import com.google.gson.annotations.a_2;
import com.google.gson.annotations.c;

public class BaseFlexibleMessage {

    @a_2
    @c("messageId")
    private int messageId;

    @a_2
    @c("messageClass")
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
        return this.getClass().getSimpleName() +
                "{" +
                "messageId=" + messageId +
                ", messageClass='" + messageClass +
                ", ";
    }
}
