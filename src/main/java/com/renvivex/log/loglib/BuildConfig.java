package com.renvivex.log.loglib;

public final class BuildConfig {
  public static final boolean DEBUG = false;
  public static final String LIBRARY_PACKAGE = "com.renvivex.log.loglib";
  public static final String BUILD_TYPE = "release";
}
