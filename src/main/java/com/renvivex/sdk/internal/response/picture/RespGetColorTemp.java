/*
 * Wraps one SDKColorTemp as a response; the public constructor stores it in the public result
 * field, which callers read directly.
 */
package com.renvivex.sdk.internal.response.picture;

import com.renvivex.sdk.interfaces.ISDKPictureHelper;
import com.renvivex.sdk.internal.model.SDKParsable;

public class RespGetColorTemp implements SDKParsable{

    public ISDKPictureHelper.SDKColorTemp result;

    private RespGetColorTemp(){}

    public RespGetColorTemp(ISDKPictureHelper.SDKColorTemp result) {
        this();
        this.result = result;
    }
}
