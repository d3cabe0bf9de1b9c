/*
 * Unchecked exception for the event bus, built from a message or wrapping a reflective call's
 * InvocationTargetException.
 */
package com.renvivex.sdk.eventbus;

import java.lang.reflect.InvocationTargetException;

public class EventBusRuntimeException extends RuntimeException {

    public EventBusRuntimeException(String detailMessage) {
        super(detailMessage);
    }

    public EventBusRuntimeException(InvocationTargetException initCause) {
        super(initCause);
    }
}
