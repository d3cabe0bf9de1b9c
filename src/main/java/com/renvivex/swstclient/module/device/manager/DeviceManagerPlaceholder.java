/*
 * Declares an empty final class with no fields or methods.
 */
package com.renvivex.swstclient.module.device.manager;

public final class DeviceManagerPlaceholder {
}
