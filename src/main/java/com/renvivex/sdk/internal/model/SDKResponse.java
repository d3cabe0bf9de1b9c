/*
 * Response envelope holding a name, a JSON parameter string and a status that defaults to SUCCESS.
 * Every public constructor chains to the three-argument one. The single-object constructor
 * serializes an SDKParsable with fastjson and uses its simple class name as the response name.
 */
package com.renvivex.sdk.internal.model;

import android.text.TextUtils;

import com.alibaba.fastjson.JSON;

/**
 * SDK回复格式实体
 */
public class SDKResponse implements SDKParsable {
    private String responseName;
    private String paramsJson;
    private Status status = Status.SUCCESS;

    public String getParamsJson() {
        return paramsJson;
    }

    public String getResponseName() {
        return responseName;
    }

    public Status getStatus() {
        return status;
    }

    public void setParamsJson(String paramsJson) {
        this.paramsJson = paramsJson;
    }

    public void setResponseName(String responseName) {
        this.responseName = responseName;
    }

    public void setStatus(Status status) {
        this.status = status;
    }

    @Override
    public String toString() {
        // A null or empty paramsJson prints as {}, so new SDKResponse(Status.HANDLER_NOT_FOUND)
        // prints "name =  json = {}".
        return "name = " + responseName + " json = " + (TextUtils.isEmpty(paramsJson) ? "{}" : paramsJson);
    }

    private SDKResponse() {
    }

    public SDKResponse(Status status, String responseName, String paramsJson) {
        this();

        this.status = status;
        this.responseName = responseName;
        this.paramsJson = paramsJson;
    }

    public SDKResponse(String responseName, String paramsJson) {
        this(Status.SUCCESS, responseName, paramsJson);
    }

    /**
     * A status-only response gets empty strings, not nulls, for both name and JSON.
     */
    public SDKResponse(Status status) {
        this(status, "", "");
    }

    /**
     * The name comes from getSimpleName, so passing an SDKEventType yields responseName
     * "SDKEventType"; a null argument throws NullPointerException at getClass.
     */
    public SDKResponse(SDKParsable fieldEntity) {
        this(fieldEntity.getClass().getSimpleName(), JSON.toJSONString(fieldEntity));
    }


    /**
     * SDK请求回复的状态字段
     */
    public enum Status {
        /**
         * 请求成功
         */
        SUCCESS,

        /**
         * 找不到对应的Handler
         */
        HANDLER_NOT_FOUND,

        /**
         * 找不到对应的服务
         */
        SERVICE_NOT_FOUND
    }
}
