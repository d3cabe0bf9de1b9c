/*
 * Enumerates the six LED states an SDKLedInfo can carry.
 */
package com.renvivex.sdk.model;

import com.renvivex.sdk.internal.model.SDKParsable;

public enum SDKLedStatus implements SDKParsable {
    OFF, BLUE, RED, BLUE_FLASH, RED_FLASH, BLUE_RED_FLASH
}
