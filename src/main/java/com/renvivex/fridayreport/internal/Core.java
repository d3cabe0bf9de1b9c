/*
 * Ties sessions, page timing and event delivery together. Records either go through eventQueue,
 * whose single worker thread passes them to the EventFileCache, or are handed to that same cache
 * on the caller's thread by dispatch; the ReportSender built on that cache does the sending.
 * Activity pages are tracked through currentPage and pageDepth, and named pages through
 * pageRecords. As the SessionManager's listener, Core queues a duration record when a session ends
 * and asks the cache to flush when a new one starts. stop releases every part and sets it to null.
 */
package com.renvivex.fridayreport.internal;

import android.content.Context;
import android.text.TextUtils;

import com.renvivex.fridayreport.AgentConfig;
import com.renvivex.fridayreport.EventNames.EventTypes;
import com.renvivex.fridayreport.internal.bean.CrashEvent;
import com.renvivex.fridayreport.internal.bean.DurationRecord;
import com.renvivex.fridayreport.internal.bean.EventRecord;
import com.renvivex.fridayreport.internal.bean.PageRecord;
import com.renvivex.fridayreport.internal.impl.EventFileCache;
import com.renvivex.fridayreport.internal.impl.ReportSender;
import com.renvivex.fridayreport.util.Logger;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

public class Core implements SessionManager.SessionListener {

    private SessionManager sessionManager;

    /**
     * Raised on each onResume that opens a page and lowered on the matching onPause; when it
     * returns to zero, no activity page is open and flushIfNeeded runs.
     */
    private int pageDepth = 0;
    /**
     * The one activity page being timed; it is null between onPause and the next onResume, and
     * onResume refuses to replace it.
     */
    private PageRecord currentPage;
    /**
     * Named pages started with onPageStart and not yet stopped, keyed by name, with at most one
     * open record per name.
     */
    private ConcurrentHashMap<String, PageRecord> pageRecords;
    private ScheduledExecutorService reportTimer;
    /**
     * Handle of the fixed-rate flush task, kept so that stop can cancel it.
     */
    private Future reportFuture;

    private EventFileCache reportDispatcher;
    private EventQueue eventQueue;
    private ReportSender reportScheduler;

    /**
     * All three share one EventFileCache: the queue feeds records into it and the sender reads
     * from it. Flushing is scheduled here at construction, before start is ever called.
     */
    public Core() {
        reportDispatcher = new EventFileCache();
        eventQueue = new EventQueue(reportDispatcher);
        reportScheduler = new ReportSender(reportDispatcher);
        reportScheduler.scheduleFlush();

        pageRecords = new ConcurrentHashMap<>();
    }

    /**
     * Example: two resumes without a pause take depth from 0 to 1 to 2; the first pause brings it
     * to 1 with no flush, and the second brings it to 0 and flushes.
     */
    private void decrementDepth() {
        pageDepth--;
        if (pageDepth == 0) {
            flushIfNeeded();
        }
    }

    private SessionManager getSessionManager() {
        if (sessionManager == null) {
            sessionManager = SessionManager.getInstance();
        }
        return sessionManager;
    }

    private void incrementDepth() {
        pageDepth++;
    }

    /**
     * Flushes only while AgentConfig.isJavaCrashEnabled() is true; that setting starts as true.
     */
    private void flushIfNeeded() {
        if (AgentConfig.isJavaCrashEnabled()) {
            flush();
        }
    }

    /**
     * Called by createNewSession before the new id is written, so getStoredSessionId still gives
     * the ending session's id. Duration is lastActiveTime minus start time; for example, a start
     * at 10000 and a last pause at 70000 give 60000 ms. A session with no pause since it began
     * still has lastActiveTime 0, so its duration is negative and nothing is queued.
     */
    @Override
    public void onSessionEnd() {
        if (!AgentConfig.isSessionEnabled()) {
            return;
        }
        long duration = getSessionManager().getSessionDuration();
        String sessionId = getSessionManager().getStoredSessionId();
        if (TextUtils.isEmpty(sessionId)) {
            Logger.log("last session null");
            return;
        }
        if (duration <= 0) {
            Logger.log("last duration <= 0");
            return;
        }
        DurationRecord durationRecord = new DurationRecord(EventTypes.APP_DURATION, sessionId, duration);
        eventQueue.enqueue(durationRecord);
    }

    /**
     * Runs after the new id is stored, including for the first session opened by start.
     */
    @Override
    public void onSessionStart() {
        reportDispatcher.flushEvents();
    }

    public String getSessionId() {
        return getSessionManager().getCurrentSessionId();
    }

    /**
     * The listener is registered before startSession so that the first session's end and start
     * callbacks reach this Core; startSession always creates a new session. The timer is created
     * only for a positive interval. For example, 60000 gives a first flush after one minute and
     * then one flush every minute.
     */
    public void start() {
        getSessionManager().setListener(this);
        getSessionManager().startSession();
        long realtimeReport = AgentConfig.getReportIntervalMillis();

        if (realtimeReport > 0) {
            reportTimer = Executors.newSingleThreadScheduledExecutor();
            scheduleReport(reportTimer, realtimeReport);
        }
    }

    /**
     * Reflects the sender's enabled flag, which setRealtimeReport changes.
     */
    public boolean isRunning() {
        return reportScheduler.isEnabled();
    }

    /**
     * Uses dispatch instead of enqueue, so the crash event has reached the cache before this
     * method returns rather than waiting behind queued records.
     */
    public void reportError(String type, String message) {
        Logger.log("onError|" + type + "|" + message);
        CrashEvent crashEvent = new CrashEvent(type, message, getSessionManager().getCurrentSessionId());
        eventQueue.dispatch(crashEvent);
    }

    /**
     * Every record captures the session id current at the moment of the call; before any session
     * exists, that id is null.
     */
    public void trackEvent(String category) {
        EventRecord record = new EventRecord(category, getSessionManager().getCurrentSessionId());
        eventQueue.enqueue(record);
    }

    public void trackEvent(String category, String name) {
        EventRecord record = new EventRecord(category, name, getSessionManager().getCurrentSessionId());
        eventQueue.enqueue(record);
    }

    public void trackEvent(String category, Map<String, Object> params) {
        EventRecord record = new EventRecord(category, params, getSessionManager().getCurrentSessionId());
        eventQueue.enqueue(record);
    }

    /**
     * Unlike onPause, the record is dispatched synchronously and pageDepth is left as it is.
     */
    public void endPageTracking() {
        getSessionManager().pauseSession();
        if (currentPage != null) {
            currentPage.stopTiming();
            eventQueue.dispatch(currentPage);
        }
        currentPage = null;
    }

    /**
     * A start for a name that is already open is ignored, so the first start time is kept.
     */
    public void onPageStart(String pageName) {
        PageRecord pageRecord = pageRecords.get(pageName);
        if (pageRecord != null) {
            Logger.log("did you forget last onPageStop?");
            return;
        }
        pageRecord = new PageRecord(pageName, getSessionManager().getCurrentSessionId());
        pageRecord.startTiming();
        pageRecords.put(pageName, pageRecord);
    }

    /**
     * Stopping a name that was never started only logs. Otherwise the record is queued and its
     * name is freed for a new start.
     */
    public void onPageStop(String pageName) {
        PageRecord pageRecord = pageRecords.get(pageName);
        if (pageRecord == null) {
            Logger.log("did you forget onPageStart?");
            return;
        }
        pageRecord.stopTiming();
        eventQueue.enqueue(pageRecord);
        pageRecords.remove(pageName);
    }

    /**
     * Pages are matched by the Context's simple class name. If the names differ, only a log is
     * written and currentPage and depth stay as they are, but the session has already been paused
     * above.
     */
    public void onPause(Context context) {
        if (currentPage == null) {
            Logger.log("did you forget onResume?");
            return;
        }
        getSessionManager().pauseSession();
        String pageName = context.getClass().getSimpleName();

        if (pageName.equals(currentPage.getPageName())) {
            currentPage.stopTiming();
            eventQueue.enqueue(currentPage);
            currentPage = null;
            decrementDepth();
        } else {
            Logger.log("no same activity?");
        }
    }

    /**
     * resumeSession runs first, so a page opened after a long pause carries the id of the renewed
     * session.
     */
    public void onResume(Context context) {
        if (currentPage != null) {
            Logger.log("did you forget last onPause?");
            return;
        }
        getSessionManager().resumeSession();
        String pageName = context.getClass().getSimpleName();
        currentPage = new PageRecord(pageName, getSessionManager().getCurrentSessionId());
        currentPage.startTiming();
        incrementDepth();
    }

    /**
     * The periodic task is cancelled before its executor is shut down. SessionManager.reset also
     * drops the singleton, so a later getInstance builds a fresh one.
     */
    public void stop() {
        if (reportFuture != null) {
            reportFuture.cancel(true);
            reportFuture = null;
        }
        if (reportTimer != null) {
            reportTimer.shutdown();
            reportTimer = null;
        }
        if (reportDispatcher != null) {
            reportDispatcher.release();
            reportDispatcher = null;
        }
        if (eventQueue != null) {
            eventQueue.shutdown();
            eventQueue = null;
        }
        if (getSessionManager() != null) {
            getSessionManager().reset();
            sessionManager = null;
        }
        if (reportScheduler != null) {
            reportScheduler.release();
            reportScheduler = null;
        }
        if (pageRecords != null) {
            pageRecords.clear();
            pageRecords = null;
        }
        pageDepth = 0;
        currentPage = null;
    }

    public void flush() {
        reportScheduler.triggerFlush();
    }

    public void setRealtimeReport(boolean realtimeReport) {
        reportScheduler.setEnabled(realtimeReport);
    }

    /**
     * Fixed-rate schedule on reportTimer's single thread: the first run comes after one interval,
     * then one per interval. For example, 45000 runs at 45 s, 90 s and 135 s.
     */
    private void scheduleReport(ScheduledExecutorService scheduledExecutorService, long reportInterval) {
        reportFuture = scheduledExecutorService.scheduleAtFixedRate(new Runnable() {
            @Override
            public void run() {
                Logger.log("run report interval = " + reportInterval);
                Core.this.flush();
            }
        }, reportInterval, reportInterval, TimeUnit.MILLISECONDS);
    }

}
