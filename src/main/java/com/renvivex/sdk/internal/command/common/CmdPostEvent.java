/*
 * Captures an event object as its fastjson JSON text plus its runtime class. The two stay paired
 * so the text can be read back as the right type.
 */
package com.renvivex.sdk.internal.command.common;

import com.alibaba.fastjson.JSON;
import com.renvivex.sdk.internal.model.SDKParsable;

public class CmdPostEvent implements SDKParsable {
    private String eventJson;

    private Class<?> eventType;

    private CmdPostEvent() {
    }

    public String getEventJson() {
        return eventJson;
    }

    public Class<?> getEventType() {
        return eventType;
    }


    public void setEventJson(String eventJson) {
        this.eventJson = eventJson;
    }

    public void setEventType(Class<?> eventType) {
        this.eventType = eventType;
    }

    /**
     * Both fields are taken from the same object so the JSON and the class match. Setters can
     * later change one without the other.
     */
    public CmdPostEvent(Object o) {
        this();
        this.eventJson = JSON.toJSONString(o);
        // `o` must be non-null, because `getClass()` would throw `NullPointerException`.
        this.eventType = o.getClass();
    }

}
