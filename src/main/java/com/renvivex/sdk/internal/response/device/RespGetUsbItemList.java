/*
 * Carries a List of SDKUsbItem as an SDKParsable response; the caller's list is kept by reference,
 * not copied.
 */
package com.renvivex.sdk.internal.response.device;

import com.renvivex.sdk.internal.model.SDKParsable;
import com.renvivex.sdk.model.SDKUsbItem;

import java.util.List;

public class RespGetUsbItemList implements SDKParsable
{
    public List<SDKUsbItem> list;
    private RespGetUsbItemList(){}

    public RespGetUsbItemList(List<SDKUsbItem> list) {
        this();
        this.list = list;
    }
}
