/*
 * Plain enum of eight constants, used by the USB source command classes here.
 */
package com.renvivex.sdk.internal.command.device;

public enum UsbType {

    FRONT,
    LEFT,
    RIGHT,
    FUNCTION_1,
    FUNCTION_2,
    WIFI,
    MIC,
    SIDE
}
