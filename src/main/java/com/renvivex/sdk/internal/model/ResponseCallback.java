package com.renvivex.sdk.internal.model;

/**
 * SDK请求回调函数类
 */
public interface ResponseCallback {
    /**
     * 回调函数, SDK请求回调
     *
     * @param response SDK回复
     */
    void onCall(SDKResponse response);
}
