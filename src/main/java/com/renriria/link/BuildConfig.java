package com.renriria.link;

/** @hide */
public final class BuildConfig {
  public static final boolean DEBUG = Boolean.parseBoolean("true");
  public static final String APPLICATION_ID = "com.renriria.bookman";
  public static final String BUILD_TYPE = "debug";
  public static final String FLAVOR = "Link";
  public static final int VERSION_CODE = 1;
  public static final String VERSION_NAME = "1.0.0";
  // Fields from the variant
  public static final String serverUrl = "http://203.0.113.10:8080";
  public static final boolean Link_log = true;
}
