/*
 * Builds the JSON strings the SDK returns. Each typed helper wraps its value in the matching
 * SDKParsable result object and passes it to toJson. toJson serializes that object, pairs the text
 * with the object's simple class name inside an SDKResponse, and serializes the pair. The two
 * handler-not-found paths skip this wrapping: they log a stack trace and build an SDKResponse from
 * a status alone.
 */
package com.renvivex.sdk.internal.utils;

import android.util.Log;

import com.alibaba.fastjson.JSON;
import com.renvivex.sdk.internal.model.ResponseCallback;
import com.renvivex.sdk.internal.model.SDKParsable;
import com.renvivex.sdk.internal.model.SDKResponse;
import com.renvivex.sdk.internal.response.common.RespBooleanResult;
import com.renvivex.sdk.internal.response.common.RespIntArrayResult;
import com.renvivex.sdk.internal.response.common.RespIntegerResult;
import com.renvivex.sdk.internal.response.common.RespLongResult;
import com.renvivex.sdk.internal.response.common.RespStringResult;
import com.renvivex.sdk.internal.response.common.RespVoidResult;

/**
 * SDKResponse封装
 */
public class ResponseUtil {

    private static final String TAG = "ResponseUtil";

    private ResponseUtil() {
        // do nothing
    }

    /**
     * 包装SDKResponse，返回结构类型为SDKParsable对象
     * @param response 方法返回类型为SDKParsable对象
     * @return 含有值为SDKParsable对象的SDKResponse
     */
    public static String toJson(SDKParsable response) {
        // The inner object is serialized here and the SDKResponse holding it is serialized on the
        // next line, so the payload is JSON inside JSON. The simple name, e.g. RespIntegerResult
        // for intResponse, goes with it. A null response throws NullPointerException at
        // getClass().
        SDKResponse sdkResponse = new SDKResponse(response.getClass().getSimpleName(), JSON.toJSONString(response));
        return JSON.toJSONString(sdkResponse);
    }

    /**
     * 获取void类型结果
     * @return 含有默认值的SDKResponse
     */
    public static String voidResponse() {
        // A void result also goes through toJson, so the caller gets an SDKResponse naming
        // RespVoidResult rather than an empty string.
        return toJson(new RespVoidResult());
    }

    /**
     * 获取String类型结果
     * @param value 方法返回值
     * @return 含有值为String对象的SDKResponse
     */
    public static String stringResponse(String value) {
        return toJson(new RespStringResult(value));
    }

    /**
     * 获取int类型结果
     * @param value 方法返回值
     * @return 含有值为int对象的SDKResponse
     */
    public static String intResponse(int value) {
        return toJson(new RespIntegerResult(value));
    }

    /**
     * 获取long类型结果
     * @param value 方法返回值
     * @return 含有值为long对象的SDKResponse
     */
    public static String longResponse(long value) {
        return toJson(new RespLongResult(value));
    }

    /**
     * 获取boolean类型结果
     * @param value 方法返回值
     * @return 含有值为boolean对象的SDKResponse
     */
    public static String boolResponse(boolean value) {
        return toJson(new RespBooleanResult(value));
    }

    /**
     * 获取int[]类型结果
     * @param value 方法返回值
     * @return 含有值为int[]对象的SDKResponse
     */
    public static String intArrayResponse(int[] value) {
        // The array is handed to RespIntArrayResult as given; a null array is not rejected here.
        return toJson(new RespIntArrayResult(value));
    }

    /**
     * 生成HandlerNotFoundException回调
     * @param callback 回调
     */
    public static void notifyHandlerNotFound(ResponseCallback callback) {
        // With no callback there is nothing to notify, so the method returns before creating or
        // logging the exception.
        if (callback == null) {
            return;
        }
        // 没找到Handler打印log
        HandlerNotFoundException throwable = new HandlerNotFoundException();
        // The exception is created only so Log.e records a stack trace at this point; it is never
        // thrown.
        Log.e(TAG, "on error callback", throwable);
        // 回调
        SDKResponse sdkResponse = new SDKResponse(SDKResponse.Status.HANDLER_NOT_FOUND);
        callback.onCall(sdkResponse);
    }

    /**
     * 获取HandlerNotFoundException
     * @return 含有HandlerNotFound的SDKResponse对象
     */
    public static String handlerNotFoundResponse() {
        // 没找到Handler打印log
        HandlerNotFoundException throwable = new HandlerNotFoundException();
        Log.e(TAG, "on error return", throwable);
        SDKResponse sdkResponse = new SDKResponse(SDKResponse.Status.HANDLER_NOT_FOUND);
        // Same status as notifyHandlerNotFound, but returned as JSON text instead of passed to a
        // callback, and serialized directly rather than through toJson.
        return JSON.toJSONString(sdkResponse);
    }

    /**
     * Unchecked, so it needs no throws clause; here it serves only as the Throwable logged with
     * the fixed message.
     */
    public static class HandlerNotFoundException extends RuntimeException {
        public HandlerNotFoundException() {
            super("Handler not found!");
        }
    }
}
