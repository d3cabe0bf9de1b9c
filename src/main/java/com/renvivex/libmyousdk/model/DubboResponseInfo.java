/*
 * Generic envelope for server replies. status marks success, data carries the typed payload, and
 * errCode with errMsg describe a failure. Gson fills it from the annotated keys, with T fixed by
 * the declared response type.
 */
package com.renvivex.libmyousdk.model;

import com.google.gson.annotations.SerializedName;

public class DubboResponseInfo<T> {

    /**
     * status is a String, so success checks compare with equals against this value rather than a
     * number.
     */
    public static final String STATUS_OK = "1";

    @SerializedName("status")
    public String status;
    @SerializedName("data")
    public T data;
    @SerializedName("errCode")
    public String errCode;
    @SerializedName("errMsg")
    public String errMsg;

    public DubboResponseInfo(String status, T data, String errCode, String errMsg) {
        this.status = status;
        this.data = data;
        this.errCode = errCode;
        this.errMsg = errMsg;
    }

    public T getData() {
        return data;
    }

    public String getErrCode() {
        return errCode;
    }

    public String getErrMsg() {
        return errMsg;
    }

    public String getStatus() {
        return status;
    }

    public void setData(T data) {
        this.data = data;
    }

    public void setErrCode(String errCode) {
        this.errCode = errCode;
    }

    public void setErrMsg(String errMsg) {
        this.errMsg = errMsg;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    @Override
    public String toString() {
        return "DubboResponseInfo{" +
                "status='" + status + '\'' +
                ", data=" + data +
                ", errCode='" + errCode + '\'' +
                ", errMsg='" + errMsg + '\'' +
                '}';
    }
}
