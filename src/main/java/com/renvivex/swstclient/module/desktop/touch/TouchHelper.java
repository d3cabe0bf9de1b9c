/*
 * Declares an empty final class with no fields or methods.
 */
package com.renvivex.swstclient.module.desktop.touch;

public final class TouchHelper {
}
