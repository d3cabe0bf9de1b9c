/*
 * Pairs a USB path with its label; both fields are public and may be null.
 */
package com.renvivex.sdk.model;

/**
 * usb item
 */
public class SDKUsbItem {

    public String path;

    public String label;

    private SDKUsbItem(){}

    public SDKUsbItem(String path, String label) {
        this();
        this.path = path;
        this.label = label;
    }
}
