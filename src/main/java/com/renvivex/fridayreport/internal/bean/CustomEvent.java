/*
 * Contract for events that serialize to a JSON object and string.
 */
package com.renvivex.fridayreport.internal.bean;

import org.json.JSONObject;

public interface CustomEvent {
    JSONObject toJson();

    String toJsonString();
}
