/*
 * Payload for an install request, holding a path, a silent flag and an optional action string. The
 * two-argument constructor leaves action null, so readers of getAction must accept null. The
 * three-argument form sets all three fields.
 */
package com.renvivex.sdk.internal.command.system;

import com.renvivex.sdk.internal.model.SDKParsable;

public class CmdInstallAPK implements SDKParsable {
    private String path;
    private boolean silent;
    /**
     * Null unless the three-argument constructor or setAction supplies it.
     */
    private String action;

    private CmdInstallAPK() {
    }

    public CmdInstallAPK(String path, boolean silent) {
        this();
        this.silent = silent;
        this.path = path;
    }

    public CmdInstallAPK(String path, String action, boolean silent) {
        this();
        this.silent = silent;
        this.action = action;
        this.path = path;
    }

    public String getAction() {
        return action;
    }

    public String getPath() {
        return path;
    }

    public boolean isSilent() {
        return silent;
    }

    public void setAction(String action) {
        this.action = action;
    }

    public void setPath(String path) {
        this.path = path;
    }

    public void setSilent(boolean silent) {
        this.silent = silent;
    }
}
