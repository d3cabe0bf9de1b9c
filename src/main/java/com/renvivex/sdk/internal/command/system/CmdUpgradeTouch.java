/*
 * Payload holding one path, set by the constructor or setPath; the public no-argument constructor
 * leaves it null until setPath is called.
 */
package com.renvivex.sdk.internal.command.system;

import com.renvivex.sdk.internal.model.SDKParsable;

public class CmdUpgradeTouch implements SDKParsable {
    private String path;

    public CmdUpgradeTouch() {
    }

    public CmdUpgradeTouch(String path) {
        this.path = path;
    }

    public String getPath() {
        return path;
    }

    public void setPath(String path) {
        this.path = path;
    }
}
