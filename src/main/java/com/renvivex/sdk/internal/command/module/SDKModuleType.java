/*
 * Lists two module action types, with START_PC at ordinal 0 and STOP_PC at ordinal 1.
 */
package com.renvivex.sdk.internal.command.module;

import com.renvivex.sdk.internal.model.SDKParsable;

public enum SDKModuleType implements SDKParsable {
    START_PC,
    STOP_PC
}
