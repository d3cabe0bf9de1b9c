/*
 * Wraps one SDKResponse in a public field, which the public constructor stores as given.
 */
package com.renvivex.sdk.event;

import com.renvivex.sdk.internal.model.SDKResponse;

public class SuperEvent {
    public SDKResponse response;
    private SuperEvent() {

    }

    public SuperEvent(SDKResponse response) {
        this();
        this.response = response;

    }
}
