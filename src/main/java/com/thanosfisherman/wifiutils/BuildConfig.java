package com.thanosfisherman.wifiutils;

public final class BuildConfig {
  public static final boolean DEBUG = true;

  public static final String LIBRARY_PACKAGE_NAME = "com.thanosfisherman.wifiutils";

  public static final String BUILD_TYPE = "debug";
}
