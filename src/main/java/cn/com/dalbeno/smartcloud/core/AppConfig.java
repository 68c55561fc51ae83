/*
 * Process-wide static state for the app. It holds login and profile values, house and community
 * identifiers, the key names under which values are persisted in the "config" preferences, and
 * numeric error codes. readConfig copies stored values into the static fields, so it must run
 * before other code reads them. getHouseObjs lazily starts a network fetch whose callback fills
 * the cached house list later. Small helpers validate user names and passwords, test for blank
 * strings and compare the installed version name with one passed in.
 */
package cn.com.dalbeno.smartcloud.core;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.os.Environment;
import android.util.Log;

import cn.com.dalbeno.smartcloud.ApplicationController;

import com.android.volley.BaseCallback;
import com.android.volley.BaseRequest;
import com.android.volley.VolleyError;
import com.dalbeno.smarthome.util.DataStorageUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class AppConfig {
	public static String buserid;
	/**
	 * Starts as null; readConfig sets it to the stored value, to "" when the file exists but the
	 * key does not, or back to null.
	 */
	public static String defaulthouid = null;
	
	public static String ptorcaptcha;
	public static String proid;
	public static String proname;
	public static String comid;
	public static String newcomid;
	public static String comname;
	public static String comaddr;
	public static String houname;
	public static String protel;
	public static String houid;
	public static String dengji;
	public static String jifen;
	public static String norepeat;
	public static String lottyhouid;
	public static String lottyuserid;
	public static String operationtime;
	public static String userid;
	public static int bindingstatus;
	public static String captcha;
	public static String receivetime;
	public static String systime;
	public static String estimatetime;
	public static String houtel;
	public static int identity;

	public static String username;
	public static String usertel;
	public static String password;
	public static String name;
	public static String nickname;
	public static String signature;
	public static String headurl;
	public static String headkey;
	public static String email_address;
	public static String cookie;
	public static String houseno;
	public static String usercity;
	public static String userprovince;

	public static String cityString;
	public static String citycode;
	public static String xiaoquString;
	public static String airID;
	public static String curwoid;
	public static String unit;
	public static String room;
	public static String userarea;
	public static String userareacode;
	public static String usercitycode;
	public static String userprovincecode;

	public static String posturl;
	public static String partner;
	public static String seller;
	public static String privatekey;
	public static String postkey;
	public static String describe1;
	public static int acivitid;
	public static int role;
	public static String genename;
	public static int quanIndex;
	public static String registerComname;
	public static String mtelephone;

	public static String pictureAddr;
	public static boolean findRegisterArea;
	public static boolean isNeedGetUser;
	public static int count;
	public static boolean isRelogin;
	public static boolean isReadApp;
	public static CommObj registerComm;
	/**
	 * Stays true until readConfig finds a stored false; readConfig also resets it to true when
	 * there is no config file.
	 */
	public static boolean firstuse = true;
	public static boolean debug = true;
	public static boolean activestatus = false;
	public static String apknum;

	public static String usernames = null;
	public static String passwords = null;
	/**
	 * Selects which house query getHouseObjs sends; readConfig restores it from SC_ISPLOGIN.
	 */
	public static boolean isPlogin = false;

	public static final String AD_URL = "http://ads.example:8080/miwc/";
	public static final String AD_URLNEW = "http://ads-new.example:8080/miwc/";



	public static Bitmap headData;

	/**
	 * These are keys into the "config" preferences, and readConfig reads a subset of them.
	 * Changing any value orphans data saved under the old string, so SC_ROLE, SC_ACTIVISTATUS and
	 * SC_BINDSTATUS must keep their unprefixed values.
	 */
	public static final String SC_USERNAME = "scusername";
	public static final String SC_USERNAMES = "scusernames";
	public static final String SC_PWD = "scpwd";
	public static final String SC_PWDS = "scpwds";
	// 电话号码
	public static final String SC_USERTEL = "scusertel";
	// 用户ID
	public static final String SC_USERID = "scuserid";
	// 社区ID
	public static final String SC_COMID = "sccomid";
	// 社区名称
	public static final String SC_COMNAME = "sccomname";
	// 社区地址
	public static final String SC_COMADDR = "sccomaddr";
	// 房间ID
	public static final String SC_HOUID = "schouid";
	// 房间名称
	public static final String SC_HOUNAME = "schouname";
	// 绑定手机
	public static final String SC_HOUTEL = "schoutel";
	// 头像key
	public static final String SC_HEADKEY = "scheadkey";
	public static final String SC_RELOGIN = "screlogin";
	public static final String SC_NICKNAME = "scnickname";
	public static final String SC_SIGNATURE = "scsignature";
	public static final String SC_EMAIL = "scemail";
	public static final String SC_HEADURL = "scheadurl";
	public static final String SC_DEFAULTHOUID = "scdefaulthouid";

	// 积分
	public static final String SC_JF = "scjifen";
	public static final String SC_NAME = "scname";
	// 等级
	public static final String SC_DJ = "scdengji";
	public static final String SC_CITYSTRING = "sccitystring";
	public static final String SC_XQSTRING = "scxqstring";
	public static final String SC_GENENAME = "scgenename";
	public static final String SC_ROLE = "role";
	public static final String SC_FIRSTUSE = "scfirstuse";
	public static final String SC_READAPP = "screadAPP";
	public static boolean isfirstload = true;
	public static boolean weathercap = true;
	public static final String SC_ISPLOGIN = "scisplogin";
	// 激活状态
	public static final String SC_ACTIVISTATUS = "activistatus";
	// 已绑定状态
	public static final String SC_BINDSTATUS = "bindstatus";
	// 版本号
	public static final String SC_APKNUM = "scapknum";

	public static final String ISBIND = "isbind";
	public static final String IMRECEIVED = "cn.com.dalbeno.smartclound.SMS_RECEIVED";

	/**
	 * The codes run consecutively from 0 to 54, and SHDT_ERROR_MAX is one past the last, so it can
	 * bound a range check or size a lookup table.
	 */
	public final static int SHDT_ERROR_SUCCESS = 0; //成功
	public final static int SHDT_ERROR_UNKONW = 1;	//未知错误
	public final static int SHDT_ERROR_INITIALIZED = 2;	       //重复初始化
	public final static int SHDT_ERROR_OUT_OF_MEMORY = 3;	       //内存不足
	public final static int SHDT_ERROR_KENEL_OBJ = 4;	       //内核对象错误
	public final static int SHDT_ERROR_BASE64_ENCODE_FAIED = 5;	   //base64编码错误
	public final static int SHDT_ERROR_INVALID_PARAM = 6;	       //无效参数
	public final static int SHDT_ERROR_SIP_ACC_ADD_FAILED = 7;    //添加SIP帐号失败
	public final static int SHDT_ERROR_SIP_INIT_PUBLISH_FAILED = 8;    //初始化发布失败
	public final static int SHDT_ERROR_SIP_SET_ONLINE_STATUS_FAILED = 9;    //设置在线状态失败
	public final static int SHDT_ERROR_SIP_INIT_FAILED = 10;    //初始化失败
	public final static int SHDT_ERROR_SIP_TRANSPORT_CREATE_FAILED = 11;    //creat transport failed
	public final static int SHDT_ERROR_SIP_START_PJSUA_FAILED = 12;    //start pjsua failed
	public final static int SHDT_ERROR_SIP_SEND_MSG_FAILED = 13;    //send msg failed
	public final static int SHDT_ERROR_SIP_DEST_USER_NOT_FOUND = 14;    //destination user not found
	public final static int SHDT_ERROR_SIP_REQUEST_TIMEOUT = 15;    //request timeout
	public final static int SHDT_ERROR_SIP_BAD_GATEWAY = 16;    //bad gateway
	public final static int SHDT_ERROR_SIP_SERVER_ERROR = 17;    //server error
	public final static int SHDT_ERROR_SIP_UNAUTHORIZED = 18;    //unauthorized;
	public final static int SHDT_ERROR_SIP_SERVICE_UNAVAILABLE = 19;    //service unavailable
	public final static int SHDT_ERROR_SIP_SERVER_TIMEOUT = 20;    //server timeout
	public final static int SHDT_ERROR_SIP_MAKE_CALL_FAILED = 21;    //make call failed
	public final static int SHDT_ERROR_SIP_SEND_RTP_FAILED = 22;    //send rtp failed
	public final static int SHDT_ERROR_SIP_SEND_RTCP_FAILED = 23;    //send rtcp failed
	public final static int SHDT_ERROR_CREATE_KCP_FAILED = 24;    //create kcp failed
	public final static int SHDT_ERROR_NOT_CONNECTED = 25;    //not connected

	public final static int SHDT_ERROR_TOO_MANY_REQUEST = 26;    //too many request
	public final static int SHDT_ERROR_TOO_MANY_PORT_FORWARD = 27;    //too many port forward
	public final static int SHDT_ERROR_TOO_MANY_STREAM = 28;    //too many stream

	public final static int SHDT_ERROR_DISCONNECTED = 29;    //disconnected
	public final static int SHDT_ERROR_INVALID_MONITOR_ID = 30;    //invalid MONITOR ID
	public final static int SHDT_ERROR_STREAM_NOT_CREATED = 31;    //STREAM NOT CREATED
	public final static int SHDT_ERROR_INVALID_STREAM = 32;    //INVALID STREAM
	public final static int SHDT_ERROR_LOGICAL = 33;    //逻辑错误。

	public final static int SHDT_ERROR_REMOTE_NOT_SUPPORTED = 34;    //remote not supported
	public final static int SHDT_ERROR_REMOTE_TOO_MANY_STREAM = 35;    //remote too many stream
	public final static int SHDT_ERROR_REMOTE_REJECT = 36;    //remote reject
	public final static int SHDT_ERROR_INVALID_PARAM2 = 37;    //invalid param
	public final static int SHDT_ERROR_SOUND_DISABLED = 38;    //sound is disabled
	public final static int SHDT_ERROR_CARMRA_NOT_FOUND = 39;    //carmra not found
	public final static int SHDT_ERROR_CARMRA_DISABLED = 40;
	public final static int SHDT_ERROR_START_STREAM_FAILED = 41;    //start stream failed
	public final static int SHDT_ERROR_DEVICE_NOT_FOUND = 42;    //device not found
	public final static int SHDT_ERROR_INVALID_PROTOCOL = 43;    //INVALID PROTOCOL

	public final static int SHDT_ERROR_DEVICE_OFFLINE = 44;    //DEVICE OFFLINE

	public final static int SHDT_ERROR_FRAME_DISCARDED = 45;    //FRAME DISCARDED

	public final static int SHDT_ERROR_TOO_MANY_CONNECTION = 46;    //TOO MANY CONNECTION

	public final static int SHDT_ERROR_WAIT_TIMEOUT = 47;    //wait timeout

	public final static int SHDT_ERROR_GET_HOST_BY_NAME_FAILED = 48;    //GET HOST BY NAME FAILED

	public final static int SHDT_ERROR_CONN_CREATED= 49;

	public final static int SHDT_ERROR_NOT_SUPPORTED= 50;

	public final static int SHDT_ERROR_MINILZO= 51;

	public final static int SHDT_ERROR_ACCEPTED = 52;

	public final static int SHDT_ERROR_NO_SERVER = 53;

	public final static int SHDT_ERROR_NO_ACCOUNT = 54;

	public final static int SHDT_ERROR_MAX = 55;

	

	/**
	 * A preference key rather than a version, read by needUpAPk; it is not final, so it can be
	 * reassigned at run time.
	 */
	public static String OLD_VER = "OLD_VER";
	public static boolean onNewServer = true;
	public static boolean onnewprogress = true;

	/**
	 * Cached house list. null means it is not loaded yet, and getHouseObjs starts a fetch only in
	 * that case; setHouses replaces it with a parsed reply.
	 */
	private static ArrayList<HouseObj> houseObjs;
	public static void setHouses(ArrayList<HouseObj> objs){
		houseObjs = objs;
	}
	/**
	 * The first character must be a letter, followed by 5 to 15 letters, digits or underscores, so
	 * 6 to 16 characters in all. matches() needs the whole string to fit. For example, "a12345"
	 * gives true, "abcde" (5 characters) gives false and "1abcde" gives false. A null name throws
	 * from Pattern.matcher. The result is also printed to standard output.
	 */
	public static boolean checkUserName(String name){
		String regEx="^[a-zA-Z][a-zA-Z0-9_]{5,15}";
		Pattern pattern=Pattern.compile(regEx);
		Matcher matcher=pattern.matcher(name);
		boolean b=matcher.matches();
		System.out.println(b);
		return b;
	}
	
	/**
	 * Only 6 to 16 letters or digits are accepted: "abc123" gives true, while "abc_123" and
	 * "abc12" give false. A null password throws from Pattern.matcher.
	 */
	public static boolean checkPwd(String pwd){
		String regEx="^[a-zA-Z0-9]{6,16}$";
		Pattern pattern=Pattern.compile(regEx);
		Matcher matcher=pattern.matcher(pwd);
		boolean b=matcher.matches();
		System.out.println(b);
		return b;
	}

	
    /**
     * This is the file where Android keeps the preferences named "config" for this package, so its
     * presence shows whether any settings were ever saved; readConfig branches on it. Any
     * exception from the check is reported as false.
     */
    public static boolean fileIsExists(){  
        try{
        		File f=new File("/data/data/cn.com.dalbeno.smartcloud/shared_prefs/config.xml");
        		if(f.exists()){
	        	        return true;
	        	  }else{
	        		    return false;
	        	  }
        }catch (Exception e) {
            return false;  
        }  
     
   }

    
	/**
	 * Only MEDIA_MOUNTED counts, so storage mounted read-only reports MEDIA_MOUNTED_READ_ONLY and
	 * gives false.
	 */
	public static boolean hasSdcard(){
		return Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED);
	}
	
	/**
	 * While the cache is null, this queues a request and returns null at once, because the reply
	 * arrives later through the callback. Callers must handle null and ask again after the reply
	 * has been stored. Each call made while a reply is pending sends another request.
	 */
	public static ArrayList<HouseObj> getHouseObjs(){
		if(houseObjs == null){
			BaseRequest brequest;
			// The request and its parser always match: the PQueryHouseByUser request is parsed by
			// PQueryHouseByUser, and the same holds for QueryHouseByUser.
			if (isPlogin) {
				/* 物业登陆 */
				brequest = ScProtocol.PQueryHouseByUser(AppConfig.userid, -1, 0,
						new BaseCallback<String>(){
							@Override
							public void onResponse(Object r)
							{
								String result = (String)r;
								ArrayList<HouseObj> objs = ScParser.getSparser().PQueryHouseByUser(result);
								// Only a non-null parse result is stored. An empty list is
								// non-null, so it is cached and stops further fetches.
								if (objs != null)
								{
									AppConfig.setHouses(objs);
								}
							}

							@Override
							public void onErrorResponse(VolleyError error)
							{
								
							}

				});
			} else {
				 brequest = ScProtocol.QueryHouseByUser(AppConfig.userid, "", -1,
						0, new BaseCallback<String>(){
							@Override
							public void onResponse(Object r)
							{
								String result = (String)r;
								ArrayList<HouseObj> objs = ScParser.getSparser().QueryHouseByUser(result);
								if (objs != null)
								{
									AppConfig.setHouses(objs);
								}
							}

							@Override
							public void onErrorResponse(VolleyError error)
							{
								
							}

					});
			}

			ApplicationController.getInstance().addToRequestQueue(brequest);
		}
		return houseObjs;
	}
	/**
	 * Returns true for null, "" and whitespace-only text such as "  ", since trim strips every
	 * character up to U+0020.
	 */
	public static boolean isNull(String str){
		return (str == null || str.trim().length() == 0) ? true : false;
	}
	/**
	 * The literal text "null" also counts as missing. Because equals does not trim, " null " gives
	 * false.
	 */
	public static boolean checkNeedLogin(String user) {
		if (AppConfig.isNull(user)) {
			return true;
		}

		if (user.equals("null")) {
			return true;
		}

		return false;
	}
	/**
	 * The fields are loaded only when config.xml exists, and stored strings default to "". Without
	 * the file, the listed fields become null or false, and firstuse true. A missing value can
	 * therefore be "" or null, and isNull covers both.
	 */
	public static void readConfig(Context context) {
		if (fileIsExists() == true) {	
			
			AppConfig.userid = DataStorageUtils.getString(context, "config",
					AppConfig.SC_USERID, "");
			AppConfig.username = DataStorageUtils.getString(context, "config",
					AppConfig.SC_USERNAME, "");
			AppConfig.usertel = DataStorageUtils.getString(context, "config",
					AppConfig.SC_USERTEL, "");

			AppConfig.comid = DataStorageUtils.getString(context, "config",
					AppConfig.SC_COMID, "");
			Log.i("readConfig", "comid" + AppConfig.comid);

			AppConfig.defaulthouid = DataStorageUtils.getString(context, "config",
					AppConfig.SC_DEFAULTHOUID, "");
			Log.i("readConfig", "houid" + AppConfig.defaulthouid);

			AppConfig.comname = DataStorageUtils.getString(context, "config",
					AppConfig.SC_COMNAME, "");
			AppConfig.jifen = DataStorageUtils.getString(context, "config",
					AppConfig.SC_JF, "");
			AppConfig.dengji = DataStorageUtils.getString(context, "config",
					AppConfig.SC_DJ, "");
			AppConfig.comaddr = DataStorageUtils.getString(context, "config",
					AppConfig.SC_COMADDR, "");
			AppConfig.password = DataStorageUtils.getString(context, "config",
					AppConfig.SC_PWD, "");

			AppConfig.cityString = DataStorageUtils.getString(context, "config",
					AppConfig.SC_CITYSTRING, "");
			Log.i("readConfig", "citystring" + AppConfig.cityString);

			AppConfig.xiaoquString = DataStorageUtils.getString(context, "config",
					AppConfig.SC_XQSTRING, "");
			Log.i("readConfig", "xiaoqu" + AppConfig.xiaoquString);
			Log.i("readConfig", "comid" + AppConfig.xiaoquString);

			AppConfig.name = DataStorageUtils.getString(context, "config",
					AppConfig.SC_NAME, "");
			AppConfig.nickname = DataStorageUtils.getString(context, "config",
					AppConfig.SC_NICKNAME, "");
			AppConfig.signature = DataStorageUtils.getString(context, "config",
					AppConfig.SC_SIGNATURE, "");
			AppConfig.email_address = DataStorageUtils.getString(context,
					"config", AppConfig.SC_EMAIL, "");
			AppConfig.headurl = DataStorageUtils.getString(context, "config",
					AppConfig.SC_HEADURL, "");
			AppConfig.headkey = DataStorageUtils.getString(context, "config",
					AppConfig.SC_HEADKEY, "");

			// The boolean defaults apply when the file exists but a key was never written:
			// everything is false except firstuse, which is true.
			AppConfig.isPlogin = DataStorageUtils.getBoolean(context, "config",
					AppConfig.SC_ISPLOGIN, false);

			AppConfig.activestatus = DataStorageUtils.getBoolean(context,
					"config", AppConfig.SC_ACTIVISTATUS, false);

			AppConfig.firstuse = DataStorageUtils.getBoolean(context, "config",
					AppConfig.SC_FIRSTUSE, true);

			AppConfig.isReadApp = DataStorageUtils.getBoolean(context, "config",
					AppConfig.SC_READAPP, false);
			
			AppConfig.isRelogin = DataStorageUtils.getBoolean(context, "config",
					AppConfig.SC_RELOGIN, false);
			
		} else {
			AppConfig.userid = null;
			AppConfig.username = null;
			AppConfig.usertel = null;

			AppConfig.comid = null;
			Log.i("readConfig", "comid" + AppConfig.comid);

			AppConfig.defaulthouid = null;
			Log.i("readConfig", "houid" + AppConfig.defaulthouid);

			AppConfig.comname = null;
			AppConfig.jifen = null;
			AppConfig.dengji = null;
			AppConfig.comaddr = null;
			AppConfig.password = null;

			AppConfig.cityString = null;

			AppConfig.xiaoquString = null;
			Log.i("readConfig", "xiaoqu" + AppConfig.xiaoquString);
			Log.i("readConfig", "comid" + AppConfig.xiaoquString);

			AppConfig.name = null;
			AppConfig.nickname = null;
			AppConfig.signature = null;
			AppConfig.email_address = null;
			AppConfig.headurl = null;
			AppConfig.headkey = null;

			AppConfig.isPlogin = false;

			AppConfig.activestatus = false;

			AppConfig.firstuse = true;

			AppConfig.isReadApp = false;
		}
	}
	
	/**
	 * Returns true whenever newver differs from the installed version name by exact string
	 * comparison. This means "1.2" against "1.2.0" gives true, and so does an older newver. If the
	 * lookup fails, vnString is "", so any non-empty newver gives true. A null newver throws.
	 */
	public static boolean needUpAPk(Context context,String newver) {
		boolean need = true;
		String vnString=getVersionName(context);
		System.out.println("-------------vnString-----"+vnString);
		DataStorageUtils.getString(context, "config",
				AppConfig.OLD_VER, "");
		
		if (newver.equals(vnString)) {
			need= false;
	
		} else {
			need = true;
		}
		return need;
	}

	/**
	 * Returns 0 when the hard-coded package name is not installed.
	 */
	private static int getVersionCode(Context context) {
		int versionCode = 0;
		try {
			PackageInfo packInfo = context.getPackageManager().getPackageInfo(
					"cn.com.dalbeno.smartcloud", 0);
			versionCode = packInfo.versionCode;
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
		return versionCode;
	}

	/**
	 * Returns "" when the package is not found; a manifest without a version name leaves
	 * PackageInfo.versionName null, and that null is returned.
	 */
	private static String getVersionName(Context context) {
		String versionName = "";
		try {
			PackageInfo packInfo = context.getPackageManager().getPackageInfo(
					"cn.com.dalbeno.smartcloud", 0);
			versionName = packInfo.versionName;
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
		return versionName;
	}
	

}
