/*
 * Mutable holder for one discovered SSDP service: its id, name, type, the IP and port taken from
 * its location, and a string attribute map.
 */
package com.renvivex.libdiscovery.ssdp;

import java.util.Map;

public class SsdpServiceInfo {

    private String name;
    private String type;
    private String id;
    private String ip;
    /**
     * Zero until set; parseSearchResponse leaves it at zero when the response has no location.
     */
    private int port;
    /**
     * Metadata decoded from the service's JSON payload; when filled by parseSearchResponse it is
     * empty rather than null if the payload is missing.
     */
    private Map<String, String> attributes;

    public Map<String, String> getAttributes() {
        return attributes;
    }

    public String getIp() {
        return ip;
    }

    public String getId() {
        return id;
    }

    public int getPort() {
        return port;
    }

    public String getName() {
        return name;
    }

    public String getType() {
        return type;
    }

    public void setAttributes(Map<String, String> attributes) {
        this.attributes = attributes;
    }

    public void setIp(String ip) {
        this.ip = ip;
    }

    public void setId(String id) {
        this.id = id;
    }

    public void setPort(int port) {
        this.port = port;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setType(String type) {
        this.type = type;
    }

    @Override
    public String toString() {
        return "SSDPServiceInfo{" +
                "mServiceName='" + name + '\'' +
                ", mServiceType='" + type + '\'' +
                ", mId='" + id + '\'' +
                ", mIP='" + ip + '\'' +
                ", mPort=" + port +
                ", mAttributes=" + attributes +
                '}';
    }
}
