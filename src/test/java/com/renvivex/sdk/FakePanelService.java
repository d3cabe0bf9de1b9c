package com.renvivex.sdk;

import android.os.IBinder;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.renvivex.sdk.internal.model.ISDKService;
import com.renvivex.sdk.internal.model.IWatchDogService;
import com.renvivex.sdk.internal.model.LibMcuCallback;
import com.renvivex.sdk.internal.model.SDKEventType;
import com.renvivex.sdk.internal.model.SDKRequest;
import com.renvivex.sdk.internal.model.SDKResponse;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Test double of the panel firmware's "opensdk" Binder service (package com.renvivex.mcuservice):
 * records every request and answers each command class with the reply set for it.
 */
class FakePanelService extends ISDKService.Stub {
    final List<SDKRequest> requests = new ArrayList<>();
    final Map<String, Object> replies = new HashMap<>();
    final Map<String, LibMcuCallback> eventCallbacks = new HashMap<>();
    String unionId;

    /** Sets the reply to a command, named by its simple class name. */
    FakePanelService reply(String command, Object response) {
        replies.put(command, response);
        return this;
    }

    SDKRequest last() {
        return requests.isEmpty() ? null : requests.get(requests.size() - 1);
    }

    String lastCommand() {
        SDKRequest r = last();
        return r == null ? null : r.getRequestName().substring(r.getRequestName().lastIndexOf('.') + 1);
    }

    JSONObject lastParams() {
        return JSON.parseObject(last().getParamsJson());
    }

    /** Sends an OS event to the callback registered for its class, as the firmware does. */
    void emit(Object event) throws Exception {
        String name = event.getClass().getName();
        LibMcuCallback callback = eventCallbacks.get(name);
        if (callback != null) {
            callback.onCall(JSON.toJSONString(new SDKResponse(name, JSON.toJSONString(event))));
        }
    }

    private String answer(String json) {
        SDKRequest request = JSON.parseObject(json, SDKRequest.class);
        requests.add(request);
        String name = request.getRequestName();
        Object reply = replies.get(name.substring(name.lastIndexOf('.') + 1));
        SDKResponse response = reply == null
                ? new SDKResponse(SDKResponse.Status.HANDLER_NOT_FOUND, name, "")
                : new SDKResponse(name, JSON.toJSONString(reply));
        return JSON.toJSONString(response);
    }

    @Override
    public String getToken(String unionId, String watchdogId) {
        this.unionId = unionId;
        return "token-" + unionId;
    }

    @Override
    public String sendMessage(String token, String requestStr) {
        return answer(requestStr);
    }

    @Override
    public void postMessage(String token, String message, LibMcuCallback callback) throws android.os.RemoteException {
        callback.onCall(answer(message));
    }

    @Override
    public void registerCallback(String token, String eventTypeJson, LibMcuCallback callback) {
        eventCallbacks.put(JSON.parseObject(eventTypeJson, SDKEventType.class).getEventType(), callback);
    }

    @Override
    public void unregisterCallback(String token, String eventTypeJson, LibMcuCallback callback) {
        eventCallbacks.remove(JSON.parseObject(eventTypeJson, SDKEventType.class).getEventType());
    }

    /** Test double of the "opensdk_watchdog" service. */
    static class WatchDog extends IWatchDogService.Stub {
        final List<String> bound = new ArrayList<>();

        @Override
        public void bindWatchDog(IBinder callback, String watchdogId) {
            bound.add(watchdogId);
        }

        @Override
        public void unbindWatchDog(String watchdogId) {
            bound.remove(watchdogId);
        }
    }
}
