/*
 * Collects descriptive strings about a device: product model and original product model, panel
 * model, board type and LVDS, and the release, MCU, touch, full touch, boot, main code and Android
 * versions. It also holds an activation flag. Every setter returns this, so a whole record can be
 * filled in one chained expression. Strings that were never set stay null, and activation starts
 * false.
 */
package com.renvivex.sdk.model;

public class SDKSystemInfo {
    private String productModel;

    /**
     * Stored separately from productModel; nothing here ties the two together, so they can differ.
     */
    private String originalProductModel;

    private String panelModel;

    private String releaseVersion;

    private String mcuVersion;

    /**
     * touchVersion and fullTouchVersion are separate fields; setting one does not fill the other.
     */
    private String touchVersion;

    private String fullTouchVersion;

    private String bootVersion;

    private String mainCodeVersion;

    private String androidVersion;

    private String boardType;

    /**
     * Read and written through getLVDS and setLVDS, whose names are upper case unlike the field.
     */
    private String lvds;

    /**
     * False until setActivationStatus(true) is called; it is read through isActivationStatus.
     */
    private boolean activationStatus;

    /**
     * Each getter returns the stored value as set, or null when its setter was never called.
     */
    public String getAndroidVersion() {
        return androidVersion;
    }

    public String getBoardType() {
        return boardType;
    }

    public String getBootVersion() {
        return bootVersion;
    }

    public String getFullTouchVersion() {
        return fullTouchVersion;
    }

    public String getLVDS() {
        return lvds;
    }

    public String getMainCodeVersion() {
        return mainCodeVersion;
    }

    public String getMcuVersion() {
        return mcuVersion;
    }

    public String getOriginalProductModel() {
        return originalProductModel;
    }

    public String getPanelModel() {
        return panelModel;
    }

    public String getProductModel() {
        return productModel;
    }

    public String getReleaseVersion() {
        return releaseVersion;
    }

    public String getTouchVersion() {
        return touchVersion;
    }

    public boolean isActivationStatus() {
        return activationStatus;
    }

    /**
     * Returns this; for example, new
     * SDKSystemInfo().setProductModel(model).setActivationStatus(true) builds a record in one
     * expression.
     */
    public SDKSystemInfo setActivationStatus(boolean activationStatus) {
        this.activationStatus = activationStatus;
        return this;
    }

    public SDKSystemInfo setAndroidVersion(String androidVersion) {
        this.androidVersion = androidVersion;
        return this;
    }

    public SDKSystemInfo setBoardType(String boardType) {
        this.boardType = boardType;
        return this;
    }

    public SDKSystemInfo setBootVersion(String bootVersion) {
        this.bootVersion = bootVersion;
        return this;
    }

    public SDKSystemInfo setFullTouchVersion(String fullTouchVersion) {
        this.fullTouchVersion = fullTouchVersion;
        return this;
    }

    public SDKSystemInfo setLVDS(String lvds) {
        this.lvds = lvds;
        return this;
    }

    public SDKSystemInfo setMainCodeVersion(String mainCodeVersion) {
        this.mainCodeVersion = mainCodeVersion;
        return this;
    }

    public SDKSystemInfo setMcuVersion(String mcuVersion) {
        this.mcuVersion = mcuVersion;
        return this;
    }

    public SDKSystemInfo setOriginalProductModel(String originalProductModel) {
        this.originalProductModel = originalProductModel;
        return this;
    }

    public SDKSystemInfo setPanelModel(String panelModel) {
        this.panelModel = panelModel;
        return this;
    }

    public SDKSystemInfo setProductModel(String productModel) {
        this.productModel = productModel;
        return this;
    }

    public SDKSystemInfo setReleaseVersion(String releaseVersion) {
        this.releaseVersion = releaseVersion;
        return this;
    }

    public SDKSystemInfo setTouchVersion(String touchVersion) {
        this.touchVersion = touchVersion;
        return this;
    }
}
