package com.renvivex.fridayreport.util.http.request;

import com.renvivex.fridayreport.util.http.Response;
import com.renvivex.fridayreport.util.http.RetryPolicy;
import com.renvivex.fridayreport.util.http.error.AuthFailureError;
import com.renvivex.fridayreport.util.http.error.ResponseError;

import java.util.Collections;
import java.util.Map;

import org.json.JSONObject;

/**
 * 以 JSON 为请求体和应答的请求，交给 RequestQueue 执行
 */
public class JsonRequest {
    public static final int METHOD_GET = 0;
    public static final int METHOD_POST = 1;
    public static final int METHOD_PUT = 2;
    public static final int METHOD_DELETE = 3;

    private final int method;
    private final String url;
    private final JSONObject body;
    private final Response.SuccessListener<JSONObject> successListener;
    private final Response.ErrorListener errorListener;
    private RetryPolicy retryPolicy = new RetryPolicy(2500, 1, 1f);

    public JsonRequest(int method, String url, JSONObject body,
                       Response.SuccessListener<JSONObject> successListener, Response.ErrorListener errorListener) {
        this.method = method;
        this.url = url;
        this.body = body;
        this.successListener = successListener;
        this.errorListener = errorListener;
    }

    /** 有请求体时为 POST，否则为 GET */
    public JsonRequest(String url, JSONObject body,
                       Response.SuccessListener<JSONObject> successListener, Response.ErrorListener errorListener) {
        this(body == null ? METHOD_GET : METHOD_POST, url, body, successListener, errorListener);
    }

    public Map<String, String> getHeaders() throws AuthFailureError {
        return Collections.emptyMap();
    }

    public void setRetryPolicy(RetryPolicy retryPolicy) {
        this.retryPolicy = retryPolicy;
    }

    public RetryPolicy getRetryPolicy() {
        return retryPolicy;
    }

    public int getMethod() {
        return method;
    }

    public String getUrl() {
        return url;
    }

    public JSONObject getBody() {
        return body;
    }

    public void deliverResponse(JSONObject response) {
        if (successListener != null) {
            successListener.onResponse(response);
        }
    }

    public void deliverError(ResponseError error) {
        if (errorListener != null) {
            errorListener.onErrorResponse(error);
        }
    }
}
