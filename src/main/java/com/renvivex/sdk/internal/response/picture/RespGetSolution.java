/*
 * Wraps one SDKSolution as a response; the public constructor stores the value in the public
 * result field.
 */
package com.renvivex.sdk.internal.response.picture;

import com.renvivex.sdk.interfaces.ISDKPictureHelper;
import com.renvivex.sdk.internal.model.SDKParsable;

public class RespGetSolution implements SDKParsable{

    public ISDKPictureHelper.SDKSolution result;

    private RespGetSolution(){}

    public RespGetSolution(ISDKPictureHelper.SDKSolution result) {
        this();
        this.result = result;
    }
}
