/*
 * Bundles the fields of a connection request: a pin code, device uuid, type, name and version,
 * connect type, origin address, system name, a purchase-support flag and an int array of function
 * codes. Every field is read and written through plain accessors with no checks, so values never
 * set stay null, zero or false.
 */
package com.renvivex.easiair.protocol.connect;

import com.renvivex.easiair.protocol.Message;

public class ConnectRequest extends Message {
    /**
     * Kept as a String, so leading zeros survive. It is stored as given, with no length or format
     * check.
     */
    private String pinCode;
    private String deviceUuid;
    private int deviceType;
    private String deviceName;
    private int connectType;
    private String deviceVersion;
    private String originIp;
    private String systemName;
    private boolean supportIndividualPurchase;
    /**
     * Held by reference, so changes a caller makes to the array after setFunctions also show up in
     * this request.
     */
    private int[] functions;

    public int getConnectType() {
        return connectType;
    }

    public String getDeviceName() {
        return deviceName;
    }

    public int getDeviceType() {
        return deviceType;
    }

    public String getDeviceUuid() {
        return deviceUuid;
    }

    public String getDeviceVersion() {
        return deviceVersion;
    }

    public int[] getFunctions() {
        return functions;
    }

    public String getOriginIp() {
        return originIp;
    }

    public String getPinCode() {
        return pinCode;
    }

    public String getSystemName() {
        return systemName;
    }

    public boolean isSupportIndividualPurchase() {
        return supportIndividualPurchase;
    }

    public void setConnectType(int connectType) {
        this.connectType = connectType;
    }

    public void setDeviceName(String deviceName) {
        this.deviceName = deviceName;
    }

    public void setDeviceType(int deviceType) {
        this.deviceType = deviceType;
    }

    public void setDeviceUuid(String deviceUuid) {
        this.deviceUuid = deviceUuid;
    }

    public void setDeviceVersion(String deviceVersion) {
        this.deviceVersion = deviceVersion;
    }

    public void setFunctions(int[] functions) {
        this.functions = functions;
    }

    public void setOriginIp(String originIp) {
        this.originIp = originIp;
    }

    public void setPinCode(String pinCode) {
        this.pinCode = pinCode;
    }

    public void setSupportIndividualPurchase(boolean supportIndividualPurchase) {
        this.supportIndividualPurchase = supportIndividualPurchase;
    }

    public void setSystemName(String systemName) {
        this.systemName = systemName;
    }
}
