/*
 * Lists four normal lock kinds, with ordinals 0 to 3 in the listed order.
 */
package com.renvivex.sdk.internal.command.lock;

import com.renvivex.sdk.internal.model.SDKParsable;

public enum NormalLockType implements SDKParsable {
    KEY_PAD_LOCK,
    USB_LOCK,
    CHILD_LOCK,
    DEVICE_LOCK,
}
