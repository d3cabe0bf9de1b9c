/*
 * Holds one SDKLineOutSource value as an SDKParsable response, set by the public constructor and
 * readable through the public field.
 */
package com.renvivex.sdk.internal.response.audio;

import com.renvivex.sdk.interfaces.ISDKAudioHelper;
import com.renvivex.sdk.internal.model.SDKParsable;

public class RespGetLineOutSource implements SDKParsable
{
    public ISDKAudioHelper.SDKLineOutSource lineOutSource;

    private RespGetLineOutSource(){}

    public RespGetLineOutSource(ISDKAudioHelper.SDKLineOutSource lineOutSource) {
        this();
        this.lineOutSource = lineOutSource;
    }
}
