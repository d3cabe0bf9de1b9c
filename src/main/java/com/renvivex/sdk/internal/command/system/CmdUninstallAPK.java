/*
 * Payload holding one package name, passed to the public constructor and replaceable through
 * setPackageName; the private constructor alone would leave it null.
 */
package com.renvivex.sdk.internal.command.system;

import com.renvivex.sdk.internal.model.SDKParsable;

public class CmdUninstallAPK implements SDKParsable {
    private String packageName;

    private CmdUninstallAPK() {
    }

    public CmdUninstallAPK(String packageName) {
        this();
        this.packageName = packageName;
    }

    public String getPackageName() {
        return packageName;
    }

    public void setPackageName(String packageName) {
        this.packageName = packageName;
    }
}
