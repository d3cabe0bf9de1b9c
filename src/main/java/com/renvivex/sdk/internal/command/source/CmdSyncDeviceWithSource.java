/*
 * Command payload holding one public source item, which the public constructor stores as given
 * after chaining to the private no-argument constructor.
 */
package com.renvivex.sdk.internal.command.source;

import com.renvivex.sdk.interfaces.ISDKSourceHelper;
import com.renvivex.sdk.internal.model.SDKParsable;

public class CmdSyncDeviceWithSource implements SDKParsable {
    public ISDKSourceHelper.SDKSourceItem sourceItem;

    private CmdSyncDeviceWithSource() {
    }

    public CmdSyncDeviceWithSource(ISDKSourceHelper.SDKSourceItem sourceItem) {
        this();
        this.sourceItem = sourceItem;
    }
}
