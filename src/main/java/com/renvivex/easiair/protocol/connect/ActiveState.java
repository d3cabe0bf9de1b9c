/*
 * Carries one int, activated, on a protocol message; it stays zero until setActivated stores a
 * value.
 */
package com.renvivex.easiair.protocol.connect;

import com.renvivex.easiair.protocol.Message;

public class ActiveState extends Message {

    private int activated;

    public int getActivated() {
        return activated;
    }

    public void setActivated(int activated) {
        this.activated = activated;
    }
}
