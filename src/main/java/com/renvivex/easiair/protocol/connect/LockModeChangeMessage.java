/*
 * Carries one lockMode flag on a protocol message; it reads false until setLockMode stores a
 * value.
 */
package com.renvivex.easiair.protocol.connect;

import com.renvivex.easiair.protocol.Message;

public class LockModeChangeMessage extends Message {
    private boolean lockMode;

    public boolean getLockMode() {
        return lockMode;
    }

    public void setLockMode(boolean lockMode) {
        this.lockMode = lockMode;
    }
}
