/*
 * Holds everything known about one discovered device and lets results from several transports
 * merge into one record. mType is a bitmask of the TYPE_ flags, and mHostMap keeps one host per
 * flag, so a device seen over SSDP and P2P carries both hosts; getHostForType picks one of them.
 * Identity for equals and hashCode is the id alone. The mask and the host map are changed by
 * separate methods, so callers keep them in step.
 */
package com.renvivex.swstclient.discover;

import androidx.annotation.Nullable;

import java.util.HashMap;
import java.util.Map;
import java.util.Objects;

/**
 * 服务设备信息
 */
public class ServiceInfo {
    /**
     * Single-bit flags that can be OR-ed into mType; for example 0x01 | 0x02 = 0x03 means found by
     * both SSDP and P2P.
     */
    public static final int TYPE_SSDP = 0x01;
    public static final int TYPE_P2P = 0x02;
    public static final int TYPE_NSD = 0x04;
    public static final int TYPE_BLE = 0x08;

    // key: type, value: host ip
    private final Map<Integer, String> mHostMap = new HashMap<>();

    private int mPort;
    private String mServiceName;
    private String mId;
    private String mProtocolVersion;
    private String mDeviceVersion;
    private String mPassword;
    private int mType;
    private String mDeviceAddress;
    private String mPin;
    private String mBlePassword;
    private String mBleMacAddress;
    /**
     * Set from BLE records by ServiceInfoMapper and tested by isSpecialNetType.
     */
    private int hostNetType;
    private int bleRssi;
    private String resolvedTargetSsid;
    /**
     * Stays NOT_QUALIFIED until setConnectionStrategy is called.
     */
    private BleConnectionStrategy connectionStrategy = BleConnectionStrategy.NOT_QUALIFIED;
    public void setDeviceAddress(String mDeviceAddress) {
        this.mDeviceAddress = mDeviceAddress;
    }

    public void setDeviceVersion(String mDeviceVersion) {
        this.mDeviceVersion = mDeviceVersion;
    }

    public void setHostNetType(int hostNetType) {
        this.hostNetType = hostNetType;
    }

    public void setId(String mId) {
        this.mId = mId;
    }

    public void setPassword(String mPassword) {
        this.mPassword = mPassword;
    }

    public void setPin(String mPin) {
        this.mPin = mPin;
    }

    public void setPort(int mPort) {
        this.mPort = mPort;
    }

    public void setProtocolVersion(String mProtocolVersion) {
        this.mProtocolVersion = mProtocolVersion;
    }

    public void setResolvedTargetSsid(String resolvedTargetSsid) {
        this.resolvedTargetSsid = resolvedTargetSsid;
    }

    public void setServiceName(String mServiceName) {
        this.mServiceName = mServiceName;
    }

    public void setBleMacAddress(String mTargetNetBssid) {
        this.mBleMacAddress = mTargetNetBssid;
    }

    public void setBlePassword(String mBlePassword) {
        this.mBlePassword = mBlePassword;
    }

    /**
     * Replaces the whole mask and drops any bits merged in earlier, whereas addType keeps them.
     */
    public void setType(int type) {
        this.mType = type;
    }

    /**
     * A later host for the same type overwrites the earlier one.
     */
    public void putHost(int type, String host) {
        mHostMap.put(type, host);
    }

    public void addType(int type) {
        // Example: an mType of 0x04 (NSD) becomes 0x0C after addType(TYPE_BLE).
        this.mType = this.mType | type;
    }

    public BleConnectionStrategy getConnectionStrategy() {
        return connectionStrategy;
    }

    public int getBleRssi() {
        return bleRssi;
    }

    public String getDeviceAddress() {
        return mDeviceAddress;
    }

    @Override
    public boolean equals(@Nullable Object obj) {
        if (this == obj) {
            return true;
        }
        if (obj == null || getClass() != obj.getClass()) {
            return false;
        }
        ServiceInfo that = (ServiceInfo) obj;
        // Only the id decides equality, so two records from different transports with the same id
        // are equal. mId is dereferenced here, so the receiver needs a non-null id.
        return mId.equals(that.mId);
    }

    public String getDeviceVersion() {
        return mDeviceVersion;
    }

    /** The host to connect to: mType is a bitmask once entries merge, so the first type held, LAN first. */
    public String getHostForType() {
        // Example: an mType of 0x0A with hosts stored for P2P and BLE returns the P2P host. A type
        // whose bit is set but has no stored host is skipped, and null is returned if no type
        // qualifies.
        for (int type : new int[]{TYPE_SSDP, TYPE_NSD, TYPE_P2P, TYPE_BLE}) {
            if (hasType(type) && mHostMap.get(type) != null) {
                return mHostMap.get(type);
            }
        }
        return null;
    }

    public String getHost(int type) {
        return mHostMap.get(type);
    }

    @Override
    public int hashCode() {
        // Hashes the id only, in step with equals.
        return Objects.hash(mId);
    }

    public int getHostNetType() {
        return hostNetType;
    }

    public String getId() {
        return mId;
    }

    public String getPassword() {
        return mPassword;
    }

    public String getPin() {
        return mPin;
    }

    public int getPort() {
        return mPort;
    }

    public String getProtocolVersion() {
        return mProtocolVersion;
    }

    public String getResolvedTargetSsid() {
        return resolvedTargetSsid;
    }

    public String getServiceName() {
        return mServiceName;
    }

    public String getBleMacAddress() {
        return mBleMacAddress;
    }

    public String getBlePassword() {
        return mBlePassword;
    }

    public int getType() {
        return mType;
    }

    public boolean hasType(int type) {
        // True when any bit of the argument is set in the mask, so passing several OR-ed flags
        // asks whether any one of them is present.
        return (type & this.mType) != 0;
    }

    @Override
    public String toString() {
        return "ServiceInfo{" +
                "mHostMap='" + mHostMap + '\'' +
                ", mPort=" + mPort +
                ", mServiceName='" + mServiceName + '\'' +
                ", mId='" + mId + '\'' +
                ", mProtocolVersion='" + mProtocolVersion + '\'' +
                ", mDeviceVersion='" + mDeviceVersion + '\'' +
                ", mPassword='" + mPassword + '\'' +
                ", mType=" + mType +
                ", mDeviceAddress='" + mDeviceAddress + '\'' +
                ", mPin='" + mPin + '\'' +
                ", mBlePassword='" + mBlePassword + '\'' +
                ", mBleMacAddress='" + mBleMacAddress + '\'' +
                '}';
    }

    public boolean isHostMapEmpty() {
        return mHostMap.isEmpty();
    }

    public boolean isSpecialNetType(){
        // True only when hostNetType is exactly 3, meaning both low bits are set and no others.
        return hostNetType == 0b0000_0011;
    }

    public void removeHost(int type) {
        // Leaves the matching bit in mType set; getHostForType then skips that type because its
        // host is null.
        mHostMap.remove(type);
    }

    public void removeType(int type) {
        // Example: an mType of 0x0B with removeType(TYPE_P2P) gives 0x0B & ~0x02 = 0x09.
        this.mType = mType & (~type);
    }

    public void setConnectionStrategy(BleConnectionStrategy strategy) {
        connectionStrategy = strategy;
    }

    public void setBleRssi(int bleRssi) {
        this.bleRssi = bleRssi;
    }

    /**
     * Connection strategy of a device found by BLE discovery
     */
    public enum BleConnectionStrategy {
        /** Do NOT connect this device */
        NOT_QUALIFIED,
        /**
         * Target device is not checked yet
         */
        PENDING_CHECK,

        /**
         * Target device is on same WiFi as phone, connect directly via LAN
         */
        DIRECT_LAN,

        /**
         * Target device is on different network, show WiFi switch dialog
         */
        GUIDED_WIFI_SWITCH,
    }
}
