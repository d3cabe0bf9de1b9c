/*
 * Request envelope pairing a request name with its parameters as a JSON string; both fields start
 * null and change only through the setters.
 */
package com.renvivex.sdk.internal.model;

/**
 * SDK请求格式实体
 */
public class SDKRequest implements SDKParsable {
    private String requestName;
    private String paramsJson;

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
}
