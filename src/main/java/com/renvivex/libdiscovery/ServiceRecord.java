/*
 * Plain holder for one service: name, friendly name, IP, port and string attributes. The
 * constructor stores each argument as given, keeping the caller's map reference.
 */
package com.renvivex.libdiscovery;

import java.util.HashMap;

public class ServiceRecord {

    String name;
    String friendlyName;
    String ip;
    int    port;
    HashMap<String,String> attributes;

    public ServiceRecord(String name, String friendlyName, String ip, int port, HashMap<String, String> attributes) {
        this.name = name;
        this.friendlyName = friendlyName;
        this.ip = ip;
        this.port = port;
        this.attributes = attributes;
    }
}
