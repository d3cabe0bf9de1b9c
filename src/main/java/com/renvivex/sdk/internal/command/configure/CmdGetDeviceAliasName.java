/*
 * Has no fields, so its type alone distinguishes this command.
 */
package com.renvivex.sdk.internal.command.configure;

import com.renvivex.sdk.internal.model.SDKParsable;

/**
 * desc   : 获取设备别名名称
 */
public class CmdGetDeviceAliasName implements SDKParsable {
    public CmdGetDeviceAliasName() {

    }
}
