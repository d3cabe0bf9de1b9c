/*
 * Command payload wrapping one recorder action constant, set through the public constructor.
 */
package com.renvivex.sdk.internal.command.recorder;

import com.renvivex.sdk.internal.model.SDKParsable;

public class CmdPostVideoRecorderAction implements SDKParsable {
    public VideoRecorderAction action;

    private CmdPostVideoRecorderAction() {
    }

    /**
     * A null action is stored as given.
     */
    public CmdPostVideoRecorderAction(VideoRecorderAction action) {
        this();
        this.action = action;
    }
}
