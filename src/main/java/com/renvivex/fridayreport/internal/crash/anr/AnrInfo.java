/*
 * Plain holder for an ANR read from a trace: process id, process name and timestamp from the
 * trace, short and long messages filled in later, and a map of stack lines per thread.
 */
package com.renvivex.fridayreport.internal.crash.anr;

import com.renvivex.fridayreport.util.CodecUtil;

import java.util.Map;

/**
 * Anr info found from trace
 */
public class AnrInfo {
    private long pid;
    private String processName;
    private long timestamp;

    private String shortMsg;
    private String longMsg;

    private Map<String, String[]> threadStacks;

    public String getLongMsg() {
        return longMsg;
    }

    public long getPid() {
        return pid;
    }

    public String getProcessName() {
        return processName;
    }

    public String getShortMsg() {
        return shortMsg;
    }

    public Map<String, String[]> getThreadStacks() {
        return threadStacks;
    }

    public long getTimestamp() {
        return timestamp;
    }

    /**
     * Valid only with a positive pid, a positive timestamp and a non-empty process name. The
     * messages and thread stacks are not checked.
     */
    public boolean isValid() {
        return pid > 0
                && timestamp > 0
                && !CodecUtil.isEmpty(processName);
    }

    public void setLongMsg(String longMsg) {
        this.longMsg = longMsg;
    }

    public void setPid(long pid) {
        this.pid = pid;
    }

    public void setProcessName(String processName) {
        this.processName = processName;
    }

    public void setShortMsg(String shortMsg) {
        this.shortMsg = shortMsg;
    }

    public void setThreadStacks(Map<String, String[]> threadStacks) {
        this.threadStacks = threadStacks;
    }

    public void setTimestamp(long timestamp) {
        this.timestamp = timestamp;
    }

    @Override
    public String toString() {
        return "pid:" + pid +
                " processName:" + processName +
                " timestamp:" + timestamp;
    }
}
