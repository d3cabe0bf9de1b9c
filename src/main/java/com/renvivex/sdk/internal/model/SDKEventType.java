/*
 * Holder for one event type string, null until set, with a plain getter and setter.
 */
package com.renvivex.sdk.internal.model;

public class SDKEventType implements SDKParsable {
    private String eventType;

    public String getEventType() {
        return eventType;
    }

    public void setEventType(String eventType) {
        this.eventType = eventType;
    }
}
