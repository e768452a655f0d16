package com.quatetix.galleryvault.lockphoto.hidevideo;

/**
 * Automatically generated file. DO NOT MODIFY
 */
public final class BuildConfig {
  public static final boolean DEBUG = false;
  public static final String APPLICATION_ID = "com.quatetix.galleryvault.lockphoto.hidevideo";
  public static final String BUILD_TYPE = "release";
  public static final int VERSION_CODE = 163;
  public static final String VERSION_NAME = "2.8.6";
}
