/*
 * Declares requesting data, clearing a cache and registering a Callback for the result.
 */
package com.renvivex.fridayreport.internal;

public interface Sender {
    void requestData();

    void cleanCache();

    void setCallback(Callback cb);
}
