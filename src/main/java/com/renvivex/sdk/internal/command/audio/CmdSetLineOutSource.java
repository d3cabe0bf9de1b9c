/*
 * Holds one `ISDKAudioHelper.SDKLineOutSource` choice, given at construction. The private
 * constructor keeps outside callers from building an instance without it.
 */
package com.renvivex.sdk.internal.command.audio;

import com.renvivex.sdk.interfaces.ISDKAudioHelper;
import com.renvivex.sdk.internal.model.SDKParsable;

public class CmdSetLineOutSource implements SDKParsable {
    public ISDKAudioHelper.SDKLineOutSource lineOutSource;

    private CmdSetLineOutSource() {

    }

    public CmdSetLineOutSource(ISDKAudioHelper.SDKLineOutSource lineOutSource) {
        this();
        this.lineOutSource = lineOutSource;
    }
}
