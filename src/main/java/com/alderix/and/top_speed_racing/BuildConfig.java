package com.alderix.and.top_speed_racing;

/**
 * Automatically generated file. DO NOT MODIFY
 */
public final class BuildConfig {
  public static final boolean DEBUG = false;
  public static final String APPLICATION_ID = "com.alderix.and.top_speed_racing";
  public static final String BUILD_TYPE = "release";
  public static final int VERSION_CODE = 755014402;
  public static final String VERSION_NAME = "1.44.02";
}
