/*
 * An SDKParsable command holding one SDKPictureMode, given to its public constructor.
 */
package com.renvivex.sdk.internal.command.picture;

import com.renvivex.sdk.interfaces.ISDKPictureHelper;
import com.renvivex.sdk.internal.model.SDKParsable;

public class CmdSetPictureMode implements SDKParsable {

    public ISDKPictureHelper.SDKPictureMode pictureMode;

    /**
     * Private, so outside code must choose a picture mode when creating the command.
     */
    private CmdSetPictureMode(){}

    public CmdSetPictureMode(ISDKPictureHelper.SDKPictureMode pictureMode) {
        this();

        this.pictureMode = pictureMode;
    }
}
