/*
 * Request body for an update check, serialized by Gson under the keys in each SerializedName
 * annotation. Fields are public and also have getters and setters, so callers may fill it either
 * way. Unset fields stay null, and Gson leaves nulls out of the JSON by default.
 */
package com.renvivex.libmyousdk.model;

import com.google.gson.annotations.SerializedName;

public class CheckInfo {
    /**
     * Gson uses the annotated key, not the Java field name. A field can therefore be renamed
     * freely, but changing a key alters the request the server receives.
     */
    @SerializedName("appKey")
    public String appKey;

    @SerializedName("versionCode")
    public String versionCode;

    @SerializedName("platform")
    public String platform;

    @SerializedName("deviceMac")
    public String deviceMac;

    @SerializedName("policyId")
    public String policyId;

    @SerializedName("updateType")
    public String updateType;

    @SerializedName("resourceTag")
    public String resourceTag;

    /**
     * Here the two names differ: customerTag is sent and read under the key tag.
     */
    @SerializedName("tag")
    public String customerTag;

    @SerializedName("board")
    public String board;

    public String getAppKey() {
        return appKey;
    }

    public String getBoard() {
        return board;
    }

    public String getCustomerTag() {
        return customerTag;
    }

    public String getDeviceMac() {
        return deviceMac;
    }

    public String getPlatform() {
        return platform;
    }

    public String getPolicyId() {
        return policyId;
    }

    public String getResourceTag() {
        return resourceTag;
    }

    public String getUpdateType() {
        return updateType;
    }

    public String getVersionCode() {
        return versionCode;
    }

    public void setAppKey(String appKey) {
        this.appKey = appKey;
    }

    public void setBoard(String board) {
        this.board = board;
    }

    public void setCustomerTag(String customerTag) {
        this.customerTag = customerTag;
    }

    public void setDeviceMac(String deviceMac) {
        this.deviceMac = deviceMac;
    }

    public void setPlatform(String platform) {
        this.platform = platform;
    }

    public void setPolicyId(String policyId) {
        this.policyId = policyId;
    }

    public void setResourceTag(String resourceTag) {
        this.resourceTag = resourceTag;
    }

    public void setUpdateType(String updateType) {
        this.updateType = updateType;
    }

    public void setVersionCode(String versionCode) {
        this.versionCode = versionCode;
    }

    /**
     * Prints every field, nulls included, so a log shows the exact check parameters.
     */
    @Override
    public String toString() {
        return "CheckInfo{" +
                "appKey='" + appKey + '\'' +
                ", versionCode='" + versionCode + '\'' +
                ", platform='" + platform + '\'' +
                ", deviceMac='" + deviceMac + '\'' +
                ", policyId='" + policyId + '\'' +
                ", updateType='" + updateType + '\'' +
                ", resourceTag='" + resourceTag + '\'' +
                ", customerTag='" + customerTag + '\'' +
                ", board='" + board + '\'' +
                '}';
    }
}
