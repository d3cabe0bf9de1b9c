/*
 * Wraps one SDKVideoRecorderNetworkInfo as a response, stored in the public info field by the
 * public constructor, the only one callable from outside.
 */
package com.renvivex.sdk.internal.response.recorder;

import com.renvivex.sdk.interfaces.ISDKVideoRecorderHelper;
import com.renvivex.sdk.internal.model.SDKParsable;

public class RespGetVideoRecorderNetworkInfo implements SDKParsable {

    public ISDKVideoRecorderHelper.SDKVideoRecorderNetworkInfo info;

    private RespGetVideoRecorderNetworkInfo(){}

    public RespGetVideoRecorderNetworkInfo(ISDKVideoRecorderHelper.SDKVideoRecorderNetworkInfo info) {
        this();
        this.info = info;
    }
}
