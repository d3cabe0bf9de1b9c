package com.renvivex.fridayreport;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Application;

import com.renvivex.fridayreport.internal.crash.UncaughtHandler;
import com.renvivex.fridayreport.internal.impl.EventFileCache;
import com.renvivex.fridayreport.internal.impl.ReportPayloadBuilder;
import com.renvivex.fridayreport.util.SessionStore;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * One test: the agent is a process-wide singleton, initialised once.
 */
@RunWith(RobolectricTestRunner.class)
@org.robolectric.annotation.Config(application = android.app.Application.class)
public class FridayAnalyzeAgentTest {

    private static List<JSONObject> cachedEvents(File dir) throws Exception {
        List<JSONObject> events = new ArrayList<>();
        File[] files = dir.listFiles();
        if (files != null) {
            for (File file : files) {
                for (String event : EventFileCache.readEventsFromFile(file)) {
                    events.add(new JSONObject(event));
                }
            }
        }
        return events;
    }

    private static List<JSONObject> waitForEvents(File dir, int count) throws Exception {
        long end = System.currentTimeMillis() + 30000;
        List<JSONObject> events = Collections.emptyList();
        while (System.currentTimeMillis() < end) {
            events = cachedEvents(dir);
            if (events.size() >= count) {
                break;
            }
            Thread.sleep(20);
        }
        return events;
    }

    @Test
    public void pagesAndEventsAreCachedInBatchesAndBuiltIntoAReport() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        FridayAnalyzeAgent.init(app);
        assertTrue("Java crashes are reported (not a debug build)",
                Thread.getDefaultUncaughtExceptionHandler() instanceof UncaughtHandler);
        // no timed report in between: it would flush a part of the batch early on a slow machine
        FridayAnalyzeAgent.setRealtimeReport(false);
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();

        // a page shown between onResume and onPause, then four events: a batch of five goes to the cache file
        FridayAnalyzeAgent.onResume(activity);
        Thread.sleep(30);
        FridayAnalyzeAgent.onPause(activity);
        assertTrue("the session keeps the time it was last active", SessionStore.getInstance().getLastActiveTime() > 0);
        FridayAnalyzeAgent.trackEvent("client_connect");
        FridayAnalyzeAgent.trackEvent("client_mirror", "start");
        FridayAnalyzeAgent.trackEvent("client_settings", "item", "feedback");
        FridayAnalyzeAgent.trackEvent("client_photo");

        List<JSONObject> events = waitForEvents(new File(app.getFilesDir(), "friday_cache"), 5);
        assertEquals(5, events.size());
        JSONObject page = events.get(0);
        assertEquals("page_view", page.getString("$code"));
        assertEquals("Activity", page.getString("name"));
        assertTrue(page.getLong("duration") >= 30);
        assertEquals("start", events.get(2).getString("value"));
        assertEquals("feedback", events.get(3).getString("item"));
        assertEquals(FridayAnalyzeAgent.getSessionId(), events.get(4).getString("session_id"));

        List<String> raw = new ArrayList<>();
        for (JSONObject event : events) {
            raw.add(event.toString());
        }
        JSONObject payload = ReportPayloadBuilder.buildPayload(raw);
        JSONArray sp = payload.getJSONArray("$sp");
        assertEquals(5, sp.length());
        JSONObject cp = payload.getJSONObject("$cp");
        assertEquals(app.getPackageName(), cp.getString("package_name"));
        assertEquals(AgentConfig.getDeviceId(), cp.getString("device_id"));

        // a crash is written at once to its own file
        FridayAnalyzeAgent.reportJavaCrash("java.lang.IllegalStateException: boom");
        List<JSONObject> crashes = cachedEvents(new File(app.getFilesDir(), "friday_crash"));
        assertEquals(1, crashes.size());
        assertEquals("crash", crashes.get(0).getString("$code"));
        assertEquals("JavaCrash", crashes.get(0).getString("name"));
        assertNotNull(crashes.get(0).getString("value"));
    }
}
