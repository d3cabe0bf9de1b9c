/*
 * Wraps one SDKUSBSource chosen at construction and replaceable through setSource; the empty
 * private constructor blocks creation without it.
 */
package com.renvivex.sdk.internal.command.touch;

import com.renvivex.sdk.internal.model.SDKParsable;
import com.renvivex.sdk.model.SDKUSBSource;

public class CmdSetTouchChannel implements SDKParsable {
    private SDKUSBSource source;

    private CmdSetTouchChannel() {
    }

    public SDKUSBSource getSource() {
        return source;
    }

    public void setSource(SDKUSBSource source) {
        this.source = source;
    }

    /**
     * The source is stored as given, with no null check.
     */
    public CmdSetTouchChannel(SDKUSBSource source) {
        this();
        this.source = source;
    }
}
