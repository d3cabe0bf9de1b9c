/*
 * Declares an empty final class with no fields, methods or behavior.
 */
package com.thanosfisherman.wifiutils;

public final class EmptyHolderF {}
