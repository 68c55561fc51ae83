/*
 * Collects app-wide values: request codes, response field names, the success code, package and
 * activity names, and cache paths under external storage. Mutable static fields hold per-session
 * data such as the community id and screen metrics. getWindowSize fills the metrics from an
 * Activity, so readers depend on it having run first. The directory getters create their folder on
 * demand before returning its path.
 */
package cn.com.dalbeno.smartcloud.commons;

import android.app.Activity;
import android.os.Environment;
import android.util.DisplayMetrics;

import java.io.File;

public class Constants {
	// 默认小区编号
	public static String DEFAULT_COMID = "";

	public static String APPID = "";

	public static String DEFAULT_COMNAME = "";

	public static final String KEY_COM_ID = "com_id";

	public static String LIULAN = "";// 是抓拍还是直播

	public static String GETHOUSE = "";// 是租房还是买房

	public static final String KEY_PAGE = "page";

	public static final String PAGE_SIZE = "";

	/**
	 * Resolved once, when the class loads; every cache path below is built from it, so
	 * BASE_CACHE_DIR becomes SD_DIR + "/dalbeno/" where the separator is a slash.
	 */
	public static final String SD_DIR = Environment.getExternalStorageDirectory().getAbsolutePath();

	// 缓存文件的根目录
	public static final String BASE_CACHE_DIR = SD_DIR + File.separator + "dalbeno" + File.separator;

	/**
	 * The values 0, 1 and 2 are distinct, which lets a single result handler tell the three
	 * requests apart.
	 */
	public static final int CAMERA_REQUEST_CODE = 1;

	public static final int IMAGE_REQUEST_CODE = 0;

	public static final int CROP_REQUEST_CODE = 2;

	public static final String IMG_CACHE_DIR = BASE_CACHE_DIR + "image" + File.separator;

	public static final String AUDIO_CACHE_DIR = BASE_CACHE_DIR + "audio" + File.separator;

	public static final float RATIO_BANNER = 0.1796875F;

	public static String getImgDir() {
		File cacheDir = new File(IMG_CACHE_DIR);
		// mkdirs also creates any missing parent folders, and the same path string is returned
		// whether or not the folder already existed.
		if (!cacheDir.exists()) {
			cacheDir.mkdirs();
		}
		return IMG_CACHE_DIR;
	}

	public static String getAudioDir() {
		File cacheDir = new File(AUDIO_CACHE_DIR);
		if (!cacheDir.exists()) {
			cacheDir.mkdirs();
		}
		return AUDIO_CACHE_DIR;
	}

	/**
	 * These three metric fields stay 0 until getWindowSize is called.
	 */
	public static int WINDOW_WIDHT;

	public static int WINDOW_HEIGHT;

	public static int DPI;

	/**
	 * 获取手机分辨率等信息
	 */
	public static void getWindowSize(Activity context) {
		DisplayMetrics dm = new DisplayMetrics();
		// Fills dm from the default display; widthPixels and heightPixels are in pixels, and
		// densityDpi is the screen density in dots per inch.
		context.getWindowManager().getDefaultDisplay().getMetrics(dm);
		DPI = dm.densityDpi;
		WINDOW_WIDHT = dm.widthPixels;
		WINDOW_HEIGHT = dm.heightPixels;
	}

	/**
	 * 退出应用程序间隔时间
	 */
	public static final long TIME_EXIT = 2000;

	/**
	 * 接口的请求参数成功时的code值
	 */
	public static final String REQUEST_SUCCESS_CODE = "00";

	/**
	 * 接口的请求参数返回状态码的成员变量
	 */
	public static final String REQUEST_CODE_STR = "code";

	/**
	 * 接口的请求参数返回数据集的成员变量
	 */
	public static final String REQUEST_DATA_STR = "data";
	
	/**
	 * 接口的请求参数返回消息的成员变量
	 */
	public static final String REQUEST_MSG_STR = "msg";

	public static final String PACKAGE_OPEN_DOOR = "cn.com.dalbeno.smarthome.mcopendoor";

	public static final String PACKAGE_MIAOKONG = "cn.com.dalbeno.smartcloud";
	public static final String PACKAGE_HENGHUI = "cn.com.dalbeno.smartcloud.henghui";

	public static final String PACKAGE_HAIHUI = "cn.com.dalbeno.smartcloud.haihui";

	public static final String OPEN_DOOR_ACTIVITY = "cn.com.dalbeno.smarthome.commonopendoor.OpenDoorActivity";

	public static final String IMG_ADS = "advert.jpg";
	public static final String ZJ_APK = "zj.apk";
	public static final String ZJ_PACKAGE = "cn.com.dalbeno.smarthome.ya.android";
	public static final String ZJ_MAINACTIVITY = "cn.com.dalbeno.smarthome.ya.android.activities.MainActivity";
	public static final String ZJ_DOWNLOAD_URL = "http://203.0.113.10:802/downloadmkgj.aspx";

	/**
	 * GUIDE_MAP and GUIDE_VERSION_2 share the value 2, so they cannot be told apart if both are
	 * compared against the same variable.
	 */
	public static final int GUIDE_MAP = 2;

	public static final int GUIDE_VERSION = 1;

	public static final int GUIDE_VERSION_2 = 2;
}
