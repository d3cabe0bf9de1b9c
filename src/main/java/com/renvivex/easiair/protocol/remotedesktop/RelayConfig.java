/*
 * Describes a relay endpoint (whether relaying is supported, its address, port and load limit)
 * together with the network it sits on: gateway, Wi-Fi SSID and BSSID, a Wi-Fi 6 flag and a wired
 * flag. getNetworkIdentifier and isSameNetwork follow one precedence: BSSID first, then SSID, then
 * the gateway alone. It is Serializable and is embedded in RelayConfigRequest and
 * RemoteDesktopRequest.
 */
package com.renvivex.easiair.protocol.remotedesktop;

import java.io.Serializable;

/**
 * 中继服务器配置
 */
public class RelayConfig implements Serializable {
    private boolean supportRelay; // 是否支持中继
    private String relayIp;
    private String gateway;
    private int relayPort;
    private int maxLoads;
    private boolean wifi6Support;
    private String wifiSsid;
    private String wifiBssid;
    private boolean isEthernet;

    /**
     * This is the only constructor, so each instance sets supportRelay up front; all other fields
     * start as null, 0 or false.
     */
    public RelayConfig(boolean supportRelay) {
        this.supportRelay = supportRelay;
    }

    public String getGateway() {
        return gateway;
    }

    public int getMaxLoads() {
        return maxLoads;
    }

    /**
     * Builds a key from the gateway plus the most specific non-empty Wi-Fi name: gateway G with
     * BSSID B gives "G_B", with only SSID S gives "G_S", and with neither gives G alone. A null
     * gateway becomes the text "null" when concatenated, but is returned as null when neither
     * Wi-Fi value is set.
     */
    public String getNetworkIdentifier() {
        if (wifiBssid != null && !wifiBssid.isEmpty()) {
            return gateway + "_" + wifiBssid;
        } else if (wifiSsid != null && !wifiSsid.isEmpty()) {
            return gateway + "_" + wifiSsid;
        }

        return gateway;
    }

    public String getRelayIp() {
        return relayIp;
    }

    public int getRelayPort() {
        return relayPort;
    }

    public String getWifiBssid() {
        return wifiBssid;
    }

    public String getWifiSsid() {
        return wifiSsid;
    }

    public boolean isEthernet() {
        return isEthernet;
    }

    /**
     * Uses the same precedence as getNetworkIdentifier, but a level is used only when both sides
     * have that value non-empty; a null argument gives false.
     */
    public boolean isSameNetwork(RelayConfig config) {
        if (config == null) {
            return false;
        }
        // Example: with BSSIDs set on both sides and equal gateways but different BSSIDs, the
        // result is false even if the SSIDs match, because the SSID branch is never reached.
        if (wifiBssid != null && !wifiBssid.isEmpty() && config.wifiBssid != null && !config.wifiBssid.isEmpty()) {
            return gateway.equals(config.gateway) && wifiBssid.equals(config.wifiBssid);
        } else if (wifiSsid != null && !wifiSsid.isEmpty() && config.wifiSsid != null && !config.wifiSsid.isEmpty()) {
             return gateway.equals(config.gateway) && wifiSsid.equals(config.wifiSsid);
        } else if (gateway != null){
            return gateway.equals(config.gateway);
        }
        // Here this side's gateway is null, so the result is false even if the other gateway is
        // null too.
        return false;
    }

    public boolean isSupportRelay() {
        return supportRelay;
    }

    public boolean isWifi6Support() {
        return wifi6Support;
    }

    public void setEthernet(boolean ethernet) {
        isEthernet = ethernet;
    }

    public void setGateway(String gateway) {
        this.gateway = gateway;
    }

    public void setMaxLoads(int maxLoads) {
        this.maxLoads = maxLoads;
    }

    public void setRelayIp(String relayIp) {
        this.relayIp = relayIp;
    }

    public void setRelayPort(int relayPort) {
        this.relayPort = relayPort;
    }

    public void setSupportRelay(boolean supportRelay) {
        this.supportRelay = supportRelay;
    }

    public void setWifi6Support(boolean wifi6Support) {
        this.wifi6Support = wifi6Support;
    }

    public void setWifiBssid(String wifiBssid) {
        this.wifiBssid = wifiBssid;
    }

    public void setWifiSsid(String wifiSsid) {
        this.wifiSsid = wifiSsid;
    }

    /**
     * Prints every field on a single line, including the relay address and the network names.
     */
    @Override
    public String toString() {
        return "RelayConfig{" +
                "supportRelay=" + supportRelay +
                ", relayIp='" + relayIp + '\'' +
                ", gateway='" + gateway + '\'' +
                ", relayPort=" + relayPort +
                ", maxLoads=" + maxLoads +
                ", wifi6Support=" + wifi6Support +
                ", wifiSsid='" + wifiSsid + '\'' +
                ", wifiBssid='" + wifiBssid + '\'' +
                ", isEthernet=" + isEthernet +
                '}';
    }
}
