/*
 * Wraps one SDKPictureInfo as a response, held privately and exposed through getResult and
 * setResult.
 */
package com.renvivex.sdk.internal.response.picture;

import com.renvivex.sdk.internal.model.SDKParsable;
import com.renvivex.sdk.model.SDKPictureInfo;

public class RespGetPictureInfo implements SDKParsable {

    private SDKPictureInfo pictureInfo;

    private RespGetPictureInfo(){}

    public SDKPictureInfo getResult() {
        return pictureInfo;
    }

    public void setResult(SDKPictureInfo pictureInfo) {
        this.pictureInfo = pictureInfo;
    }

    /**
     * Stores the given reference unchecked, so a null argument makes getResult return null.
     */
    public RespGetPictureInfo(SDKPictureInfo pictureInfo) {
        this();
        this.pictureInfo = pictureInfo;
    }
}
