/*
 * Compile-time constants for this module's build: debug off, package name, release type and
 * flavor.
 */
package com.jalmezo.module_quickshare;

public final class BuildInfo {
  public static final boolean DEBUG = false;
  public static final String PACKAGE_NAME = "com.jalmezo.module_quickshare";
  public static final String BUILD_TYPE = "release";
  public static final String FLAVOR = "lg";
}
