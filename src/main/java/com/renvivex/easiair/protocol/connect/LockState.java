/*
 * Carries windowsLocked as an int rather than a boolean on a protocol message; it reads zero until
 * set.
 */
package com.renvivex.easiair.protocol.connect;

import com.renvivex.easiair.protocol.Message;

public class LockState extends Message {

    private int windowsLocked;

    public int getWindowsLocked() {
        return windowsLocked;
    }

    public void setWindowsLocked(int windowsLocked) {
        this.windowsLocked = windowsLocked;
    }
}
