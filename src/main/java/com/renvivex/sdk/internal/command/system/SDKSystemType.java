/*
 * Enum of system command types, used as the tag that CmdSystem.obtain stores on each command.
 */
package com.renvivex.sdk.internal.command.system;

import com.renvivex.sdk.internal.model.SDKParsable;

/**
 * 系统命令类型的定义
 */
public enum SDKSystemType implements SDKParsable {

    HARDWARE_TEST,

    SET_UNKNOWN_SOURCE_STATUS,
    GET_UNKNOWN_SOURCE_STATUS;

    private SDKSystemType() {
    }
}
