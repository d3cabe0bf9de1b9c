/*
 * An SDKParsable command wrapping a single SDKSourceItem. The item is passed to the public
 * constructor and can later be read or replaced through the getter and setter.
 */
package com.renvivex.sdk.internal.command.picture;

import com.renvivex.sdk.interfaces.ISDKSourceHelper;
import com.renvivex.sdk.internal.model.SDKParsable;

public class CmdGetPictureConfigurable implements SDKParsable {

    private ISDKSourceHelper.SDKSourceItem sourceItem;

    /**
     * Private, so outside code has to supply a source item; the public constructor chains here
     * first.
     */
    private CmdGetPictureConfigurable() {
    }

    public ISDKSourceHelper.SDKSourceItem getSourceItem() {
        return sourceItem;
    }

    public void setSourceItem(ISDKSourceHelper.SDKSourceItem sourceItem) {
        this.sourceItem = sourceItem;
    }

    /**
     * No null check is made, so a null item is stored as given.
     */
    public CmdGetPictureConfigurable(ISDKSourceHelper.SDKSourceItem sourceItem) {
        this();
        this.sourceItem = sourceItem;
    }
}
