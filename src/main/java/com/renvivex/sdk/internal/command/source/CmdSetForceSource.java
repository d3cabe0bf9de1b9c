/*
 * Command payload carrying one private source item behind a getter and setter, the same shape as
 * the plain source-change command.
 */
package com.renvivex.sdk.internal.command.source;

import com.renvivex.sdk.interfaces.ISDKSourceHelper;
import com.renvivex.sdk.internal.model.SDKParsable;

public class CmdSetForceSource implements SDKParsable {
    private ISDKSourceHelper.SDKSourceItem sourceItem;

    private CmdSetForceSource() {
    }

    public ISDKSourceHelper.SDKSourceItem getSourceItem() {
        return sourceItem;
    }

    public void setSourceItem(ISDKSourceHelper.SDKSourceItem sourceItem) {
        this.sourceItem = sourceItem;
    }

    /**
     * Stores the item as given; setSourceItem can replace it later.
     */
    public CmdSetForceSource(ISDKSourceHelper.SDKSourceItem sourceItem) {
        this();
        this.sourceItem = sourceItem;
    }
}
