/*
 * Aggregates per-component hardware check results. Each of the camera, hub, sensor, chip, switch,
 * EDID, HDCP, NFC and microphone entries is a HardwareInfo, and the detected HDMI switch chip type
 * is stored beside them. With no declared constructor every field starts null. Callers fill the
 * report through setters that each return this, so it can be built in one chain such as new
 * SDKHardwareInfo().setRTC(rtc).setNFC(nfc). A null from a getter means that entry was never set
 * or was set to null.
 */
package com.renvivex.sdk.model;

/**
 * 硬件信息
 */
public class SDKHardwareInfo {

    /**
     * Names the HDMI switch chip variant; unlike the other entries this is a plain enum value, not
     * a HardwareInfo with status and text.
     */
    public enum SwitchType {
        SII9777,
        EP9461
    }

    /**
     * 1.cd inside camera
     */
    private HardwareInfo insideCameraVersion;

    /**
     * 2.cd smart hub emr
     */
    private HardwareInfo emrVersion;

    /**
     * 3.smart hub mce
     */
    private HardwareInfo smartHubMceVersion;

    /**
     * 4.light sensor
     */
    private HardwareInfo lightSensor;

    /**
     * 5.ps chip
     */
    private HardwareInfo PS175Version;

    /**
     * 6.ps chip
     */
    private HardwareInfo PS176Version;

    /**
     * 7.hdmi switch
     */
    private HardwareInfo switch1Version;

    /**
     * 8.hdmi switch
     */
    private HardwareInfo switch2Version;

    /**
     * 9.rtc
     */
    private HardwareInfo RTC;

    /**
     * 10.VGA1 edid -- no
     */
    private HardwareInfo VGA1EDID;

    /**
     * 11.VGA2 edid -- no
     */
    private HardwareInfo VGA2EDID;

    /**
     * 12.edid checksum
     */
    private HardwareInfo EDIDChecksum;

    /**
     * 13.ic6mx0
     */
    private HardwareInfo IC6MX0Version;

    /**
     *14.hdcp1
     */
    private HardwareInfo HDCP1;

    /**
     * 15.hdmi hdcp 2
     */
    private HardwareInfo HDCP2;

    /**
     * 16.nfc
     */
    private HardwareInfo NFC;

    /**
     * 17.switch type
     */
    private SwitchType switchType;

    /**
     * 18.array mic
     */
    private HardwareInfo arrayMicVersion;

    /**
     * Returns the stored object itself; because HardwareInfo has public setters, changing that
     * object later also changes what this report holds.
     */
    public HardwareInfo getInsideCameraVersion() {
        return insideCameraVersion;
    }

    /**
     * Stores the reference without copying and returns this so the next setter can be chained;
     * passing null clears the entry.
     */
    public SDKHardwareInfo setInsideCameraVersion(HardwareInfo insideCameraVersion) {
        this.insideCameraVersion = insideCameraVersion;
        return this;
    }

    public HardwareInfo getEmrVersion() {
        return emrVersion;
    }

    public SDKHardwareInfo setEmrVersion(HardwareInfo emrVersion) {
        this.emrVersion = emrVersion;
        return this;
    }

    /**
     * Each getter reads only its own field, so a caller that checks several components must test
     * each result for null separately.
     */
    public HardwareInfo getSmartHubMceVersion() {
        return smartHubMceVersion;
    }

    public SDKHardwareInfo setSmartHubMceVersion(HardwareInfo smartHubMceVersion) {
        this.smartHubMceVersion = smartHubMceVersion;
        return this;
    }

    public HardwareInfo getLightSensor() {
        return lightSensor;
    }

    public SDKHardwareInfo setLightSensor(HardwareInfo lightSensor) {
        this.lightSensor = lightSensor;
        return this;
    }

    public HardwareInfo getPS175Version() {
        return PS175Version;
    }

    public SDKHardwareInfo setPS175Version(HardwareInfo PS175Version) {
        this.PS175Version = PS175Version;
        return this;
    }

    public HardwareInfo getPS176Version() {
        return PS176Version;
    }

    public SDKHardwareInfo setPS176Version(HardwareInfo PS176Version) {
        this.PS176Version = PS176Version;
        return this;
    }

    public HardwareInfo getSwitch1Version() {
        return switch1Version;
    }

    public SDKHardwareInfo setSwitch1Version(HardwareInfo switch1Version) {
        this.switch1Version = switch1Version;
        return this;
    }

    public HardwareInfo getSwitch2Version() {
        return switch2Version;
    }

    public SDKHardwareInfo setSwitch2Version(HardwareInfo switch2Version) {
        this.switch2Version = switch2Version;
        return this;
    }

    public HardwareInfo getRTC() {
        return RTC;
    }

    public SDKHardwareInfo setRTC(HardwareInfo RTC) {
        this.RTC = RTC;
        return this;
    }

    /**
     * VGA1EDID, VGA2EDID and EDIDChecksum are three independent entries, each with its own status
     * and info text.
     */
    public HardwareInfo getVGA1EDID() {
        return VGA1EDID;
    }

    public SDKHardwareInfo setVGA1EDID(HardwareInfo VGA1EDID) {
        this.VGA1EDID = VGA1EDID;
        return this;
    }

    public HardwareInfo getVGA2EDID() {
        return VGA2EDID;
    }

    public SDKHardwareInfo setVGA2EDID(HardwareInfo VGA2EDID) {
        this.VGA2EDID = VGA2EDID;
        return this;
    }

    public HardwareInfo getEDIDChecksum() {
        return EDIDChecksum;
    }

    public SDKHardwareInfo setEDIDChecksum(HardwareInfo EDIDChecksum) {
        this.EDIDChecksum = EDIDChecksum;
        return this;
    }

    public HardwareInfo getIC6MX0Version() {
        return IC6MX0Version;
    }

    public SDKHardwareInfo setIC6MX0Version(HardwareInfo IC6MX0Version) {
        this.IC6MX0Version = IC6MX0Version;
        return this;
    }

    /**
     * HDCP1 and HDCP2 are read independently, so one can be PASS while the other is FAIL or still
     * null.
     */
    public HardwareInfo getHDCP1() {
        return HDCP1;
    }

    public SDKHardwareInfo setHDCP1(HardwareInfo HDCP1) {
        this.HDCP1 = HDCP1;
        return this;
    }

    public HardwareInfo getHDCP2() {
        return HDCP2;
    }

    public SDKHardwareInfo setHDCP2(HardwareInfo HDCP2) {
        this.HDCP2 = HDCP2;
        return this;
    }

    public HardwareInfo getNFC() {
        return NFC;
    }

    public SDKHardwareInfo setNFC(HardwareInfo NFC) {
        this.NFC = NFC;
        return this;
    }

    /**
     * Returns null until setSwitchType is called, since the field has no default.
     */
    public SwitchType getSwitchType() {
        return switchType;
    }

    /**
     * Chainable like the HardwareInfo setters, but it stores one of the two SwitchType constants.
     */
    public SDKHardwareInfo setSwitchType(SwitchType switchType) {
        this.switchType = switchType;
        return this;
    }

    public HardwareInfo getArrayMicVersion() {
        return arrayMicVersion;
    }

    /**
     * Like every setter here it returns this, so it can sit at any position in a chain.
     */
    public SDKHardwareInfo setArrayMicVersion(HardwareInfo arrayMicVersion) {
        this.arrayMicVersion = arrayMicVersion;
        return this;
    }
}
