/*
 * Command payload for a picture-in-picture source change, pairing a source item with a Rect
 * location.
 */
package com.renvivex.sdk.internal.command.source;

import android.graphics.Rect;

import com.renvivex.sdk.interfaces.ISDKSourceHelper;
import com.renvivex.sdk.internal.model.SDKParsable;

public class CmdChangeSourceForPIP implements SDKParsable {
    public ISDKSourceHelper.SDKSourceItem sourceItem;

    public Rect location;

    private CmdChangeSourceForPIP() {
    }

    /**
     * Both references are kept, not copied, so later edits to the passed Rect show here.
     */
    public CmdChangeSourceForPIP(ISDKSourceHelper.SDKSourceItem sourceItem, Rect location) {
        this();
        this.sourceItem = sourceItem;
        this.location = location;
    }
}
