/*
 * Request ending a BYOD session, carrying the session id and an int reason taken from the
 * EndReason constants.
 */
package com.renvivex.easiair.protocol.byod;

import com.renvivex.easiair.protocol.Message;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

public class ByodStopRequest extends Message {

    private String sessionId;
    private int reason;

    public int getReason() {
        return reason;
    }

    public String getSessionId() {
        return sessionId;
    }

    public void setReason(int reason) {
        this.reason = reason;
    }

    public void setSessionId(String sessionId) {
        this.sessionId = sessionId;
    }

    /**
     * Source-retained, so EndReason exists only at compile time. Its values 1 to 4 are plain ints,
     * and setReason does not check them.
     */
    @Retention(RetentionPolicy.SOURCE)
    public @interface EndReason {
        int NORMAL = 1;
        int DEVICE_OCCUPY = 2;
        int DATA_TRANSFER_TIMEOUT = 3;
        int ERROR_CODEC = 4;
    }
}
