/*
 * Holds a map from each SDKPictureMode to a Boolean flag as a response value, set through the
 * public constructor and read from the public result field.
 */
package com.renvivex.sdk.internal.response.picture;

import com.renvivex.sdk.interfaces.ISDKPictureHelper;
import com.renvivex.sdk.internal.model.SDKParsable;

import java.util.Map;

public class RespGetAllPictureModeEnable implements SDKParsable {

    public Map<ISDKPictureHelper.SDKPictureMode, Boolean> result;

    private RespGetAllPictureModeEnable(){}

    public RespGetAllPictureModeEnable(Map<ISDKPictureHelper.SDKPictureMode, Boolean> result) {
        this();
        this.result = result;
    }
}
