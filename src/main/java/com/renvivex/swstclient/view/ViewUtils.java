/*
 * Declares a final class with no members, so it offers nothing to call.
 */
package com.renvivex.swstclient.view;

public final class ViewUtils {
}
