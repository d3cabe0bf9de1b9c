/*
 * Describes a touch remapping: a Type (OFF, USB, UART or USB_AND_UART) plus integer x and y shift
 * and zoom values. All fields are public and are set by the single constructor.
 */
package com.renvivex.sdk.model;

public class SDKTouchRemap {

    public enum Type {OFF, USB, UART, USB_AND_UART}

    public SDKTouchRemap(Type type, int xShift, int yShift, int xZoom, int yZoom) {
        this.type = type;
        this.xShift = xShift;
        this.yShift = yShift;
        this.xZoom = xZoom;
        this.yZoom = yZoom;
    }

    public Type type;

    public int xShift;

    public int yShift;

    public int xZoom;

    public int yZoom;

    @Override
    public String toString() {
        // Throws NullPointerException when type is null, because name() is called on it.
        return "SDKTouchRemap{" +
                "type='" + type.name() + '\'' +
                ", xShift=" + xShift +
                ", yShift='" + yShift + '\'' +
                ", xZoom='" + xZoom + '\'' +
                ", yZoom='" + yZoom + '\'' +
                '}';
    }

}
