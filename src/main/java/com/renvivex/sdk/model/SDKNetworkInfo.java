/*
 * Pairs two HardwareInfo values for network hardware. Setters return this, so both can be set in
 * one chained call, and any field not set stays null.
 */
package com.renvivex.sdk.model;

public class SDKNetworkInfo {
    private HardwareInfo usbPhyMacStatus;
    private HardwareInfo cableNetWorkMac;

    public HardwareInfo getCableNetWorkMac() {
        return cableNetWorkMac;
    }

    public HardwareInfo getUsbPhyMacStatus() {
        return usbPhyMacStatus;
    }

    public SDKNetworkInfo setCableNetWorkMac(HardwareInfo cableNetWorkMac) {
        this.cableNetWorkMac = cableNetWorkMac;
        return this;
    }

    public SDKNetworkInfo setUsbPhyMacStatus(HardwareInfo usbPhyMacStatus) {
        this.usbPhyMacStatus = usbPhyMacStatus;
        return this;
    }

    public SDKNetworkInfo() {
    }
}
