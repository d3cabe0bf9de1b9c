/*
 * Holds an ip, port, count, room id and casting flag for a desktop cast message, each behind plain
 * accessors with no checks.
 */
package com.renvivex.easiair.protocol.desktopcast;

import com.renvivex.easiair.protocol.Message;

public class DesktopCastMessage extends Message {
    private String ip;
    private int port;
    private int count;
    private String roomId;
    /**
     * getIsCasting and setIsCasting give this flag the bean property name isCasting, the same as
     * the field, instead of the usual isX getter form.
     */
    private boolean isCasting;

    public int getCount() {
        return count;
    }

    public String getIp() {
        return ip;
    }

    public boolean getIsCasting() {
        return isCasting;
    }

    public int getPort() {
        return port;
    }

    public String getRoomId() {
        return roomId;
    }

    public void setCount(int count) {
        this.count = count;
    }

    public void setIp(String ip) {
        this.ip = ip;
    }

    public void setIsCasting(boolean casting) {
        isCasting = casting;
    }

    public void setPort(int port) {
        this.port = port;
    }

    public void setRoomId(String roomId) {
        this.roomId = roomId;
    }
}
