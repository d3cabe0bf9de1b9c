package com.renvivex.swstclient.discover.data;

/** A receiver this phone has connected to: kept so the list can show when, and refill its PIN. */
public class ServerInfo {
    public String serverUuid;
    public String serverName;
    public long connectTime;
    public String connectPassword;
}
