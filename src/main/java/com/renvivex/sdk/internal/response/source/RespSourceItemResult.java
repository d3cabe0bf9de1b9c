/*
 * Wraps one SDKSourceItem from ISDKSourceHelper as a response, held privately with a getter and
 * setter.
 */
package com.renvivex.sdk.internal.response.source;

import com.renvivex.sdk.interfaces.ISDKSourceHelper;
import com.renvivex.sdk.internal.model.SDKParsable;

public class RespSourceItemResult implements SDKParsable {

    private ISDKSourceHelper.SDKSourceItem sdkSourceItem;

    private RespSourceItemResult() {
    }

    public ISDKSourceHelper.SDKSourceItem getSdkSourceItem() {
        return sdkSourceItem;
    }

    public void setSdkSourceItem(ISDKSourceHelper.SDKSourceItem sdkSourceItem) {
        this.sdkSourceItem = sdkSourceItem;
    }

    /**
     * Stores the item as given; nothing checks for null, so the getter may return null.
     */
    public RespSourceItemResult(ISDKSourceHelper.SDKSourceItem sdkSourceItem) {
        this();
        this.sdkSourceItem = sdkSourceItem;
    }


}
