/*
 * Holds a package name string, set at construction and changeable through the setter. The private
 * no-arg constructor keeps outside callers from omitting it.
 */
package com.renvivex.sdk.internal.command.common;

import com.renvivex.sdk.internal.model.SDKParsable;

public class CmdCrashNotify implements SDKParsable {
    private String packageName;

    private CmdCrashNotify() {
    }

    public String getPackageName() {
        return packageName;
    }

    public void setPackageName(String packageName) {
        this.packageName = packageName;
    }

    public CmdCrashNotify(String packageName) {
        this();
        this.packageName = packageName;
    }
}
