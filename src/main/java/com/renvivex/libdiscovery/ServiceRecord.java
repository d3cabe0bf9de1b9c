package com.renvivex.libdiscovery;

import java.util.HashMap;

public class ServiceRecord {

    String name;
    String host;
    String type;
    int    port;
    HashMap<String,String> attributes;

    public ServiceRecord(String name, String host, String type, int port, HashMap<String, String> attributes) {
        this.name = name;
        this.host = host;
        this.type = type;
        this.port = port;
        this.attributes = attributes;
    }
}
