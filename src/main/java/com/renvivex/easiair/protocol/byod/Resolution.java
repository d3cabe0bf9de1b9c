package com.renvivex.easiair.protocol.byod;

/**
 * BYOD: requested capture resolution in a ControlRequest.
 */
public class Resolution {
    private int width;
    private int height;
}
