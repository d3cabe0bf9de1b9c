/*
 * An SDKParsable command pairing a PicturePropertyType with an int value for that property.
 */
package com.renvivex.sdk.internal.command.picture;

import com.renvivex.sdk.internal.model.SDKParsable;

public class CmdSetPictureProperty implements SDKParsable {

    public PicturePropertyType picturePropertyType;
    public int value;

    private CmdSetPictureProperty(){}

    /**
     * Both arguments are stored unchecked: a null type or any int value is kept as passed.
     */
    public CmdSetPictureProperty(PicturePropertyType picturePropertyType, int value) {
        this();

        this.picturePropertyType = picturePropertyType;
        this.value = value;
    }

}
