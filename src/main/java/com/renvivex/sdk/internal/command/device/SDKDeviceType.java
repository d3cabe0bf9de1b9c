/*
 * Enum with a single constant, usable wherever an SDKParsable is expected.
 */
package com.renvivex.sdk.internal.command.device;

import com.renvivex.sdk.internal.model.SDKParsable;

public enum SDKDeviceType implements SDKParsable {

    SET_LED_STATUS

}
