package com.zentevik.vkid;

public final class BuildConfig {
  public static final boolean DEBUG = true;

  public static final String LIBRARY_PACKAGE_NAME = "com.zentevik.vkid";

  public static final String BUILD_TYPE = "debug";
}
