/*
 * An SDKParsable command holding one public SDKColorTemp value, set through the constructor that
 * takes it.
 */
package com.renvivex.sdk.internal.command.picture;

import com.renvivex.sdk.interfaces.ISDKPictureHelper;
import com.renvivex.sdk.internal.model.SDKParsable;

public class CmdGetColorTempRGBValue implements SDKParsable {

    public ISDKPictureHelper.SDKColorTemp colorTemp;

    /**
     * Private, so outside code must go through the constructor that takes a color temperature.
     */
    private CmdGetColorTempRGBValue() {
    }

    public CmdGetColorTempRGBValue(ISDKPictureHelper.SDKColorTemp colorTemp) {
        this();

        this.colorTemp = colorTemp;
    }
}
