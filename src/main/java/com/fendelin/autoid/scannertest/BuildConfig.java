package com.fendelin.autoid.scannertest;

/**
 * Automatically generated file. DO NOT MODIFY
 */
public final class BuildConfig {
  public static final boolean DEBUG = Boolean.parseBoolean("false");
  public static final String APPLICATION_ID = "com.fendelin.autoid.scannertest";
  public static final String BUILD_TYPE = "release";
  public static final String FLAVOR = "system";
  public static final int VERSION_CODE = 20306002;
  public static final String VERSION_NAME = "2.3.6.2";
}
