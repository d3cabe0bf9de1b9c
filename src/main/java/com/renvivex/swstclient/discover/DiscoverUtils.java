/*
 * Declares an empty final class with no fields or methods.
 */
package com.renvivex.swstclient.discover;

public final class DiscoverUtils {
}
