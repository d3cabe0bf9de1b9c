/*
 * Command payload that wraps one recorder state value from the helper interface's nested state
 * type.
 */
package com.renvivex.sdk.internal.command.recorder;

import com.renvivex.sdk.interfaces.ISDKVideoRecorderHelper;
import com.renvivex.sdk.internal.model.SDKParsable;

public class CmdChangeVideoRecorderState implements SDKParsable {
    public ISDKVideoRecorderHelper.SDKVideoRecorderState state;

    private CmdChangeVideoRecorderState() {
    }

    /**
     * The state is stored as given, and null is accepted.
     */
    public CmdChangeVideoRecorderState(ISDKVideoRecorderHelper.SDKVideoRecorderState state) {
        this();
        this.state = state;
    }
}
