package com.valdavio.podiumpodcast;

public final class BuildConfig {
  public static final boolean DEBUG = false;
  public static final String APPLICATION_ID = "com.valdavio.podiumpodcast";
  public static final String BUILD_TYPE = "release";
  public static final Boolean DEBUG_MODE = false;
  public static final String appId = "YOUR_APP_ID";
  public static final String appStoreID = "YOUR_APP_STORE_ID";
  public static final String appToken = "YOUR_APP_TOKEN";
  public static final String location = "YOUR_APP_ID";
  public static final String API_URL = "https://api.zenterix.io/";
  public static final int VERSION_CODE = 102050;
  public static final String VERSION_NAME = "1.2.5";
}
