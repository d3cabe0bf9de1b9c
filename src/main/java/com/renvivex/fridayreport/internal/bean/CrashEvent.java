/*
 * Builds a crash record whose code is fixed to "crash", carrying the caller's value and session
 * id, and adds the given name under the "name" key of the base JSON.
 */
package com.renvivex.fridayreport.internal.bean;

import com.renvivex.fridayreport.util.Logger;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Crash event
 */
public class CrashEvent extends EventRecord {
    String eventName;

    public CrashEvent(String name, String value, String sessionId) {
        super("crash", value, sessionId);
        this.eventName = name;
    }

    @Override
    public JSONObject toJson() {
        JSONObject jsonObject = super.toJson();
        try {
            // If the put fails, the failure is only logged and the name is left out.
            jsonObject.put("name", eventName);
        } catch (JSONException e) {
            Logger.e("Parse json object exception", e);
        }
        return jsonObject;
    }
}
