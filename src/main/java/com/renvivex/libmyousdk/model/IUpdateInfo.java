/*
 * Common base for update results: subclass constructors set these protected policy, download URL
 * and availability fields, and callers read them here.
 */
package com.renvivex.libmyousdk.model;

public class IUpdateInfo {

    protected String policyId;
    protected String downloadUrl;
    protected boolean hasUpdate;

    public String getDownloadUrl() {
        return downloadUrl;
    }

    public String getPolicyId() {
        return policyId;
    }

    public boolean isHasUpdate() {
        return hasUpdate;
    }
}
