package cn.com.dalbeno.smartcloud.commons;

public final class BuildConfig {
	public static final boolean DEBUG = false;
	public static final String APPLICATION_ID = "cn.com.dalbeno.smartcloud.commons";
	public static final String BUILD_TYPE = "release";
	public static final String FLAVOR = "smartcloud";
	public static final int VERSION_CODE = -1;
	public static final String VERSION_NAME = "";
	public static final boolean wisdom = false;
	public static final String HOST_URL_SIGN = "zhsq";
}
