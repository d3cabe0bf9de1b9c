/*
 * Declares a final class with no members.
 */
package com.renvivex.swstclient.module.controller.util;

public final class ControllerUtils {
}
