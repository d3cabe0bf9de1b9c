/*
 * Holds a request name together with its parameters, which arrive already encoded as a JSON
 * string. Both fields stay mutable through setters after construction.
 */
package com.renvivex.sdk.internal.command;

import com.renvivex.sdk.internal.model.SDKParsable;

public class CmdCommandBox implements SDKParsable {
    private String requestName;

    private String paramsJson;

    private CmdCommandBox() {

    }


    public String getParamsJson() {
        return paramsJson;
    }

    public String getRequestName() {
        return requestName;
    }

    public void setParamsJson(String paramsJson) {
        this.paramsJson = paramsJson;
    }

    public void setRequestName(String requestName) {
        this.requestName = requestName;
    }

    /**
     * Either argument may be null, since nothing here checks them.
     */
    public CmdCommandBox(String requestName, String paramsJson) {
        this();
        this.requestName = requestName;
        this.paramsJson = paramsJson;
    }
}
