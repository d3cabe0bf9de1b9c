/*
 * Lists the picture properties that the get and set property commands name. The enum implements
 * SDKParsable itself.
 */
package com.renvivex.sdk.internal.command.picture;

import com.renvivex.sdk.internal.model.SDKParsable;

public enum PicturePropertyType implements SDKParsable {
    /**
     * The order of constants fixes each ordinal(), so inserting one here shifts every later
     * ordinal.
     */
    BRIGHTNESS,
    SHARPNESS,
    CONTRAST,
    HUE,

    BACK_LIGHT,
    PICTURE_HORIZON,
    PICTURE_VERTICAL,
    PICTURE_CLOCK,
    PICTURE_PHASE,

    RED_GAIN,
    GREEN_GAIN,
    BLUE_GAIN,

    RED_OFFSET,
    GREEN_OFFSET,
    BLUE_OFFSET,

    GAMMA_MODE,
    GAMMA_VALUE,

    FREQUENCY_VALUE,
    H_RESOLUTION_VALUE,
    V_RESOLUTION_VALUE,
}
