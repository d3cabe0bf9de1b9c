/*
 * Mutable holder for one notification request: type, title, content, timeout, stickiness, priority
 * and a NotifyActivity.NotificationListener callback, read back through getters by whatever shows
 * the notification.
 */
package com.renvivex.swstclient.module.base.component.params;

import com.renvivex.swstclient.module.base.activity.NotifyActivity;

public class NotifyParams {
    int type;
    /**
     * Starts at -1 until setTimeout is called; the value is passed through unchanged.
     */
    int timeout = -1;
    String title;
    String content;
    boolean sticky;
    NotifyActivity.NotificationListener callback;
    /**
     * No setter exists, so priority stays 1 unless code in this package writes the package-private
     * field directly.
     */
    int priority = 1;

    public String getContent() {
        return content;
    }

    public int getTimeout() {
        return timeout;
    }

    public NotifyActivity.NotificationListener getCallback() {
        return callback;
    }

    public String getTitle() {
        return title;
    }

    public int getType() {
        return type;
    }

    public int getPriority() {
        return priority;
    }

    public boolean isSticky() {
        return sticky;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public void setTimeout(int timeout) {
        this.timeout = timeout;
    }

    public void setCallback(NotifyActivity.NotificationListener callback) {
        this.callback = callback;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setType(int type) {
        this.type = type;
    }

    public void setSticky(boolean sticky) {
        this.sticky = sticky;
    }
}
