/*
 * Holds one analytics event (code, session id, creation time and an optional string value or
 * parameter map) and flattens it into a single JSON object. Subclasses call super.toJson() and add
 * their own keys to the returned object.
 */
package com.renvivex.fridayreport.internal.bean;

import com.renvivex.fridayreport.util.Logger;

import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * A normally event record
 */
public class EventRecord implements CustomEvent {
    String sessionId;
    protected String code;
    long timestamp;
    String value;

    Map<String, Object> params;

    public EventRecord(String code, String sessionId) {
        this.sessionId = sessionId;
        this.code = code;
        // The timestamp is taken at construction, not when the record is serialized.
        this.timestamp = System.currentTimeMillis();
    }

    public EventRecord(String code, String value, String sessionId) {
        this.sessionId = sessionId;
        this.code = code;
        this.timestamp = System.currentTimeMillis();
        this.value = value;
    }

    public EventRecord(String eventCode, Map<String, Object> params, String sessionId) {
        this.sessionId = sessionId;
        code = eventCode;
        this.params = params;
        this.timestamp = System.currentTimeMillis();
    }

    @Override
    public JSONObject toJson() {
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("$code", code);
            jsonObject.put("$ts", timestamp);
            jsonObject.put("session_id", sessionId);
            // Value and params are written only when set. Params keys go at the top level, so a
            // key such as "$code" or "session_id" replaces the fixed field already put.
            if (value != null) {
                jsonObject.put("value", value);
            }
            if (params != null && params.size() > 0) {
                for (String name : params.keySet()) {
                    jsonObject.put(name, params.get(name));
                }
            }

        } catch (JSONException e) {
            Logger.e("Parse json object exception", e);
        }
        return jsonObject;
    }

    @Override
    public String toJsonString() {
        return toJson().toString();
    }
}
