package com.renvivex.fridayreport.util.http;

import com.renvivex.fridayreport.util.Logger;
import com.renvivex.fridayreport.util.http.error.AuthFailureError;
import com.renvivex.fridayreport.util.http.error.ResponseError;
import com.renvivex.fridayreport.util.http.request.JsonRequest;

import java.io.IOException;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.TimeUnit;

import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.ResponseBody;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 在后台线程上依次执行 JsonRequest（OkHttp），按 RetryPolicy 重试，结果在同一线程回调
 */
public class RequestQueue {
    private static final MediaType JSON = MediaType.parse("application/json; charset=utf-8");
    private static volatile RequestQueue instance;

    private final OkHttpClient client = new OkHttpClient();
    private final ExecutorService executor = Executors.newSingleThreadExecutor();

    private RequestQueue() {
    }

    public static RequestQueue getInstance() {
        if (instance == null) {
            synchronized (RequestQueue.class) {
                if (instance == null) {
                    instance = new RequestQueue();
                }
            }
        }
        return instance;
    }

    public void add(final JsonRequest request) {
        executor.execute(new Runnable() {
            @Override
            public void run() {
                perform(request);
            }
        });
    }

    private void perform(JsonRequest request) {
        Request httpRequest;
        try {
            httpRequest = buildRequest(request);
        } catch (AuthFailureError e) {
            request.deliverError(e);
            return;
        } catch (IllegalArgumentException e) {
            request.deliverError(new ResponseError(e));
            return;
        }
        RetryPolicy policy = request.getRetryPolicy();
        long timeoutMs = policy.getInitialTimeoutMs();
        ResponseError lastError = null;
        for (int attempt = 0; attempt <= policy.getMaxRetries(); attempt++) {
            OkHttpClient attemptClient = client.newBuilder().callTimeout(timeoutMs, TimeUnit.MILLISECONDS).build();
            try (okhttp3.Response response = attemptClient.newCall(httpRequest).execute()) {
                ResponseBody body = response.body();
                String text = body == null ? "" : body.string();
                if (response.code() == 401 || response.code() == 403) {
                    request.deliverError(new AuthFailureError(response.code(), text));
                    return;
                }
                if (!response.isSuccessful()) {
                    request.deliverError(new ResponseError(response.code(), text, null));
                    return;
                }
                JSONObject json;
                try {
                    json = text.isEmpty() ? null : new JSONObject(text);
                } catch (JSONException e) {
                    request.deliverError(new ResponseError(response.code(), "invalid JSON: " + text, e));
                    return;
                }
                request.deliverResponse(json);
                return;
            } catch (IOException e) {
                Logger.debug("request failed|" + request.getUrl() + "|attempt " + attempt + "|" + e);
                lastError = new ResponseError(e);
                timeoutMs += (long) (timeoutMs * policy.getBackoffMultiplier());
            }
        }
        request.deliverError(lastError);
    }

    private Request buildRequest(JsonRequest request) throws AuthFailureError {
        Request.Builder builder = new Request.Builder().url(request.getUrl());
        Map<String, String> headers = request.getHeaders();
        if (headers != null) {
            for (Map.Entry<String, String> header : headers.entrySet()) {
                if (header.getKey() != null && header.getValue() != null) {
                    builder.header(header.getKey(), header.getValue());
                }
            }
        }
        JSONObject body = request.getBody();
        RequestBody requestBody = RequestBody.create(JSON, body == null ? "" : body.toString());
        switch (request.getMethod()) {
            case JsonRequest.METHOD_POST:
                builder.post(requestBody);
                break;
            case JsonRequest.METHOD_PUT:
                builder.put(requestBody);
                break;
            case JsonRequest.METHOD_DELETE:
                builder.delete(body == null ? null : requestBody);
                break;
            default:
                builder.get();
                break;
        }
        return builder.build();
    }
}
