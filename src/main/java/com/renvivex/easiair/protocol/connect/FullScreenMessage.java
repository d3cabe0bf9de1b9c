/*
 * Carries one fullScreen flag on a protocol message; it reads false until setFullScreen is called.
 */
package com.renvivex.easiair.protocol.connect;

import com.renvivex.easiair.protocol.Message;

public class FullScreenMessage extends Message {
    private boolean fullScreen;

    public boolean getFullScreen() {
        return fullScreen;
    }

    public void setFullScreen(boolean fullScreen) {
        this.fullScreen = fullScreen;
    }
}
