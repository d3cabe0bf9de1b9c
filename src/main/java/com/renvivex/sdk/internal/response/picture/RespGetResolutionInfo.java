/*
 * Wraps one SDKEntityResolution as a response, stored in the public info field by the only public
 * constructor.
 */
package com.renvivex.sdk.internal.response.picture;

import com.renvivex.sdk.internal.model.SDKParsable;
import com.renvivex.sdk.model.SDKEntityResolution;

public class RespGetResolutionInfo implements SDKParsable {

    public SDKEntityResolution info;

    private RespGetResolutionInfo(){}

    public RespGetResolutionInfo(SDKEntityResolution info) {
        this();
        this.info = info;
    }
}
