/*
 * Records a page view under the code "page_view" and adds the page name to the duration record's
 * JSON. Call startTiming before stopTiming, which stores the elapsed milliseconds as the duration.
 */
package com.renvivex.fridayreport.internal.bean;

import com.renvivex.fridayreport.util.Logger;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Page view record, including page name and visit duration
 */
public class PageRecord extends DurationRecord {
    String pageName;
    long startTime;

    public PageRecord(String pageName, String sessionId) {
        super("page_view", sessionId);
        this.pageName = pageName;
    }

    @Override
    public JSONObject toJson() {
        JSONObject jsonObject = super.toJson();
        try {
            jsonObject.put("name", pageName);
        } catch (JSONException e) {
            Logger.e("Parse json object exception", e);
        }
        return jsonObject;
    }

    public long getStartTime() {
        return startTime;
    }

    public String getPageName() {
        return pageName;
    }

    public void stopTiming() {
        // If startTiming was never called, startTime is zero and the duration becomes the full
        // current epoch time.
        duration = System.currentTimeMillis() - startTime;
    }

    public void startTiming() {
        startTime = System.currentTimeMillis();
    }
}
