/*
 * Wraps one SDKPictureMode as a response; the value passed to the public constructor lands in the
 * public result field.
 */
package com.renvivex.sdk.internal.response.picture;

import com.renvivex.sdk.interfaces.ISDKPictureHelper;
import com.renvivex.sdk.internal.model.SDKParsable;

public class RespGetPictureMode implements SDKParsable{

    public ISDKPictureHelper.SDKPictureMode result;

    private RespGetPictureMode(){}

    public RespGetPictureMode(ISDKPictureHelper.SDKPictureMode result) {
        this();
        this.result = result;
    }


}
