package ru.jalnotro.sdk;

public final class BuildConfig {
  public static final boolean DEBUG = false;
  public static final String LIBRARY_PACKAGE_NAME = "ru.jalnotro.sdk";
  public static final String BUILD_TYPE = "release";
  public static final String FLAVOR = "prod";
  public static final int SDK_VERSION_CODE = 70505;
  public static final String SDK_VERSION_NAME = "0.7.5";
  public static final String ENVIRONMENT = "prod";
  public static final String BASE_URL = "https://api.store.example";
}
