package cn.com.dalbeno.smartcloud;

public final class BuildConfig {
  public static final boolean DEBUG = false;
  public static final String APPLICATION_ID = "cn.com.dalbeno.smartcloud";
  public static final String BUILD_TYPE = "release";
  public static final String FLAVOR = "smartcloud";
  public static final int VERSION_CODE = 249;
  public static final String VERSION_NAME = "m1.4.9";
}
