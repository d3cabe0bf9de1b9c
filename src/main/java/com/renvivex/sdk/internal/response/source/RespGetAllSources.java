/*
 * Wraps a list of SDKSourceModel as a response, held privately behind getList and setList.
 */
package com.renvivex.sdk.internal.response.source;

import com.renvivex.sdk.internal.model.SDKParsable;
import com.renvivex.sdk.model.SDKSourceModel;

import java.util.List;

public class RespGetAllSources implements SDKParsable {

    private List<SDKSourceModel> list;

    private RespGetAllSources() {
    }

    public List<SDKSourceModel> getList() {
        return list;
    }

    public void setList(List<SDKSourceModel> list) {
        this.list = list;
    }

    /**
     * Keeps the caller's list itself, so later changes to that list show through getList.
     */
    public RespGetAllSources(List<SDKSourceModel> list) {
        this();
        this.list = list;
    }
}
