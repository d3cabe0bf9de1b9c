package com.renvivex.fridayreport.util;

import android.content.Context;
import android.content.SharedPreferences;

import com.renvivex.fridayreport.internal.AppContextHolder;

/**
 * 会话信息的持久化（SharedPreferences "friday_session"）
 */
public class SessionStore {
    private static final String PREF_NAME = "friday_session";
    private static final String KEY_SESSION_ID = "session_id";
    private static final String KEY_SESSION_START_TIME = "session_start_time";
    private static final String KEY_PAUSE_TIME = "pause_time";
    private static final String KEY_RESUME_TIME = "resume_time";
    private static final String KEY_LAST_ACTIVE_TIME = "last_active_time";

    private static volatile SessionStore instance;

    private SessionStore() {
    }

    public static SessionStore getInstance() {
        if (instance == null) {
            synchronized (SessionStore.class) {
                if (instance == null) {
                    instance = new SessionStore();
                }
            }
        }
        return instance;
    }

    private SharedPreferences preferences() {
        Context context = AppContextHolder.getAppContext();
        if (context == null) {
            throw new IllegalStateException("FridayAnalyzeAgent is not initialized");
        }
        return context.getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE);
    }

    public String getSessionId() {
        return preferences().getString(KEY_SESSION_ID, null);
    }

    public void setSessionId(String sessionId) {
        preferences().edit().putString(KEY_SESSION_ID, sessionId).apply();
    }

    public long getSessionStartTime() {
        return preferences().getLong(KEY_SESSION_START_TIME, 0L);
    }

    public void setSessionStartTime(long time) {
        preferences().edit().putLong(KEY_SESSION_START_TIME, time).apply();
    }

    public long getPauseTime() {
        return preferences().getLong(KEY_PAUSE_TIME, 0L);
    }

    public void setPauseTime(long time) {
        preferences().edit().putLong(KEY_PAUSE_TIME, time).apply();
    }

    public long getResumeTime() {
        return preferences().getLong(KEY_RESUME_TIME, 0L);
    }

    public void setResumeTime(long time) {
        preferences().edit().putLong(KEY_RESUME_TIME, time).apply();
    }

    public long getLastActiveTime() {
        return preferences().getLong(KEY_LAST_ACTIVE_TIME, 0L);
    }

    public void setLastActiveTime(long time) {
        preferences().edit().putLong(KEY_LAST_ACTIVE_TIME, time).apply();
    }
}
