/*
 * Decides when a usage session starts or continues and gives each session a hashed id. The timing
 * values and the stored id live in SessionStore, while the current id is kept in memory here.
 * resumeSession extends or renews the session based on those times, and pauseSession records them.
 * The listener hears onSessionEnd before each new id is made and onSessionStart after it. The
 * singleton is built lazily with double-checked locking on a volatile field, and reset drops it.
 */
package com.renvivex.fridayreport.internal;

import com.renvivex.fridayreport.AgentConfig;
import com.renvivex.fridayreport.util.HashUtil;
import com.renvivex.fridayreport.util.Logger;
import com.renvivex.fridayreport.util.SessionStore;

public class SessionManager {
    private static volatile SessionManager instance;
    private String sessionId = null;
    private SessionListener listener;

    private SessionManager() {
    }

    /**
     * The id hashes the device model, the device id and the current time in ms, so two sessions on
     * one device differ by their start time. A null device id is only logged and enters the string
     * as the text null.
     */
    private String generateSessionId() {
        String deviceModel = AgentConfig.getDeviceModel();
        String appkey = AgentConfig.getDeviceId();
        long currentTime = System.currentTimeMillis();
        if (appkey == null) {
            Logger.log("Appkey is null or empty, please check AndroidManifest.xml");
        }
        return HashUtil.hash(deviceModel + appkey + currentTime);
    }

    static SessionManager getInstance() {
        if (instance == null) {
            synchronized (SessionManager.class) {
                if (instance == null) {
                    instance = new SessionManager();
                }
            }
        }
        return instance;
    }

    /**
     * With a 30000 ms window: for a start at 100000 and a resume at 120000, the first check gives
     * 20000 < 30000, so the session continues. For a start at 100000, a pause at 150000 and a
     * resume at 200000, the gap since the pause is 50000 ≥ 30000, so a new session starts. Because
     * resumeSession resets pauseTime to 0, a second resume without a pause, outside the start
     * window, always starts a new session.
     */
    private boolean shouldStartNewSession() {
        SessionStore sessionStore = SessionStore.getInstance();

        long sessionStartTime = sessionStore.getSessionStartTime();
        long pauseTime = sessionStore.getPauseTime();

        long currentTime = System.currentTimeMillis();
        long continueMs = AgentConfig.getContinueSessionMillis();

        // 如果本次会话（session）启动的时间距离现在不超过固定时长（默认 30秒），则不开启新会话
        if (sessionStartTime != 0 && currentTime - sessionStartTime < continueMs) {
            return false;
        }

        // 如果此前 onPause 停留的时间已经超过了固定时长，则应用应该开启一个新的会话。
        if (currentTime - pauseTime >= continueMs) {
            return true;
        }
        return false;
    }

    /**
     * Order matters: onSessionEnd sees the old id and times. Then the new id and start time are
     * written, lastActiveTime is set to 0, and onSessionStart runs last.
     */
    private String createNewSession() {
        if (listener != null) {
            listener.onSessionEnd();
        }
        String sessionId = generateSessionId();
        SessionStore sessionStore = SessionStore.getInstance();
        sessionStore.setSessionId(sessionId);
        sessionStore.setSessionStartTime(System.currentTimeMillis());
        sessionStore.setLastActiveTime(0L);
        Logger.info("Start new session: " + sessionId);
        setCurrentSessionId(sessionId);
        if (listener != null) {
            listener.onSessionStart();
        }
        return sessionId;
    }

    public String getStoredSessionId() {
        SessionStore sessionStore = SessionStore.getInstance();
        return sessionStore.getSessionId();
    }

    /**
     * Negative when there has been no pause since the session was created, because lastActiveTime
     * is then 0.
     */
    public long getSessionDuration() {
        SessionStore sessionStore = SessionStore.getInstance();
        return sessionStore.getLastActiveTime() - sessionStore.getSessionStartTime();
    }

    /**
     * Null until a session has been created or resumed.
     */
    String getCurrentSessionId() {
        return sessionId;
    }

    public void startSession() {
        createNewSession();
    }

    /**
     * A resumeTime of 0 means there is no open resume, so a second pause in a row is only logged
     * and no time changes.
     */
    void pauseSession() {
        SessionStore sessionStore = SessionStore.getInstance();
        long resumeTime = sessionStore.getResumeTime();
        if (resumeTime == 0) {
            Logger.log("onPause called before onResume");
        } else {
            long endTime = System.currentTimeMillis();
            sessionStore.setPauseTime(endTime);
            sessionStore.setResumeTime(0L);
            sessionStore.setLastActiveTime(endTime);
        }
    }

    /**
     * Returns whether a new session was created. Every branch stamps the resume time and sets
     * pauseTime to 0; pauseSession later relies on the non-zero resume time.
     */
    boolean resumeSession() {
        SessionStore sessionStore = SessionStore.getInstance();
        String sessionId;
        boolean isSessionCreated = false;
        if (shouldStartNewSession()) {
            sessionId = createNewSession();
            isSessionCreated = true;
        } else {
            sessionId = sessionStore.getSessionId();
            if (sessionId == null) {
                Logger.info("Can't get old session.");
                sessionId = createNewSession();
                isSessionCreated = true;
            } else {
                Logger.info("Extend current session: " + sessionId);
            }
        }
        setCurrentSessionId(sessionId);
        sessionStore.setResumeTime(System.currentTimeMillis());
        sessionStore.setPauseTime(0L);
        return isSessionCreated;
    }

    void setCurrentSessionId(String sessionId) {
        this.sessionId = sessionId;
    }

    public void setListener(SessionListener listener) {
        this.listener = listener;
    }

    /**
     * Clears this object's id and listener and the static instance; the values in SessionStore are
     * left as they are.
     */
    public void reset() {
        this.sessionId = null;
        this.listener = null;
        instance = null;
    }

    public interface SessionListener {
        void onSessionStart();

        void onSessionEnd();
    }
}
