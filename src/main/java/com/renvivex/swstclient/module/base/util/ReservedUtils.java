/*
 * Declares an empty final class with no members or behaviour.
 */
package com.renvivex.swstclient.module.base.util;

public final class ReservedUtils {
}
