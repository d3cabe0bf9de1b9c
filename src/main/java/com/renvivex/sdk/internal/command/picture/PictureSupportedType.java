/*
 * Lists the features a CmdGetSupported command can ask about. The enum implements SDKParsable, and
 * each ordinal() follows declaration order.
 */
package com.renvivex.sdk.internal.command.picture;

import com.renvivex.sdk.internal.model.SDKParsable;

public enum PictureSupportedType implements SDKParsable {

    BRIGHTNESS,
    SHARPNESS,
    CONTRAST,
    HUE,
    PICTURE_MODE,
    COLOR_TEMP,
    VGA_ADJUST,

    SOLUTION_16X9,
    SOLUTION_4X3,
    SOLUTION_P2P
}
