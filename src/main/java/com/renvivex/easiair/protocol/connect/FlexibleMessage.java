package com.renvivex.easiair.protocol.connect;

import com.renvivex.easiair.protocol.Message;

/**
 * Connect type, ids 66/67: payload is the JSON of a flexible.* message (messageId, messageClass, ...).
 */
public class FlexibleMessage extends Message {
    private String payload;

    public String getPayload() {
        return payload;
    }

    public void setPayload(String payload) {
        this.payload = payload;
    }
}
