package au.com.velriria.app;

/**
 * Automatically generated file. DO NOT MODIFY
 */
public final class BuildConfig {
  public static final boolean DEBUG = false;
  public static final String APPLICATION_ID = "au.com.velriria";
  public static final String BUILD_TYPE = "release";
  public static final String FLAVOR = "fetchtvprod";
  public static final int VERSION_CODE = 6539;
  public static final String VERSION_NAME = "3.33.1";
  public static final String BASE_URL = System.getProperty("velriria.base.url", "https://apis.velriria.com.au/");
  public static final boolean ENABLE_PLAY_URL_INPUT = false;
}
