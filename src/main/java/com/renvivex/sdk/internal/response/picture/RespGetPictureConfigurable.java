/*
 * Wraps one SDKPictureConfigurable as a response, kept in a private field behind getResult and
 * setResult.
 */
package com.renvivex.sdk.internal.response.picture;

import com.renvivex.sdk.internal.model.SDKParsable;
import com.renvivex.sdk.model.SDKPictureConfigurable;

public class RespGetPictureConfigurable implements SDKParsable {

    private SDKPictureConfigurable pictureConfigurable;

    private RespGetPictureConfigurable(){}

    public SDKPictureConfigurable getResult() {
        return pictureConfigurable;
    }

    public void setResult(SDKPictureConfigurable pictureConfigurable) {
        this.pictureConfigurable = pictureConfigurable;
    }

    /**
     * Stores the reference as given, null included; setResult can replace it later.
     */
    public RespGetPictureConfigurable(SDKPictureConfigurable pictureConfigurable) {
        this();
        this.pictureConfigurable = pictureConfigurable;
    }
}
