/*
 * Adds a duration field to the base event record, written under the "duration" key; the
 * two-argument constructor leaves it at zero until a subclass sets it.
 */
package com.renvivex.fridayreport.internal.bean;

import com.renvivex.fridayreport.util.Logger;

import org.json.JSONException;
import org.json.JSONObject;

public class DurationRecord extends EventRecord {
    /**
     * Package-visible so subclasses in this package, such as the page record, can write it.
     */
    long duration;

    public DurationRecord(String code, String sessionId) {
        super(code, sessionId);
    }

    public DurationRecord(String code, String sessionId, long duration) {
        super(code, sessionId);
        this.duration = duration;
    }

    @Override
    public JSONObject toJson() {
        JSONObject jsonObject = super.toJson();
        try {
            jsonObject.put("duration", duration);
        } catch (JSONException e) {
            Logger.e("Parse json object exception", e);
        }
        return jsonObject;
    }
}
