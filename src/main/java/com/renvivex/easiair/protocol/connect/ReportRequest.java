package com.renvivex.easiair.protocol.connect;

/**
 * Connect type, id 114: a device of the group reports its state (connected or gone).
 */
public class ReportRequest extends BaseGranted {
    private boolean connected;

    public boolean isConnected() {
        return connected;
    }

    public void setConnected(boolean connected) {
        this.connected = connected;
    }
}
