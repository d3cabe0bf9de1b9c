/*
 * Immutable record of an app's name, description, version and last check time. isEmpty treats a
 * missing version as having no information.
 */
package com.renvivex.libmyousdk.model;

import android.text.TextUtils;

public class PlayAppInfo {
    private final String appName;
    private final String description;
    private final String appVersion;
    /**
     * Boxed from the long constructor argument, so it is never null for instances built here.
     */
    private final Long lastCheckTime;

    public PlayAppInfo(String name, String desc, String version, long checkTime) {
        this.appName = name;
        this.description = desc;
        this.appVersion = version;
        this.lastCheckTime = checkTime;
    }

    public String getAppName() {
        return appName;
    }

    public String getAppVersion() {
        return appVersion;
    }

    public String getDescription() {
        return description;
    }

    public Long getLastCheckTime() {
        return lastCheckTime;
    }

    /**
     * Only appVersion counts: null or "" gives true even when name and description are set.
     */
    public boolean isEmpty() {
        return TextUtils.isEmpty(appVersion);
    }

    @Override
    public String toString() {
        return "PlayAppInfo{" +
                "appName='" + appName + '\'' +
                ", description='" + description + '\'' +
                ", appVersion='" + appVersion + '\'' +
                ", lastCheckTime=" + lastCheckTime +
                '}';
    }
}
