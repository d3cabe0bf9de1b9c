/*
 * Declares an empty final class that holds no state or behavior.
 */
package com.google.android.gms.common.util;

public final class y_2 {
}
