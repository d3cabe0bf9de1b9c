/*
 * Holds a sent time and a received time for a heartbeat between the two ends. Both start at 0
 * until set, and nothing here computes a delay from them.
 */
package com.renvivex.easiair.protocol.heartbeat;

import com.renvivex.easiair.protocol.Message;

/**
 * 主从互相探测的心跳包
 */
public class HeartBeatMessage extends Message {

    private long sentTimeMs;
    private long receivedTimeMs;

    public long getReceivedTimeMs() {
        return receivedTimeMs;
    }

    public long getSentTimeMs() {
        return sentTimeMs;
    }

    public void setReceivedTimeMs(long receivedTimeMs) {
        this.receivedTimeMs = receivedTimeMs;
    }

    public void setSentTimeMs(long sentTimeMs) {
        this.sentTimeMs = sentTimeMs;
    }
}
