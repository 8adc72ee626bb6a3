package com.renrotec;

public final class BuildConfig {
  public static final boolean DEBUG = Boolean.parseBoolean("false");
  public static final String APPLICATION_ID = "com.renrotec";
  public static final String BUILD_TYPE = "release";
  public static final String FLAVOR = "OFFICIAL";
  public static final int VERSION_CODE = 23;
  public static final String VERSION_NAME = "2.1";
}
