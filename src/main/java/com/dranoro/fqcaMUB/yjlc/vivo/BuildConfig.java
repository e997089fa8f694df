package com.dranoro.fqcaMUB.yjlc.vivo;

/** Automatically generated file. DO NOT MODIFY */
public final class BuildConfig {
  public static final boolean DEBUG = false;
  public static final String APPLICATION_ID = "com.greatefunhy.sdgs.vivo";
  public static final String BUILD_TYPE = "release";
  public static final String FLAVOR = "landTarget30";
  public static final int VERSION_CODE = 1;
  public static final String VERSION_NAME = "1.0.0";
  // Fields from product flavor: landTarget30
  public static final String FLAVOR_Orientation = "land";
  public static final String FLAVOR_TargetSdkVersion = "target30";
}
