/*
 * Immutable description of one app update returned by a check. It adds package name, checksum,
 * size, version and flags for forced and silent download to the inherited policy, URL and
 * availability fields. It is Serializable so it can be passed or stored whole. Two instances count
 * as equal when their name and file hash match.
 */
package com.renvivex.libmyousdk.model;

import java.io.Serializable;

public class AppUpdateInfo extends IUpdateInfo implements Serializable {

    /**
     * Keeping this value fixed lets instances serialized earlier still deserialize, as long as the
     * field layout stays compatible.
     */
    private static final long serialVersionUID = 2044558432012810919L;

    private final boolean isForceUpdate;
    private final boolean isSilentDownload;
    private final String fileMd5;
    private final String updateDesc;
    private final String versionCode;
    private final String name;
    private final int fileSize;

    /**
     * Parameters arrive in a different order from the fields and include several adjacent Strings,
     * so swapped arguments still compile. The inherited protected fields are assigned here
     * directly.
     */
    public AppUpdateInfo(String name,
                         String policyId,
                         boolean hasUpdate,
                         String updateDesc,
                         String downloadUrl,
                         String fileMd5,
                         int fileSize,
                         String versionCode,
                         boolean isForce,
                         boolean isSilent) {
        this.name = name;
        this.policyId = policyId;
        this.hasUpdate = hasUpdate;
        this.updateDesc = updateDesc;
        this.downloadUrl = downloadUrl;
        this.fileMd5 = fileMd5;
        this.fileSize = fileSize;
        this.versionCode = versionCode;
        this.isForceUpdate = isForce;
        this.isSilentDownload = isSilent;
    }

    @Override
    public boolean equals(Object obj) {
        // Returns false for null or any other type. Otherwise only name and fileMd5 are compared,
        // so versionCode, URL and flags are ignored; for example, the same name and hash with
        // different policyIds are equal.
        boolean result = false;
        if (obj instanceof AppUpdateInfo) {
            AppUpdateInfo that = (AppUpdateInfo) obj;
            if (that.getName().equals(this.getName())
                    && that.getFileMd5().equals(this.getFileMd5())) {
                result = true;
            }
        }

        return result;
    }

    public String getFileMd5() {
        return fileMd5;
    }

    public int getFileSize() {
        return fileSize;
    }

    public String getName() {
        return name;
    }

    public String getUpdateDesc() {
        return updateDesc;
    }

    public String getVersionCode() {
        return versionCode;
    }

    public boolean isForceUpdate() {
        return isForceUpdate;
    }

    public boolean isSilentDownload() {
        return isSilentDownload;
    }

    @Override
    public String toString() {
        return "AppUpdateInfo{" +
                "name='" + name + '\'' +
                ", updateDesc='" + updateDesc + '\'' +
                ", fileMd5='" + fileMd5 + '\'' +
                ", fileSize=" + fileSize +
                ", versionCode='" + versionCode + '\'' +
                ", isForceUpdate=" + isForceUpdate +
                ", isSilentDownload=" + isSilentDownload +
                ", hasUpdate=" + hasUpdate +
                ", downloadUrl='" + downloadUrl + '\'' +
                ", policyId='" + policyId + '\'' +
                '}';
    }
}
