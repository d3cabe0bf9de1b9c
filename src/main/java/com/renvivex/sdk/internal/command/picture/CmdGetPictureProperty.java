/*
 * An SDKParsable command holding one PicturePropertyType, given to its public constructor.
 */
package com.renvivex.sdk.internal.command.picture;

import com.renvivex.sdk.internal.model.SDKParsable;

public class CmdGetPictureProperty implements SDKParsable {

    public PicturePropertyType picturePropertyType;

    private CmdGetPictureProperty(){}

    /**
     * No null check is made; a null property type is stored unchanged.
     */
    public CmdGetPictureProperty(PicturePropertyType picturePropertyType) {
        this();

        this.picturePropertyType = picturePropertyType;
    }
}
