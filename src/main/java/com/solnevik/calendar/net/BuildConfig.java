package com.solnevik.calendar.net;

public final class BuildConfig {
  public static final boolean debug = false;
  public static final String applicationId = "com.solnevik.calendar.net";
  public static final String buildType = "release";
  public static final String flavor = "";
  public static final int versionCode = 11;
  public static final String versionName = "2.0.0";
}
