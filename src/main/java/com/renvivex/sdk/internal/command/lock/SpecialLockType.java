/*
 * Lists four special lock kinds, with ordinals 0 to 3 in the listed order.
 */
package com.renvivex.sdk.internal.command.lock;

import com.renvivex.sdk.internal.model.SDKParsable;

public enum SpecialLockType implements SDKParsable {
    BUTTON_LOCK, MENU_LOCK, POWER_LOCK, IR_LOCK
}
