package com.renvivex.swstclient.module.network;

public final class BuildConfig {
  public static final boolean DEBUG = false;
  public static final String APPLICATION_ID = "com.renvivex.swstclient.module.network";
  public static final String BUILD_TYPE = "release";
  public static final String FLAVOR = "lg";
}
