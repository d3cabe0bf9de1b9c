/*
 * Command payload carrying a list of source models; the list reference is stored directly, so the
 * caller's later changes to it stay visible.
 */
package com.renvivex.sdk.internal.command.source;

import com.renvivex.sdk.internal.model.SDKParsable;
import com.renvivex.sdk.model.SDKSourceModel;

import java.util.List;

public class CmdSaveAlias implements SDKParsable {
    public List<SDKSourceModel> sourceModelList;

    private CmdSaveAlias() {
    }

    public CmdSaveAlias(List<SDKSourceModel> sourceModelList) {
        this();
        this.sourceModelList = sourceModelList;
    }
}
