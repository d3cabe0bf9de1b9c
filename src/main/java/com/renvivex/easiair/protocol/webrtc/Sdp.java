/*
 * Carries a session description string and an int type, which the constants name as offer (1) or
 * answer (2), as a Message subclass; setType accepts any int.
 */
package com.renvivex.easiair.protocol.webrtc;

import com.renvivex.easiair.protocol.Message;

public class Sdp extends Message {
    public static final int TYPE_OFFER = 1;
    public static final int TYPE_ANSWER = 2;

    private String sdp;
    private int type;

    public String getSdp() {
        return sdp;
    }

    public int getType() {
        return type;
    }

    public void setSdp(String sdp) {
        this.sdp = sdp;
    }

    public void setType(int type) {
        this.type = type;
    }
}
