/*
 * An empty final class with no fields, methods or constructors.
 */
package com.jalmezo.module_quickshare;

public final class ModuleMarker {
}
