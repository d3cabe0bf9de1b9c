/*
 * Declares an empty final class with no members, which cannot be subclassed.
 */
package com.renvivex.swstclient.util;

public final class EmptyHolder {
}
