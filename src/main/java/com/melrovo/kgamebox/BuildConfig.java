package com.melrovo.kgamebox;

public final class BuildConfig {
  public static final boolean DEBUG = false;
  public static final String APPLICATION_ID = "com.melrovo.kgamebox";
  public static final String BUILD_TYPE = "release";
  public static final String FLAVOR = "zyfc";
  public static final int VERSION_CODE = 62;
  public static final String VERSION_NAME = "1.5.2";
}
