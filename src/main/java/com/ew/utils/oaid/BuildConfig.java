package com.ew.utils.oaid;

public final class BuildConfig {
  public static final String LIBRARY_PACKAGE_NAME = "com.ew.utils.oaid";
  public static final boolean DEBUG = false;
  public static final String BUILD_TYPE = "release";
  public static final String GIT_BRANCH = "master";
  public static final String GIT_LATEST_COMMIT_HASH = "d49201c";
  public static final String BUILD_TIME = "2024-07-16 10:38";
  public static final int sdkVersionCode = 4281;
  public static final String sdkVersionName = "4.2.8.1";
}
