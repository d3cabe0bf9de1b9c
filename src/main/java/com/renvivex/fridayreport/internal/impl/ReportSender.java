/*
 * Runs uploads of the events a Sender holds, using a single-thread scheduled executor and acting
 * as that sender's Callback. scheduleFlush or triggerFlush takes the posting flag and runs
 * flushTask, which calls requestData. The sender answers through onFailure codes; for code 1001 a
 * payload is built with ReportPayloadBuilder and an HTTP request is queued. A server code of 0
 * calls postReport, which runs reportTask to delete the consumed files and ask for the next batch.
 * The posting flag, taken under the ReportSender.class lock, keeps one cycle running at a time.
 */
package com.renvivex.fridayreport.internal.impl;

import android.text.TextUtils;

import com.renvivex.fridayreport.AgentConfig;
import com.renvivex.fridayreport.internal.Callback;
import com.renvivex.fridayreport.internal.Sender;
import com.renvivex.fridayreport.util.Logger;
import com.renvivex.fridayreport.util.http.RetryPolicy;
import com.renvivex.fridayreport.util.http.RequestQueue;
import com.renvivex.fridayreport.util.http.Response;
import com.renvivex.fridayreport.util.http.error.AuthFailureError;
import com.renvivex.fridayreport.util.http.error.ResponseError;
import com.renvivex.fridayreport.util.http.request.JsonRequest;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

import org.json.JSONException;
import org.json.JSONObject;

public class ReportSender implements Callback {

    /**
     * Delay before the first flush in scheduleFlush.
     */
    private static final int RETRY_DELAY_MS = 1000;
    private Sender cache;

    private ScheduledExecutorService executor;
    /**
     * Most recently submitted task; release cancels only this one.
     */
    private Future pendingTask;

    private RequestQueue requestQueue;

    /** 网络数据上报开关 */
    private boolean enabled = true;

    /**
     * True while a flush or upload cycle is running. It is read and written under the
     * ReportSender.class lock, which all instances share.
     */
    private boolean posting;

    /**
     * Upload address returned by the strategy request; empty or null means the strategy must be
     * asked again.
     */
    private String remoteUrl;

    private Runnable flushTask;
    private Runnable reportTask;

    public ReportSender(Sender sender) {
        cache = sender;
        executor = Executors.newSingleThreadScheduledExecutor();
        requestQueue = RequestQueue.getInstance();
        // When reporting is disabled, the flag is released without asking for data, so later
        // triggers can still run.
        flushTask = new Runnable() {
            @Override
            public void run() {
                if (enabled) {
                    /* 写入缓存 */
                    cache.requestData();
                } else {
                    setPosting(false);
                }
            }
        };
        // Runs once the server has accepted a batch: it deletes the consumed files, then asks for
        // the next one. The loop goes on until the sender reports no file (1002).
        reportTask = new Runnable() {
            @Override
            public void run() {
                cache.cleanCache();

                // 再触发一次上报
                cache.requestData();
            }
        };
        // This object becomes the sender's callback only in scheduleFlush.
        setPosting(false);
    }

    /**
     * Three routes. With no session key, the fixed path is appended directly to the server URL.
     * With a key but no known remoteUrl, a strategy lookup comes first. Otherwise the payload goes
     * to remoteUrl. When page tracking is on, the flag is reset and remoteUrl is forgotten, which
     * forces one new lookup.
     */
    private JsonRequest buildReportRequest(JSONObject jsonObject) throws JSONException {
        if (AgentConfig.isPageTrackingEnabled()) {
            AgentConfig.setPageTrackingEnabled(false);
            remoteUrl = null;
        }

        if (TextUtils.isEmpty(AgentConfig.getSessionKey())) {
            return buildPostRequest(jsonObject, AgentConfig.getServerUrl() + "friday/agent/api/app/v2/report");
        }

        if (TextUtils.isEmpty(remoteUrl)) {
            return buildIpStrategyRequest(jsonObject, AgentConfig.getSessionKey(), AgentConfig.getChannel(), AgentConfig.getServiceName());
        }

        return buildPostRequest(jsonObject, remoteUrl);
    }

    /**
     * Both listeners clear the flag first so that postReport can take it again. Only a response
     * code of 0 deletes files; other codes are logged and the files stay for a later try.
     */
    private JsonRequest buildPostRequest(final JSONObject body, String url) {

        Logger.debug("send body|" + body);
        JsonRequest jsonObjectRequest =
                new JsonRequest(1, url, body, new Response.SuccessListener<JSONObject>() {
                    @Override
                    public void onResponse(final JSONObject response) {
                        setPosting(false);
                        if (response == null) {
                            Logger.info("onResponse response = null");
                            return;
                        }

                        Logger.info("onResponse|response|" + response.toString());
                        try {
                            int code = response.getInt("code");
                            if (code == 0) { // 0 成功
                                postReport();
                            } else {
                                String errorMsg = response.getString("message");
                                Logger.info("onResponse|code:" + code + "|msg:"
                                        + errorMsg);
                            }
                        } catch (JSONException e) {
                            Logger.error("onResponse|JSONException", e);
                        }
                    }
                }, new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(ResponseError error) {
                        setPosting(false);
                        Logger.info("onErrorResponse|Error:" + error.toString());
                    }
                }) {
                    @Override
                    public Map<String, String> getHeaders() throws AuthFailureError {
                        Map<String, String> headers = ReportPayloadBuilder.getHeaders();
                        Logger.debug("send header|" + headers);
                        return headers;
                    }
                };
        //设置请求超时时间10秒，重复次数1次, 重试因子为1
        jsonObjectRequest.setRetryPolicy(new RetryPolicy(10000, 1, 1f));
        return jsonObjectRequest;
    }

    /**
     * Asks the strategy endpoint for an upload address, sending the session key as appcode, the
     * channel as flavor and, unless appcode equals AgentConfig.productKey, the service name as
     * functype. On code 200 the address is stored and the real upload is queued at once with the
     * original payload. Fixed headers are used, not ReportPayloadBuilder's.
     */
    private JsonRequest buildIpStrategyRequest(final JSONObject jsonObject, String appcode, String platform, String service) throws JSONException {
        final JSONObject body = new JSONObject();
        body.put("appcode", appcode);
        body.put("flavor", platform);
        if (!AgentConfig.productKey.equals(appcode)) {
            body.put("functype", service);
        }

        Logger.debug("send body|" + body);
        JsonRequest jsonObjectRequest =
                new JsonRequest("https://console.report.example/buz/strategy/ip", body, new Response.SuccessListener<JSONObject>() {
                    @Override
                    public void onResponse(final JSONObject response) {
                        setPosting(false);
                        if (response == null) {
                            Logger.info("onResponse response = null");
                            return;
                        }

                        Logger.debug("onResponse|response|" + response.toString());
                        try {
                            int code = response.getInt("code");
                            if (code == 200) {
                                remoteUrl = response.getString("data");
                                Logger.debug("onResponse|code:" + code + "|data:"
                                        + remoteUrl);
                                if (!TextUtils.isEmpty(remoteUrl)) {
                                    requestQueue.add(buildPostRequest(jsonObject, remoteUrl));
                                }
                            } else {
                                String errorMsg = response.getString("msg");
                                Logger.info("onResponse|code:" + code + "|msg:"
                                        + errorMsg);
                            }
                        } catch (JSONException e) {
                            Logger.error("onResponse|JSONException", e);
                        }
                    }
                }, new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(ResponseError error) {
                        setPosting(false);
                        Logger.info("onErrorResponse|Error:" + error.toString());
                    }
                }) {
                    @Override
                    public Map<String, String> getHeaders() throws AuthFailureError {
                        Map<String, String> headers = new HashMap<>();
                        headers.put("Content-Type", "application/json");
                        headers.put("cache-control", "no-cache");
                        Logger.debug("send header|" + headers);
                        return headers;
                    }
                };
        //设置请求超时时间10秒，重复次数1次, 重试因子为1
        jsonObjectRequest.setRetryPolicy(new RetryPolicy(10000, 1, 1f));
        return jsonObjectRequest;
    }

    private boolean isPosting() {
        synchronized (ReportSender.class) {
            Logger.debug("post start=" + posting);
            return posting;
        }
    }

    /**
     * Does nothing while a cycle is running; otherwise it takes the flag and runs reportTask on
     * the executor.
     */
    private void postReport() {
        if (isPosting()) {
            return;
        }
        setPosting(true);
        if (reportTask != null) {
            pendingTask = executor.submit(reportTask);
        }
    }

    private void setPosting(boolean posting) {
        synchronized (ReportSender.class) {
            this.posting = posting;
        }
    }

    /**
     * The sender calls this when a folder reaches its size limit; a flush starts right away unless
     * one is already running.
     */
    @Override
    public void onSuccess() {
        Logger.debug("data onFull");
        triggerFlush();
    }

    /**
     * 1002 (no file) ends the cycle. 1003 (empty file) or 1004 releases the flag and calls
     * postReport, which deletes the consumed files and asks again. 1001 builds the payload and
     * queues it. A JSONException is handled like an empty file, so a file with a malformed event
     * is deleted rather than retried.
     */
    @Override
    public void onFailure(int code, List<String> strs) {
        Logger.info("resultCode|" + code);
        if (code == 1002) {
            setPosting(false);
            return;
        }
        if (code == 1004 || code == 1003) {
            setPosting(false);
            postReport();
        } else if (code == 1001) {
            try {
                JSONObject gzipJsonObject = ReportPayloadBuilder.buildPayload(strs);
                JsonRequest request = buildReportRequest(gzipJsonObject);
                requestQueue.add(request);
            } catch (JSONException e) {
                Logger.error("onResult", e);
                setPosting(false);
                postReport();
            }
        }
    }

    public boolean isEnabled() {
        return enabled;
    }

    /**
     * Also clears ReportPayloadBuilder's static caches, which every user of that class shares.
     */
    public void release() {
        setPosting(false);
        if (pendingTask != null) {
            pendingTask.cancel(true);
            pendingTask = null;
        }
        if (executor != null) {
            executor.shutdown();
            executor = null;
        }
        flushTask = null;
        reportTask = null;
        cache = null;
        requestQueue = null;
        ReportPayloadBuilder.clearCaches();
    }

    /**
     * Same as scheduleFlush but with no delay and without setting the callback.
     */
    public void triggerFlush() {
        if (isPosting()) {
            return;
        }
        setPosting(true);
        if (flushTask != null) {
            pendingTask = executor.submit(flushTask);
        }
    }

    /**
     * Read only when flushTask next runs; an upload already under way is not stopped.
     */
    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }

    /**
     * The single-thread executor runs tasks in order, so this flush starts one second later, after
     * any task already queued.
     */
    public void scheduleFlush() {
        if (isPosting()) {
            return;
        }
        setPosting(true);
        this.cache.setCallback(this);
        pendingTask = executor.schedule(flushTask, RETRY_DELAY_MS, TimeUnit.MILLISECONDS);
    }
}
