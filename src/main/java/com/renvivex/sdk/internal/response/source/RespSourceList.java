/*
 * Wraps a list of SDKSourceModel as a response, with the same shape as RespGetAllSources: a
 * private list, a getter and a setter.
 */
package com.renvivex.sdk.internal.response.source;

import com.renvivex.sdk.internal.model.SDKParsable;
import com.renvivex.sdk.model.SDKSourceModel;

import java.util.List;

public class RespSourceList implements SDKParsable {

    private List<SDKSourceModel> list;

    private RespSourceList() {
    }

    public List<SDKSourceModel> getList() {
        return list;
    }

    public void setList(List<SDKSourceModel> list) {
        this.list = list;
    }

    /**
     * Stores the caller's list reference, not a copy.
     */
    public RespSourceList(List<SDKSourceModel> list) {
        this();
        this.list = list;
    }
}
