/*
 * An SDKParsable command pairing a PictureSupportedType with an SDKSourceItem. The one-argument
 * constructor delegates to the two-argument one, which chains to the private constructor and then
 * assigns both fields.
 */
package com.renvivex.sdk.internal.command.picture;

import com.renvivex.sdk.interfaces.ISDKSourceHelper;
import com.renvivex.sdk.internal.model.SDKParsable;

public class CmdGetSupported implements SDKParsable {

    public PictureSupportedType pictureSupportedType;
    public ISDKSourceHelper.SDKSourceItem sourceItem = ISDKSourceHelper.SDKSourceItem.NONE;

    private CmdGetSupported(){}

    public CmdGetSupported(PictureSupportedType pictureSupportedType) {
        // Passes null as the source item, so an instance built here ends with sourceItem null, not
        // NONE.
        this(pictureSupportedType, null);
    }

    public CmdGetSupported(PictureSupportedType pictureSupportedType, ISDKSourceHelper.SDKSourceItem sourceItem) {
        this();

        this.pictureSupportedType = pictureSupportedType;
        // Overwrites the NONE initializer with the argument, including null.
        this.sourceItem = sourceItem;
    }
}
