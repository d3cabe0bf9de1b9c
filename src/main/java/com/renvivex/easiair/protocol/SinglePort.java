package com.renvivex.easiair.protocol;

/**
 * A message carrying one port (e.g. the phone's local CTCP port, type 6 id 12).
 */
public class SinglePort extends Message {
    private int port;

    public int getPort() {
        return port;
    }

    public void setPort(int port) {
        this.port = port;
    }
}
