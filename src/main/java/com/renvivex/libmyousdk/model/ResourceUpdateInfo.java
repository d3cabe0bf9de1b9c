/*
 * Result of a resource update check. It adds resource identity, checksum, size, and source and
 * target version codes to the inherited policy, URL and availability fields. Only the constructor
 * sets these fields, and they are exposed read-only.
 */
package com.renvivex.libmyousdk.model;

public class ResourceUpdateInfo extends IUpdateInfo {

    private int fileSize;
    private String resourceId;
    private String resourceTag;
    private String resourceName;
    private String versionDesc;
    private String fileMd5;
    private String srcVersionCode;
    private String targetVersionCode;

    /**
     * Argument order differs from field order, and seven String parameters sit side by side, so a
     * swapped pair compiles. Match callers against this signature.
     */
    public ResourceUpdateInfo(int fileSize,
                              String resourceId,
                              String fileMd5,
                              String versionDesc,
                              String srcVersionCode,
                              String targetVersionCode,
                              String downloadUrl,
                              boolean hasUpdate,
                              String resourceName,
                              String resourceTag) {
        this.fileSize                    = fileSize;
        this.resourceId                  = resourceId;
        this.fileMd5                     = fileMd5;
        this.versionDesc                 = versionDesc;
        this.srcVersionCode              = srcVersionCode;
        this.targetVersionCode           = targetVersionCode;
        // downloadUrl and hasUpdate are the protected fields inherited from IUpdateInfo and are
        // read through its getters.
        this.downloadUrl                 = downloadUrl;
        this.hasUpdate                   = hasUpdate;
        this.resourceName                = resourceName;
        this.resourceTag                 = resourceTag;
    }

    public String getFileMd5() {
        return fileMd5;
    }

    public int getFileSize() {
        return fileSize;
    }

    public String getResourceId() {
        return resourceId;
    }

    public String getResourceName() {
        return resourceName;
    }

    public String getResourceTag() {
        return resourceTag;
    }

    public String getSrcVersionCode() {
        return srcVersionCode;
    }

    public String getTargetVersionCode() {
        return targetVersionCode;
    }

    public String getVersionDesc() {
        return versionDesc;
    }
}
