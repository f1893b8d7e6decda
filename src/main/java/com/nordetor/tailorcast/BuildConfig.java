package com.nordetor.tailorcast;

public final class BuildConfig {
  public static final boolean DEBUG = Boolean.parseBoolean("true");
  public static final Boolean PRINT_LOGS = true;
  public static final String FLAVOR = "";
  @Deprecated
  public static final String APPLICATION_ID = "com.nordetor.tailorcast";
  public static final String BUILD_TYPE = "debug";
  public static final int VERSION_CODE = 1;
  public static final String VERSION_NAME = "1.0-DEBUG";
  public static final String ANALYTICS_TRACKER_ID = "YOUR_ANALYTICS_TRACKER_ID";

  public static final String AUTH_USER = "YOUR_AUTH_USER";
  public static final String AUTH_PASS = "YOUR_AUTH_PASS";
  public static final String LIBRARY_PACKAGE_NAME = "com.nordetor.tailorcast";
  public static final String BUNDLE_ID = "com.paradigma.tailorcast";
  public static final String BASE_TAILORCAST_URL = System.getProperty("tailorcast.api.url", "https://sdk-api.service.example/api/");
  public static final String BASE_ADSERVER_URL = System.getProperty("tailorcast.adserver.url", "https://cmod509.live.streamtheworld.com/ondemand/ars");
}
