/*
 * An SDKParsable command holding one SDKColorTemp value, set by its public constructor.
 */
package com.renvivex.sdk.internal.command.picture;

import com.renvivex.sdk.interfaces.ISDKPictureHelper;
import com.renvivex.sdk.internal.model.SDKParsable;

public class CmdSetColorTemp implements SDKParsable {

    public ISDKPictureHelper.SDKColorTemp colorTemp;

    /**
     * Private, so outside code must pass a color temperature when creating the command.
     */
    private CmdSetColorTemp() {
    }

    public CmdSetColorTemp(ISDKPictureHelper.SDKColorTemp colorTemp) {
        this();

        this.colorTemp = colorTemp;
    }
}
