package com.renvivia.spidersolitairemobile;

public final class BuildConfig {
  public static final boolean DEBUG = false;
  public static final String APPLICATION_ID = "com.renvivia.spidersolitairemobile";
  public static final String BUILD_TYPE = "release";
  public static final int VERSION_CODE = 216320;
  public static final String VERSION_NAME = "3.2.0";
}
