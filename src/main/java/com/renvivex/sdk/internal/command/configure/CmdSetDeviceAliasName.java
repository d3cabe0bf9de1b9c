/*
 * Holds one alias string, stored as given. Null or empty values pass through, because the
 * constructor does not check them.
 */
package com.renvivex.sdk.internal.command.configure;

import com.renvivex.sdk.internal.model.SDKParsable;

/**
 * desc   : 设置设备别名名称
 */
public class CmdSetDeviceAliasName implements SDKParsable {
    public String deviceAliasName;

    private CmdSetDeviceAliasName() {
    }

    public CmdSetDeviceAliasName(String deviceAliasName) {
        this();
        this.deviceAliasName = deviceAliasName;
    }
}
