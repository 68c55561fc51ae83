/*
 * Builds the requests this client sends to a JSON-over-HTTP backend, and performs raw uploads.
 * Each request method concatenates a JSON envelope with a "method" name and a "params" object
 * whose values are all written as quoted strings. It wraps that body in a BaseRequest aimed at
 * getcaptchastrnew, or at getPhoststrnew for the methods below the property-management divider,
 * sets a per-call SOCKET_TIMEOUT and returns the request to the caller. The post* methods instead
 * open a blocking HttpURLConnection, send a file or a re-encoded JPEG as the raw body to one of
 * three upload endpoints, and return the response text or null. escapeJson and the getPlain,
 * getSound and getPicture helpers format message payloads, and checkUpApk fetches text from a
 * fixed service address and reports it through an Android Handler.
 */
package cn.com.dalbeno.smartcloud.core;

import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Message;
import android.util.Log;

import com.android.volley.BaseCallback;
import com.android.volley.BaseRequest;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.regex.Matcher;
import java.util.regex.Pattern;


/**
 * Has no instance fields; every member callers use is static, so the single instance from
 * getProtocol carries no state of its own.
 */
public class ScProtocol {
	
	public static final String TAG = "ScProtocol";
	
	/**
	 * Connect and read timeout for the HttpURLConnection uploads, in milliseconds: 10 * 1000 =
	 * 10000, ten seconds. The BaseRequest calls use their own shorter SOCKET_TIMEOUT values
	 * instead.
	 */
	private final static int TIME_OUT = 10 * 1000;
	
	/**
	 * Used only by checkUpApk to decode its response bytes; postFile and the bitmap uploads name
	 * UTF-8 directly.
	 */
	private static final String CHARSET = "utf-8"; //设置编码  
	
	/**
	 * Private so that the only instance comes from getProtocol.
	 */
	private ScProtocol() {
		
	}
	
	/**
	 * Stays null until the first getProtocol call fills it.
	 */
	private static ScProtocol protocol;
    
    	//智能管家
	public static final String getPhoststrnew = "http://api.example:8080/miwc/miwc/property.do";
	/**
	 * getPhoststrnew, just above, receives the property-management requests from PLogin through
	 * PHandleWorkorder; this constant receives every other BaseRequest built in this class, so
	 * changing it redirects login, registration and all the resident queries together.
	 */
	public static final String getcaptchastrnew = "http://api.example:8080/miwc/miwc/user.do";
	/**
	 * getimstrnew, getpicstrnew and getworkerstrnew are upload endpoints: postFile picks among
	 * them by type 2, 0 and 1, and postImImg, postHead and postWorkImg each use one of them fixed.
	 */
	public static final String getimstrnew = "http://api.example:8080/miwc/reta.do";
	public static final String getpicstrnew = "http://api.example:8080/miwc/repic.do";
	public static final String getworkerstrnew = "http://api.example:8080/miwc/rewo.do";

	public static String sessionid;
	
	/**
	 * Creates the instance on the first call and returns that same object on every later call.
	 */
	public static ScProtocol getProtocol(){
		if(protocol == null){
			protocol = new ScProtocol();
		}
		return protocol;
	}
	
	//获取某个用户参加了哪些活动
	public static BaseRequest GetParticipate(String userid, String acivitid, BaseCallback<String> call) {
		// As in every builder here, the body is hand-concatenated JSON of the form method plus
		// params object. Arguments are inserted as they are, so a null argument appears as the
		// four letters null inside its quotes.
		String params = "{" +
				"\"method\": \"GetParticipate\"," +
				"\"params\": {" +
				"\"userid\": \"" +userid+"\"," +
				"\"acivitid\": \"" +acivitid+ "\"}}";
		System.out.println("--------------->GetParticipate::param::" + params);
		String url = getcaptchastrnew;
		BaseRequest request = new BaseRequest(url, params, call);
		// SOCKET_TIMEOUT is assigned on the request object after construction; 1500 is the value
		// most builders use, with the login calls as the exceptions.
		request.SOCKET_TIMEOUT = 1500;
		request.setRequest(params,call);
		return request;
	}
	
	//获取验证码
	public static BaseRequest GetCaptcha(String tel, int type, BaseCallback<String> call) {
		// type is an int but is written between quotes, so type 2 goes out as "2"; every numeric
		// parameter in this class is sent as a quoted string the same way.
		String params = "{" +
				"\"method\": \"GetCaptcha\"," +
				"\"params\": {" +
				"\"telephone\": \"" +tel+"\"," +
				"\"type\": \"" +type+ "\"}}";
		System.out.println("--------------->GetCaptcha::param::" + params);
		String url = getcaptchastrnew;
		BaseRequest request = new BaseRequest(url, params, call);
		request.SOCKET_TIMEOUT = 1500;
		request.setRequest(params,call);
		return request;
	}

	//查询小区空气质量
	public static BaseRequest QueryAirQuality(String comid, BaseCallback<String> call) {
		// Sends only the community id; Log.e writes the whole body to the Android log at error
		// level before the request is built.
		String params = "{" +
				"\"method\": \"QueryAirQuality\"," +
				"\"params\": {" +
				"\"comid\": \"" +comid+"\"}}";
		Log.e(TAG, params);
		String url = getcaptchastrnew;
		BaseRequest request = new BaseRequest(url, params, call);
		request.SOCKET_TIMEOUT = 1500;
		request.setRequest(params,call);
		return request;
	}

	//查询抽奖
	public static BaseRequest LotteryQ(String userid, int acivitid, BaseCallback<String> call) {
		// Takes acivitid as an int where LotteryBegan and Qreceives take a String, but on the wire
		// it is the same quoted value either way.
		String params = "{" +
				"\"method\": \"LotteryQ\"," +
				"\"params\": {" +
				"\"userid\": \"" +userid+"\"," +
				"\"acivitid\": \"" +acivitid+ "\"}}";
		System.out.println("------------------->LotteryQ::params:" + params);
		String url = getcaptchastrnew;
		BaseRequest request = new BaseRequest(url, params, call);
		request.SOCKET_TIMEOUT = 1500;
		request.setRequest(params,call);
		return request;
	}

	//抽奖
	public static BaseRequest LotteryBegan(String userid, String acivitid, BaseCallback<String> call) {
		String params = "{" +
				"\"method\": \"LotteryBegan\"," +
				"\"params\": {" +
				"\"userid\": \"" +userid+"\"," +
				"\"acivitid\": \"" +acivitid+ "\"}}";
		System.out.println("------------------->LotteryBegan::params:" + params);
		String url = getcaptchastrnew;
		BaseRequest request = new BaseRequest(url, params, call);
		request.SOCKET_TIMEOUT = 1500;
		request.setRequest(params,call);
		return request;
	}

	//领取
	public static BaseRequest Qreceives(String userid, String acivitid, BaseCallback<String> call) {
		String params = "{" +
				"\"method\": \"Qreceives\"," +
				"\"params\": {" +
				"\"userid\": \"" +userid+"\"," +
				"\"acivitid\": \"" +acivitid+ "\"}}";
		System.out.println("------------------->Qreceives::params:" + params);
		String url = getcaptchastrnew;
		BaseRequest request = new BaseRequest(url, params, call);
		request.SOCKET_TIMEOUT = 1500;
		request.setRequest(params,call);
		return request;
	}
	
	//报名
	public static BaseRequest RegicterParticipate(String userid, String acivitid, String mtelephone, String houid, BaseCallback<String> call) {
		// The phone number goes under the key mtelephone and the house id under houid, next to
		// userid and acivitid.
		String params = "{" +
				"\"method\": \"RegicterParticipate\"," +
				"\"params\": {" +
				"\"userid\": \"" +userid+"\"," +
				"\"acivitid\": \"" +acivitid+"\"," +
				"\"mtelephone\": \"" +mtelephone+"\"," +
				"\"houid\": \"" +houid+ "\"}}";
		System.out.println("--------------->RegicterParticipate::param::" + params);
		String url = getcaptchastrnew;
		BaseRequest request = new BaseRequest(url, params, call);
		request.SOCKET_TIMEOUT = 1500;
		request.setRequest(params,call);
		return request;
	}
	
	//按名称查询小区列表
	public static BaseRequest QueryCommByName(String comname, String citycode, int start, int number, BaseCallback<String> call) {
		// Unlike most paged queries further down, start is sent exactly as passed and is not
		// multiplied by number, so callers give a record offset: start 20, number 10 sends "20"
		// and "10".
		String params = "{" +
				"\"method\": \"QueryCommByName\"," +
				"\"params\": {" +
				"\"comname\": \"" +comname+"\"," +
				"\"citycode\": \"" +citycode+"\"," +
				"\"start\": \"" +start+"\"," +
				"\"number\": \"" +number+ "\"}}";
		Log.e(TAG, params);
		String url = getcaptchastrnew;
		BaseRequest request = new BaseRequest(url, params, call);
		request.SOCKET_TIMEOUT = 1500;
		request.setRequest(params,call);
		return request;
	}
	
	//按地址查询小区列表
	public static BaseRequest QueryCommByAddr(String provincecode, String citycode, String countycode, int start, int number, BaseCallback<String> call) {
		// Province, city and county codes are sent together; start is again a raw offset rather
		// than a page index.
		String params = "{" +
				"\"method\": \"QueryCommByAddr\"," +
				"\"params\": {" +
				"\"provincecode\": \"" +provincecode+"\"," +
				"\"citycode\": \"" +citycode+"\"," +
				"\"countycode\": \"" +countycode+"\"," +
				"\"start\": \"" +start+"\"," +
				"\"number\": \"" +number+ "\"}}";
		Log.e(TAG, params);
		String url = getcaptchastrnew;
		BaseRequest request = new BaseRequest(url, params, call);
		request.SOCKET_TIMEOUT = 1500;
		request.setRequest(params,call);
		return request;
	}
	
	//用户注册1
	public static BaseRequest UserRegister1(String tel, String captcha, String username, String password, BaseCallback<String> call) {
		// The tel argument is sent under the key mtelephone, alongside captcha, username and
		// password.
		String params = "{" +
				"\"method\": \"UserRegister1\"," +
				"\"params\": {" +
				"\"mtelephone\": \"" +tel+"\"," +
				"\"captcha\": \"" +captcha+"\"," +
				"\"username\": \"" +username+"\"," +
				"\"password\": \"" +password+ "\"}}";
		String url = getcaptchastrnew;
		BaseRequest request = new BaseRequest(url, params, call);
		request.SOCKET_TIMEOUT = 1500;
		request.setRequest(params,call);
		return request;
	}
	
	//注册
	public static BaseRequest Register(String tel, String captcha, String password, BaseCallback<String> call) {
		// Same keys as UserRegister1 minus username.
		String params = "{" +
				"\"method\": \"Register\"," +
				"\"params\": {" +
				"\"mtelephone\": \"" +tel+"\"," +
				"\"captcha\": \"" +captcha+"\"," +
				"\"password\": \"" +password+ "\"}}";
		String url = getcaptchastrnew;
		BaseRequest request = new BaseRequest(url, params, call);
		request.SOCKET_TIMEOUT = 1500;
		request.setRequest(params,call);
		return request;
	}
	
	//提交反馈
	public static BaseRequest InsertFB(String userid, String title, String fdcontent, BaseCallback<String> call) {
		// title and fdcontent pass through escapeJson, so a quote or line break typed by the user
		// becomes a valid JSON escape. A null title becomes the text null, because escapeJson
		// returns null and string concatenation prints it.
		String params = "{" +
				"\"method\": \"InsertFB\"," +
				"\"params\": {" +
				"\"userid\": \"" +userid+"\"," +
				"\"title\": \"" +escapeJson(title)+"\"," +
				"\"fdcontent\": \"" +escapeJson(fdcontent)+ "\"}}";
		Log.e(TAG, params);
		String url = getcaptchastrnew;
		BaseRequest request = new BaseRequest(url, params, call);
		request.SOCKET_TIMEOUT = 1500;
		request.setRequest(params,call);
		return request;
	}
	
	//用户注册2
	public static BaseRequest UserRegister2(String userid, String comid, String houseno, String unit, String room, BaseCallback<String> call) {
		// Sends comid, houseno, unit and room under method UserRegister2; GetHouidByAddr sends the
		// same keys under its own method name.
		String params = "{" +
				"\"method\": \"UserRegister2\"," +
				"\"params\": {" +
				"\"userid\": \"" +userid+"\"," +
				"\"comid\": \"" +comid+"\"," +
				"\"houseno\": \"" +houseno+"\"," +
				"\"unit\": \"" +unit+"\"," +
				"\"room\": \"" +room+ "\"}}";
		Log.e(TAG, params);
		String url = getcaptchastrnew;
		BaseRequest request = new BaseRequest(url, params, call);
		request.SOCKET_TIMEOUT = 1500;
		request.setRequest(params,call);
		return request;
	}
	
	//用户注册3
	public static BaseRequest UserRegister3(String userid, int flag, BaseCallback<String> call) {
		// Both overloads send method UserRegister3; this one leaves the identity key out of the
		// body entirely rather than sending it empty.
		String params = "{" +
				"\"method\": \"UserRegister3\"," +
				"\"params\": {" +
				"\"userid\": \"" +userid+"\"," +
				"\"flag\": \"" +flag+ "\"}}";
		Log.e(TAG, params);
		String url = getcaptchastrnew;
		BaseRequest request = new BaseRequest(url, params, call);
		request.SOCKET_TIMEOUT = 1500;
		request.setRequest(params,call);
		return request;
	}
	
	//用户注册3（带身份）
	public static BaseRequest UserRegister3(String userid, int flag, int identity, BaseCallback<String> call) {
		// Adds identity as a third quoted field; only this overload sends it.
		String params = "{" +
				"\"method\": \"UserRegister3\"," +
				"\"params\": {" +
				"\"userid\": \"" +userid+"\"," +
				"\"flag\": \"" +flag+"\"," +
				"\"identity\": \"" +identity+ "\"}}";
		Log.e(TAG, params);
		String url = getcaptchastrnew;
		BaseRequest request = new BaseRequest(url, params, call);
		request.SOCKET_TIMEOUT = 1500;
		request.setRequest(params,call);
		return request;
	}
	
	//登录 小区码为空时传空字符串
	public static BaseRequest Login(String loginname, String comid, String password, BaseCallback<String> call) {
		
		// The null check makes a missing community id go out as an empty string instead of the
		// text null; an empty comid takes the first branch and produces the same empty value.
		String params = "{";
		if(comid != null){
			params+=
					"\"method\": \"Login\"," +
							"\"params\": {" +
							"\"loginname\": \"" +loginname+"\"," +
							"\"comid\": \"" +comid+"\"," +
							"\"password\": \"" +password+ "\"}}";
		}else{
			params+=
					"\"method\": \"Login\"," +
							"\"params\": {" +
							"\"loginname\": \"" +loginname+"\"," +
							"\"comid\": \"\"," +
							"\"password\": \"" +password+ "\"}}";
		}
		
		String url = getcaptchastrnew;
		BaseRequest request = new BaseRequest(url, params, call);
		// 4000 gives login a longer SOCKET_TIMEOUT than the 1500 of ordinary calls.
		request.SOCKET_TIMEOUT = 4000;
		request.setRequest(params,call);
		return request;
	}
	
	//登录（Login1）
	public static BaseRequest Login1(String loginname, String comid, String password, BaseCallback<String> call) {
		
		// Same body and null handling as Login, differing only in the method name Login1 and the
		// URL it prints.
		String params = "{";
		if(comid != null){
			params+=
					"\"method\": \"Login1\"," +
							"\"params\": {" +
							"\"loginname\": \"" +loginname+"\"," +
							"\"comid\": \"" +comid+"\"," +
							"\"password\": \"" +password+ "\"}}";
		}else{
			params+=
					"\"method\": \"Login1\"," +
							"\"params\": {" +
							"\"loginname\": \"" +loginname+"\"," +
							"\"comid\": \"\"," +
							"\"password\": \"" +password+ "\"}}";
		}
		
		String url = getcaptchastrnew;
		System.out.println("--------->Login1::url::"+url);
		BaseRequest request = new BaseRequest(url, params, call);
		request.SOCKET_TIMEOUT = 4000;
		request.setRequest(params,call);
		return request;
	}
	
	//退出登录
	public static BaseRequest Logout(String userid, BaseCallback<String> call) {
		String params = "{" +
				"\"method\": \"Logout\"," +
				"\"params\": {" +
				"\"userid\": \"" +userid+ "\"}}";
		Log.e(TAG, params);
		String url = getcaptchastrnew;
		BaseRequest request = new BaseRequest(url, params, call);
		request.SOCKET_TIMEOUT = 1500;
		request.setRequest(params,call);
		return request;
	}
	
	//修改用户信息
	public static BaseRequest ModifyUserInfo(String userid, String name,String nickname,String signature,String email_address,String mtelephone,String key, BaseCallback<String> call) {
		// Every field is always included; a null argument is not left out but arrives as the text
		// null.
		String params = "{" +
				"\"method\": \"ModifyUserInfo\"," +
				"\"params\": {" +
				"\"userid\": \"" +userid+"\"," +
				"\"name\": \"" +name+"\"," +
				"\"nickname\": \"" +nickname+"\"," +
				"\"signature\": \"" +signature+"\"," +
				"\"email_address\": \"" +email_address+"\"," +
				"\"mtelephone\": \"" +mtelephone+"\"," +
				"\"key\": \"" +key+"\"}}";
		Log.e(TAG, params);
		String url = getcaptchastrnew;
		BaseRequest request = new BaseRequest(url, params, call);
		request.SOCKET_TIMEOUT = 1500;
		request.setRequest(params,call);
		return request;
	}
	
	//按用户信息绑定房号
	public static BaseRequest BindingHouseByUserInfo(String userid, String comid, String name, String tel, String houseid, int identity, String words, BaseCallback<String> call) {
		// identity is the only int field and is quoted like the rest; houseid and the free-text
		// words go in as given.
		String params = "{" +
				"\"method\": \"BindingHouseByUserInfo\"," +
				"\"params\": {" +
				"\"userid\": \"" +userid+"\"," +
				"\"comid\": \"" +comid+"\"," +
				"\"name\": \"" +name+"\"," +
				"\"tel\": \"" +tel+"\"," +
				"\"houseid\": \"" +houseid+"\"," +
				"\"identity\": \"" +identity+"\"," +
				"\"words\": \"" +words+ "\"}}";
		System.out.println("BindingHouseByUserInfo------------->params::"+params);
		String url = getcaptchastrnew;
		BaseRequest request = new BaseRequest(url, params, call);
		request.SOCKET_TIMEOUT = 1500;
		request.setRequest(params,call);
		return request;
	}
	
	//根据房号查用户信息
	public static BaseRequest GetUserInfoByHouse(String userid, String comid, String houseid, BaseCallback<String> call) {
		String params = "{" +
				"\"method\": \"GetUserInfoByHouse\"," +
				"\"params\": {" +
				"\"userid\": \"" +userid+"\"," +
				"\"comid\": \"" +comid+"\"," +
				"\"houseid\": \"" +houseid+ "\"}}";
		System.out.println("GetUserInfoByHouse--->params::"+params);
		String url = getcaptchastrnew;
		BaseRequest request = new BaseRequest(url, params, call);
		request.SOCKET_TIMEOUT = 1500;
		request.setRequest(params,call);
		return request;
	}
	
	//解绑房号
	public static BaseRequest UnBindingByUserID(String userid, String comid, String houseid, BaseCallback<String> call) {
		String params = "{" +
				"\"method\": \"UnBindingByUserID\"," +
				"\"params\": {" +
				"\"userid\": \"" +userid+"\"," +
				"\"comid\": \"" +comid+"\"," +
				"\"houseid\": \"" +houseid+ "\"}}";
		System.out.println("UnBindingByUserID------->params::"+params);
		String url = getcaptchastrnew;
		BaseRequest request = new BaseRequest(url, params, call);
		request.SOCKET_TIMEOUT = 1500;
		request.setRequest(params,call);
		return request;
	}
	
	//按验证码绑定房号
	public static BaseRequest BindingHouseByCaptcha(String userid, String comid, int identity, String captcha, BaseCallback<String> call) {
		// Unlike BindingHouseByUserInfo, no houseid is sent: only comid, identity and the captcha
		// accompany userid.
		String params = "{" +
				"\"method\": \"BindingHouseByCaptcha\"," +
				"\"params\": {" +
				"\"userid\": \"" +userid+"\"," +
				"\"comid\": \"" +comid+"\"," +
				"\"identity\": \"" +identity+"\"," +
				"\"captcha\": \"" +captcha+ "\"}}";
		System.out.println("--------->BindingHouseByCaptcha::params::"+params);
		String url = getcaptchastrnew;
		BaseRequest request = new BaseRequest(url, params, call);
		request.SOCKET_TIMEOUT = 1500;
		request.setRequest(params,call);
		return request;
	}
	
	//不知道houid的情况下可以用地址信息获取
	public static BaseRequest GetHouidByAddr(String userid, String comid, String houseno, String unit, String room, BaseCallback<String> call) {
		// Carries the same comid, houseno, unit and room keys as UserRegister2, so the two bodies
		// differ only in their method name.
		String params = "{" +
				"\"method\": \"GetHouidByAddr\"," +
				"\"params\": {" +
				"\"userid\": \"" +userid+"\"," +
				"\"comid\": \"" +comid+"\"," +
				"\"houseno\": \"" +houseno+"\"," +
				"\"unit\": \"" +unit+"\"," +
				"\"room\": \"" +room+ "\"}}";
		String url = getcaptchastrnew;
		BaseRequest request = new BaseRequest(url, params, call);
		System.out.println("getHouidByAddr--data-->"+params);
		request.SOCKET_TIMEOUT = 1500;
		request.setRequest(params,call);
		return request;
	}
	
	//用户修改密码
	public static BaseRequest ModifyUserPassword(String userid, String password, String npassword, BaseCallback<String> call) {
		// Sends the current password and the new one, npassword, together in one body.
		String params = "{" +
				"\"method\": \"ModifyUserPassword\"," +
				"\"params\": {" +
				"\"userid\": \"" +userid+"\"," +
				"\"password\": \"" +password+"\"," +
				"\"npassword\": \"" +npassword+ "\"}}";
		String url = getcaptchastrnew;
		BaseRequest request = new BaseRequest(url, params, call);
		request.SOCKET_TIMEOUT = 1500;
		request.setRequest(params,call);
		return request;
	}
	
	//重置用户密码
	public static BaseRequest ResetUserPassword(String username, String captcha, String npassword, BaseCallback<String> call) {
		// The params key is followed by a space before its colon; JSON allows that, so the server
		// sees the same structure as in the other builders.
		String params = "{" +
				"\"method\": \"ResetUserPassword\"," +
				"\"params\" : {" +
				"\"username\": \"" +username+ "\"," +
				"\"captcha\": \"" +captcha+ "\"," +
				"\"npassword\": \"" +npassword+ "\"}}";
		String url = getcaptchastrnew;
		BaseRequest request = new BaseRequest(url, params, call);
		request.SOCKET_TIMEOUT = 1500;
		request.setRequest(params,call);
		return request;
	}
	
	//查询用户信息
	public static BaseRequest QueryUserByUser(String userid, BaseCallback<String> call) {
		String params = "{" +
				"\"method\": \"QueryUserByUser\"," +
				"\"params\": {" +
				"\"userid\": \"" +userid+ "\"}}";
		Log.e(TAG,params);
		String url = getcaptchastrnew;
		BaseRequest request = new BaseRequest(url, params, call);
		request.SOCKET_TIMEOUT = 1500;
		request.setRequest(params,call);
		return request;
	}
	
	//获取用户房号等内容
	public static BaseRequest QueryHouseByUser(String userid, String comid, int start, int number, BaseCallback<String> call) {
		
		// start == -1 asks for everything in one page: start "0" and number "1000", ignoring the
		// number argument. Any other start is a page index multiplied by number, so start 2,
		// number 10 sends start "20".
		String params = "{";
		
		if(start == -1){
			params+=
					"\"method\": \"QueryHouseByUser\"," +
							"\"params\" : {" +
							"\"userid\": \"" +userid+ "\"," +
							"\"comid\": \"" +comid+ "\"," +
							"\"start\": \""+"0"+"\"," +
							"\"number\": \"" +1000+ "\"}}";
		}else{
			params+=
					"\"method\": \"QueryHouseByUser\"," +
							"\"params\" : {" +
							"\"userid\": \"" +userid+ "\"," +
							"\"comid\": \"" +comid+ "\"," +
							"\"start\": \""+start*number+"\"," +
							"\"number\": \"" +number+ "\"}}";
		}
		
		System.out.println("=--------->QueryHouseByUser::params::"+params);
		String url = getcaptchastrnew;
		BaseRequest request = new BaseRequest(url, params, call);
		request.SOCKET_TIMEOUT = 1500;
		request.setRequest(params,call);
		return request;
	}
	
	//查询某个人的缴费记录
	public static BaseRequest QueryPaymentByUse(String userid, String comid, String payid, int start, int number,String houid, BaseCallback<String> call) {
		// The body's method is QueryPaymentByUser. A null payid is sent as an empty string, and
		// start is a page index times number: start 0, number 20 sends "0".
		String params = "{";
		if(payid == null){
			params+=
					"\"method\": \"QueryPaymentByUser\"," +
							"\"params\": {" +
							"\"userid\": \"" +userid+ "\"," +
							"\"comid\": \"" +comid+ "\"," +
							"\"payid\": \"" +""+ "\"," +
							"\"start\": \"" +start*number+ "\"," +
							"\"number\": \"" +number+ "\"," +
							"\"houid\":\"" +houid+"\"}}";
		}else{
			params+=
					"\"method\": \"QueryPaymentByUser\"," +
							"\"params\": {" +
							"\"userid\": \"" +userid+ "\"," +
							"\"comid\": \"" +comid+ "\"," +
							"\"payid\": \"" +payid+ "\"," +
							"\"start\": \"" +start*number+ "\"," +
							"\"number\": \"" +number+ "\"," +
							"\"houid\":\"" +houid+"\"}}";
		}
		System.out.println("QueryPaymentByUser------>params::"+params);
		String url = getcaptchastrnew;
		BaseRequest request = new BaseRequest(url, params, call);
		request.SOCKET_TIMEOUT = 1500;
		request.setRequest(params,call);
		return request;
	}
	
	//提交服务等事务
	public static BaseRequest SubmitWorkorderByUser(String userid, String comid, String type, String title, String comment, String name, String addr,
													String tel, String url,String sms, BaseCallback<String> call) {
		// When url is not null it is sent under the key keys; null sends keys as an empty string.
		// title, comment, name and addr are escaped and go under title, comment, bname and baddr,
		// while tel goes under btelephone.
		String params = "{";
		if(url == null){
			params+=
					"\"method\": \"SubmitWorkorderByUser\"," +
							"\"params\": {" +
							"\"userid\": \"" +userid+ "\"," +
							"\"comid\": \"" +comid+ "\"," +
							"\"type\": \"" +type+ "\"," +
							"\"title\": \"" +escapeJson(title)+ "\"," +
							"\"sms\": \"" +sms+ "\"," +
							"\"grade\": \"" +0+ "\"," +
							"\"comment\": \"" +escapeJson(comment)+ "\"," +
							"\"bname\": \"" +escapeJson(name)+ "\"," +
							"\"baddr\": \"" +escapeJson(addr)+ "\"," +
							"\"btelephone\": \"" +tel+ "\"," +
							"\"keys\": \"" +""+ "\"}}";
		}else{
			params+=
					"\"method\": \"SubmitWorkorderByUser\"," +
							"\"params\": {" +
							"\"userid\": \"" +userid+ "\"," +
							"\"comid\": \"" +comid+ "\"," +
							"\"type\": \"" +type+ "\"," +
							"\"title\": \"" +escapeJson(title)+ "\"," +
							"\"sms\": \"" +sms+ "\"," +
							"\"grade\": \"" +0+ "\"," +
							"\"comment\": \"" +escapeJson(comment)+ "\"," +
							"\"bname\": \"" +escapeJson(name)+ "\"," +
							"\"baddr\": \"" +escapeJson(addr)+ "\"," +
							"\"btelephone\": \"" +tel+ "\"," +
							"\"keys\": \"" +url+ "\"}}";
		}
		Log.e(TAG,params);
		// Named urls because the parameter url already holds the keys value in this scope.
		String urls = getcaptchastrnew;
		BaseRequest request = new BaseRequest(urls, params, call);
		request.SOCKET_TIMEOUT = 1500;
		request.setRequest(params,call);
		return request;
	}
	
	//打分
	public static BaseRequest SubmitGradeByUser(String userid, String woid, int grade, BaseCallback<String> call) {
		// Identifies the work order by woid; grade is an int sent as a quoted string.
		String params = "{" +
				"\"method\": \"SubmitGradeByUser\"," +
				"\"params\": {" +
				"\"userid\": \"" +userid+ "\"," +
				"\"woid\": \"" +woid+ "\"," +
				"\"grade\": \"" +grade+ "\"}}";
		Log.e(TAG,params);
		String url = getcaptchastrnew;
		BaseRequest request = new BaseRequest(url, params, call);
		request.SOCKET_TIMEOUT = 1500;
		request.setRequest(params,call);
		return request;
	}
	
	//查询投诉、服务、咨询、故障
	public static BaseRequest QueryWorkorderByUser(String userid, String comid, int type, int start, int number, BaseCallback<String> call) {
		// type gets a literal 0 prefix by string concatenation, not zero padding: type 3 gives
		// "03", but type 12 gives "012". start is a page index, so start 1, number 15 sends "15".
		String params = "{" +
				"\"method\": \"QueryWorkorderByUser\"," +
				"\"params\": {" +
				"\"userid\": \"" +userid+ "\"," +
				"\"comid\": \"" +comid+ "\"," +
				"\"type\": \""+"0"+type+ "\"," +
				"\"start\": \"" +start*number+ "\"," +
				"\"number\": \"" +number+ "\"}}";
		System.out.println("QueryWorkorderByUser------>params::"+params);
		String url = getcaptchastrnew;
		BaseRequest request = new BaseRequest(url, params, call);
		request.SOCKET_TIMEOUT = 1500;
		request.setRequest(params,call);
		return request;
	}
	
	//获取物业等服务人员的信息
	public static BaseRequest QueryManagerByUser(String userid, String comid, int houid, BaseCallback<String> call) {
		
		// Only a positive houid is sent; zero or a negative value sends houid as an empty string.
		// Both branches fix paging at start "0" and number "1000".
		String params = "{";
		if(houid > 0){
			params+=
					"\"method\": \"QueryManagerByUser\"," +
							"\"params\": {" +
							"\"userid\": \"" +userid+ "\"," +
							"\"comid\": \"" +comid+ "\"," +
							"\"houid\": \"" +houid+ "\"," +
							"\"start\": \"" +0+"\"," +
							"\"number\": \"" +1000+"\"}}";
		}else{
			params+=
					"\"method\": \"QueryManagerByUser\"," +
							"\"params\": {" +
							"\"userid\": \"" +userid+ "\"," +
							"\"comid\": \"" +comid+ "\"," +
							"\"houid\": \"" +""+ "\"," +
							"\"start\": \"" +0+"\"," +
							"\"number\": \"" +1000+"\"}}";
		}
		System.out.println("QueryManagerByUser------->params:"+params);
		String url = getcaptchastrnew;
		BaseRequest request = new BaseRequest(url, params, call);
		request.SOCKET_TIMEOUT = 1500;
		request.setRequest(params,call);
		return request;
	}
	
	//查询某用户的消息列表
	public static BaseRequest QueryMsgByUser(int ptorid, int alarmid, String words, int start, int number, BaseCallback<String> call) {
		// Parameters come in the order ptorid then alarmid; PQueryMsgByUser takes them the other
		// way round but writes the same keys.
		String params = "{" +
				"\"method\": \"QueryMsgByUser\"," +
				"\"params\": {" +
				"\"ptorid\": \"" +ptorid+ "\"," +
				"\"alarmid\": \"" +alarmid+ "\"," +
				"\"words\": \"" +words+ "\"," +
				"\"start\": \"" +start*number+ "\"," +
				"\"number\": \"" +number+ "\"}}";
		Log.e(TAG,params);
		String url = getcaptchastrnew;
		BaseRequest request = new BaseRequest(url, params, call);
		request.SOCKET_TIMEOUT = 1500;
		request.setRequest(params,call);
		return request;
	}
	
	//查询小区公告
	public static BaseRequest QueryProclamationByComm(String comid, int type, String title, String sdate, String edat, int start, int number, BaseCallback<String> call) {
		// A null title leaves the title key out of the body altogether instead of sending it
		// empty. type gets the literal 0 prefix, and the date range goes under sdate and edate,
		// the latter filled from edat.
		String params = "{";
		if(title == null){
			params+=
					"\"method\": \"QueryProclamationByComm\"," +
							"\"params\": {" +
							"\"comid\": \"" +comid+ "\"," +
							"\"type\": \""+"0"+type+ "\"," +
							"\"sdate\": \"" +sdate+ "\"," +
							"\"edate\": \"" +edat+ "\"," +
							"\"start\": \"" +start*number+ "\"," +
							"\"number\": \"" +number+ "\"}}";
		}else{
			params+=
					"\"method\": \"QueryProclamationByComm\"," +
							"\"params\": {" +
							"\"comid\": \"" +comid+ "\"," +
							"\"type\": \""+"0"+type+ "\"," +
							"\"sdate\": \"" +sdate+ "\"," +
							"\"edate\": \"" +edat+ "\"," +
							"\"title\": \"" +title+ "\"," +
							"\"start\": \"" +start*number+ "\"," +
							"\"number\": \"" +number+ "\"}}";
		}
		System.out.println("QueryProclamationByComm------->params:"+params);
		String url = getcaptchastrnew;
		BaseRequest request = new BaseRequest(url, params, call);
		request.SOCKET_TIMEOUT = 1500;
		request.setRequest(params,call);
		return request;
	}
	
	//查询收费记录
	public static BaseRequest QueryBillByUser(String userid, String comid, int type, String houseno, String payid, String sdate, String edat, int start, int number,BaseCallback<String> call) {
		// Only houseno has a null check, which turns it into an empty string; payid, sdate and
		// edat are inserted as given, and type gets the 0 prefix.
		String params = "{";
		if(houseno == null){
			params+=
					"\"method\": \"QueryBillByUser\"," +
							"\"params\": {" +
							"\"userid\": \"" +userid+ "\"," +
							"\"comid\": \"" +comid+ "\"," +
							"\"type\": \""+"0"+type+ "\"," +
							"\"houseno\": \"" +""+ "\"," +
							"\"payid\": \"" +payid+ "\"," +
							"\"sdate\": \"" +sdate+ "\"," +
							"\"edate\": \"" +edat+ "\"," +
							"\"start\": \"" +start*number+ "\"," +
							"\"number\": \"" +number+ "\"}}";
		}else{
			params+=
					"\"method\": \"QueryBillByUser\"," +
							"\"params\": {" +
							"\"userid\": \"" +userid+ "\"," +
							"\"comid\": \"" +comid+ "\"," +
							"\"type\": \""+"0"+type+ "\"," +
							"\"houseno\": \"" +houseno+ "\"," +
							"\"payid\": \"" +payid+ "\"," +
							"\"sdate\": \"" +sdate+ "\"," +
							"\"edate\": \"" +edat+ "\"," +
							"\"start\": \"" +start*number+ "\"," +
							"\"number\": \"" +number+ "\"}}";
		}
		System.out.println("QueryBillByUser----->params:"+params);
		String url = getcaptchastrnew;
		BaseRequest request = new BaseRequest(url, params, call);
		request.SOCKET_TIMEOUT = 1500;
		request.setRequest(params,call);
		return request;
	}
	
	//查询小区广告
	public static BaseRequest QueryAdvertByComm(String userid, String comid, int type, int start, int number, BaseCallback<String> call) {
		// start is sent as passed, not multiplied by number, and type has no 0 prefix here, unlike
		// QueryWorkorderByUser.
		String params = "{" +
				"\"method\": \"QueryAdvertByComm\"," +
				"\"params\": {" +
				"\"userid\": \"" +userid+ "\"," +
				"\"comid\": \"" +comid+ "\"," +
				"\"type\": \"" +type+ "\"," +
				"\"start\": \"" +start+ "\"," +
				"\"number\": \"" +number+ "\"}}";
		String url = getcaptchastrnew;
		System.out.println("QueryAdvertByComm---->paramas::"+params);
		BaseRequest request = new BaseRequest(url, params, call);
		request.SOCKET_TIMEOUT = 1500;
		request.setRequest(params,call);
		return request;
	}
	
	//获取公共设备列表
	public static BaseRequest QueryPubDevice(String comid, BaseCallback<String> call) {
		// Asks for a community's public device list with comid as the only parameter.
		String params = "{" +
				"\"method\": \"QueryPubDevice\"," +
				"\"params\": {" +
				"\"comid\": \"" +comid+ "\"}}";
		Log.e(TAG,params);
		String url = getcaptchastrnew;
		BaseRequest request = new BaseRequest(url, params, call);
		request.SOCKET_TIMEOUT = 1500;
		request.setRequest(params,call);
		return request;
	}
	
	/*------------------------------------------------------------------------------------------*/
	//物业管理部分
	/*------------------------------------------------------------------------------------------*/
	
	//登录
	public static BaseRequest PLogin(String loginname, String password, BaseCallback<String> call) {
		// From here on requests go to getPhoststrnew. The login name is sent under username rather
		// than loginname as in Login, and no comid is sent.
		String params = "{" +
				"\"method\": \"PLogin\"," +
				"\"params\": {" +
				"\"username\": \"" +loginname+"\"," +
				"\"password\": \"" +password+ "\"}}";
		String url = getPhoststrnew;
		BaseRequest request = new BaseRequest(url, params, call);
		// 1000 is the shortest SOCKET_TIMEOUT in this class, below both the 1500 default and the
		// 4000 of Login.
		request.SOCKET_TIMEOUT = 1000;
		request.setRequest(params,call);
		return request;
	}
	
	//登录（PLogin1）
	public static BaseRequest PLogin1(String loginname, String password, BaseCallback<String> call) {
		// Identical to PLogin apart from the method name PLogin1.
		String params = "{" +
				"\"method\": \"PLogin1\"," +
				"\"params\": {" +
				"\"username\": \"" +loginname+"\"," +
				"\"password\": \"" +password+ "\"}}";
		String url = getPhoststrnew;
		BaseRequest request = new BaseRequest(url, params, call);
		request.SOCKET_TIMEOUT = 1000;
		request.setRequest(params,call);
		return request;
	}
	
	//退出登录
	public static BaseRequest PLogout(String userid, BaseCallback<String> call) {
		String params = "{" +
				"\"method\": \"PLogout\"," +
				"\"params\": {" +
				"\"userid\": \"" +userid+ "\"}}";
		Log.e(TAG,params);
		String url = getPhoststrnew;
		BaseRequest request = new BaseRequest(url, params, call);
		request.SOCKET_TIMEOUT = 1500;
		request.setRequest(params,call);
		return request;
	}
	
	//获取用户房号等内容
	public static BaseRequest PQueryHouseByUser(String userid, int start, int number, BaseCallback<String> call) {
		// Same -1 convention as QueryHouseByUser, returning start "0" and number "1000", but no
		// comid is sent.
		String params = "{";
		if(start == -1){
			params+=
					"\"method\": \"PQueryHouseByUser\"," +
							"\"params\": {" +
							"\"userid\": \"" +userid+ "\"," +
							"\"start\": \"" +"0"+ "\"," +
							"\"number\": \"" +1000+ "\"}}";
		}else{
			params+=
					"\"method\": \"PQueryHouseByUser\"," +
							"\"params\": {" +
							"\"userid\": \"" +userid+ "\"," +
							"\"start\": \"" +start*number+ "\"," +
							"\"number\": \"" +number+ "\"}}";
		}
		System.out.println("PQueryHouseByUser--------->"+params);
		String url = getPhoststrnew;
		BaseRequest request = new BaseRequest(url, params, call);
		request.SOCKET_TIMEOUT = 1500;
		request.setRequest(params,call);
		return request;
	}
	
	//查询缴费
	public static BaseRequest PQueryPaymentByUser(String userid, int houid, String payid, String houseno, int start, int number, BaseCallback<String> call) {
		// houid 0 becomes an empty string and any other value, negatives included, its decimal
		// text; a null houseno is likewise sent empty. For example houid 0, houseno null, start 3,
		// number 20 yields houid "", houseno "" and start "60".
		String hid = "";
		String params = "{";
		if(houid == 0){
			hid = "";
		}else{
			hid = houid+"";
		}
		if(houseno == null){
			params+=
					"\"method\": \"PQueryPaymentByUser\"," +
							"\"params\": {" +
							"\"userid\": \"" +userid+ "\"," +
							"\"houid\": \"" +hid+ "\"," +
							"\"payid\": \"" +payid+ "\"," +
							"\"houseno\": \"" +""+ "\"," +
							"\"start\": \"" +start*number+ "\"," +
							"\"number\": \"" +number+ "\"}}";
		}else{
			params+=
					"\"method\": \"PQueryPaymentByUser\"," +
							"\"params\": {" +
							"\"userid\": \"" +userid+ "\"," +
							"\"houid\": \"" +hid+ "\"," +
							"\"payid\": \"" +payid+ "\"," +
							"\"houseno\": \"" +houseno+ "\"," +
							"\"start\": \"" +start*number+ "\"," +
							"\"number\": \"" +number+ "\"}}";
		}
		String url = getPhoststrnew;
		BaseRequest request = new BaseRequest(url, params, call);
		request.SOCKET_TIMEOUT = 1500;
		request.setRequest(params,call);
		return request;
	}
	
	//查询事物
	public static BaseRequest PQueryWorkorderByUser(String userid, int type, String name, int start, int number,BaseCallback<String> call) {
		// Adds a name filter to the body; type gets the literal 0 prefix and start is page times
		// number.
		String params = "{" +
				"\"method\": \"PQueryWorkorderByUser\"," +
				"\"params\": {" +
				"\"userid\": \"" +userid+ "\"," +
				"\"name\": \"" +name+ "\"," +
				"\"type\": \"" +"0"+type+ "\"," +
				"\"start\": \"" +start*number+ "\"," +
				"\"number\": \"" +number+ "\"}}";
		System.out.println("PQueryWorkorderByUser--->params::"+params);
		String url = getPhoststrnew;
		BaseRequest request = new BaseRequest(url, params, call);
		request.SOCKET_TIMEOUT = 1500;
		request.setRequest(params,call);
		return request;
	}
	
	//查询事务2
	public static BaseRequest PQueryWorkorderByUser2(String userid, int type, int start, int number,BaseCallback<String> call) {
		// Sends the same method name, PQueryWorkorderByUser, as the method above, only without the
		// name key.
		String params = "{" +
				"\"method\": \"PQueryWorkorderByUser\"," +
				"\"params\": {" +
				"\"userid\": \"" +userid+ "\"," +
				"\"type\": \"" +"0"+type+ "\"," +
				"\"start\": \"" +start*number+ "\"," +
				"\"number\": \"" +number+ "\"}}";
		System.out.println("PQueryWorkorderByUser2--->params::"+params);
		String url = getPhoststrnew;
		BaseRequest request = new BaseRequest(url, params, call);
		request.SOCKET_TIMEOUT = 1500;
		request.setRequest(params,call);
		return request;
	}
	
	//业主列表
	public static BaseRequest QueryProprietorUserByUser(String userid, BaseCallback<String> call) {
		// Paging is fixed at start "0" and number "1000", so the caller cannot ask for a later
		// page.
		String params = "{" +
				"\"method\": \"QueryProprietorUserByUser\"," +
				"\"params\": {" +
				"\"userid\": \"" +userid+ "\"," +
				"\"start\": \"" +0+ "\"," +
				"\"number\": \"" +1000+"\"}}";
		System.out.println("QueryProprietorUserByUser------->params:"+params);
		String url = getPhoststrnew;
		BaseRequest request = new BaseRequest(url, params, call);
		request.SOCKET_TIMEOUT = 1500;
		request.setRequest(params,call);
		return request;
	}
	
	
	//查询某用户的消息列表
	public static BaseRequest PQueryMsgByUser(int alarmid, int ptorid, String words, int start, int number, BaseCallback<String> call) {
		// Takes alarmid before ptorid, the reverse of QueryMsgByUser, and its body carries the
		// method name QueryMsgByUser with no P prefix; besides the argument order, only the
		// endpoint differs.
		String params = "{" +
				"\"method\": \"QueryMsgByUser\"," +
				"\"params\": {" +
				"\"ptorid\": \"" +ptorid+ "\"," +
				"\"alarmid\": \"" +alarmid+ "\"," +
				"\"words\": \"" +words+ "\"," +
				"\"start\": \"" +start*number+ "\"," +
				"\"number\": \"" +number+ "\"}}";
		Log.e(TAG,params);
		String url = getPhoststrnew;
		BaseRequest request = new BaseRequest(url, params, call);
		request.SOCKET_TIMEOUT = 1500;
		request.setRequest(params,call);
		return request;
	}
	
	//查询小区公告
	public static BaseRequest PQueryProclamationByComm(String comid, int type, String title, String sdate,String edat, int start, int number, BaseCallback<String> call) {
		// Same shape as QueryProclamationByComm, including dropping the title key when title is
		// null, but with method PQueryProclamationByComm and the property endpoint.
		String params = "{";
		if(title == null){
			params+=
					"\"method\": \"PQueryProclamationByComm\"," +
							"\"params\": {" +
							"\"comid\": \"" +comid+ "\"," +
							"\"type\": \""+"0"+type+ "\"," +
							"\"sdate\": \"" +sdate+ "\"," +
							"\"edate\": \"" +edat+ "\"," +
							"\"start\": \"" +start*number+ "\"," +
							"\"number\": \"" +number+ "\"}}";
		}else{
			params+=
					"\"method\": \"PQueryProclamationByComm\"," +
							"\"params\": {" +
							"\"comid\": \"" +comid+ "\"," +
							"\"type\": \""+"0"+type+ "\"," +
							"\"sdate\": \"" +sdate+ "\"," +
							"\"edate\": \"" +edat+ "\"," +
							"\"title\": \"" +title+ "\"," +
							"\"start\": \"" +start*number+ "\"," +
							"\"number\": \"" +number+ "\"}}";
		}
		System.out.println("PQueryProclamationByComm------->params:"+params);
		String url = getPhoststrnew;
		BaseRequest request = new BaseRequest(url, params, call);
		request.SOCKET_TIMEOUT = 1500;
		request.setRequest(params,call);
		return request;
	}
	
	//查询收费记录
	public static BaseRequest PQueryBillByUser(String userid, int houid, int type, String houseno,String name, String payid, String sdate, String edat, int start, int number, BaseCallback<String> call) {
		// Sends one filter: a houid other than -1 wins and forces houseno and name empty; with
		// houid -1, a non-null houseno is sent and name is forced empty; only when houseno is null
		// too is a non-null name sent. For example houid -1, houseno "A-1", name "x" sends houseno
		// "A-1" and name "".
		String params = "{";
		if(houid == -1){
			if(houseno == null){
				if(name == null){
					params+=
							"\"method\": \"PQueryBillByUser\"," +
									"\"params\": {" +
									"\"userid\": \"" +userid+ "\"," +
									"\"houid\": \"" +""+ "\"," +
									"\"type\": \""+"0"+type+ "\"," +
									"\"houseno\": \"" +""+ "\"," +
									"\"name\": \"" +""+ "\"," +
									"\"payid\": \"" +payid+ "\"," +
									"\"sdate\": \"" +sdate+ "\"," +
									"\"edate\": \"" +edat+ "\"," +
									"\"start\": \"" +start*number+ "\"," +
									"\"number\": \"" +number+ "\"}}";
				}else{
					params+=
							"\"method\": \"PQueryBillByUser\"," +
									"\"params\": {" +
									"\"userid\": \"" +userid+ "\"," +
									"\"houid\": \"" +""+ "\"," +
									"\"type\": \""+"0"+type+ "\"," +
									"\"houseno\": \"" +""+ "\"," +
									"\"name\": \"" +name+ "\"," +
									"\"payid\": \"" +payid+ "\"," +
									"\"sdate\": \"" +sdate+ "\"," +
									"\"edate\": \"" +edat+ "\"," +
									"\"start\": \"" +start*number+ "\"," +
									"\"number\": \"" +number+ "\"}}";
				}

			}else{
				params+=
						"\"method\": \"PQueryBillByUser\"," +
								"\"params\": {" +
								"\"userid\": \"" +userid+ "\"," +
								"\"houid\": \"" +""+ "\"," +
								"\"type\": \""+"0"+type+ "\"," +
								"\"houseno\": \"" +houseno+ "\"," +
								"\"name\": \"" +""+ "\"," +
								"\"payid\": \"" +payid+ "\"," +
								"\"sdate\": \"" +sdate+ "\"," +
								"\"edate\": \"" +edat+ "\"," +
								"\"start\": \"" +start*number+ "\"," +
								"\"number\": \"" +number+ "\"}}";

			}
		}else{
			params+=
					"\"method\": \"PQueryBillByUser\"," +
							"\"params\": {" +
							"\"userid\": \"" +userid+ "\"," +
							"\"houid\": \"" +houid+ "\"," +
							"\"type\": \""+"0"+type+ "\"," +
							"\"houseno\": \"" +""+ "\"," +
							"\"name\": \"" +""+ "\"," +
							"\"payid\": \"" +payid+ "\"," +
							"\"sdate\": \"" +sdate+ "\"," +
							"\"edate\": \"" +edat+ "\"," +
							"\"start\": \"" +start*number+ "\"," +
							"\"number\": \"" +number+ "\"}}";
		}

		System.out.println("PQueryBillByUser----->params:"+params);
		String url = getPhoststrnew;
		BaseRequest request = new BaseRequest(url, params, call);
		request.SOCKET_TIMEOUT = 1500;
		request.setRequest(params,call);
		return request;
	}
	
	//查询小区广告
	public static BaseRequest PQueryAdvertByComm(String comid, int type, int start, int number,BaseCallback<String> call) {
		// Sends no userid; start and type are passed through unchanged, without the page
		// multiplication or the 0 prefix.
		String params = "{" +
				"\"method\": \"PQueryAdvertByComm\"," +
				"\"params\": {" +
				"\"comid\": \"" +comid+ "\"," +
				"\"type\": \"" +type+ "\"," +
				"\"start\": \"" +start+ "\"," +
				"\"number\": \"" +number+ "\"}}";
		System.out.println("PQueryAdvertByComm--->params::"+params);
		String url = getPhoststrnew;
		BaseRequest request = new BaseRequest(url, params, call);
		request.SOCKET_TIMEOUT = 1500;
		request.setRequest(params,call);
		return request;
	}
	
	//处理事物
	public static BaseRequest PHandleWorkorder(String userid, String woid, String handlecomment, String status,String handleridresult,String sms, BaseCallback<String> call) {
		// The body's method is HandleWorkorder, without the P prefix. handlecomment and sms go
		// through escapeJson, so a null one becomes the text null; key order inside the params
		// object does not matter to JSON.
		String params = "{" +
				"\"method\": \"HandleWorkorder\"," +
				"\"params\": {" +
				"\"userid\": \"" +userid+ "\"," +
				"\"woid\": \"" +woid+ "\"," +
				"\"handlecomment\": \"" +escapeJson(handlecomment)+ "\"," +
				"\"status\": \"" +status+ "\"," +
				"\"sms\": \"" +escapeJson(sms)+ "\"," +
				"\"handleridresult\": \"" +handleridresult+ "\"}}";
		System.out.println("PHandleWorkorder-------------------->params::"+params);
		String url = getPhoststrnew;
		BaseRequest request = new BaseRequest(url, params, call);
		request.SOCKET_TIMEOUT = 1500;
		request.setRequest(params,call);
		return request;
	}
	
	/**
	 * Uploads a file as the raw request body and returns the response text, or null on an
	 * IOException or when file is null. type 0, 1 and 2 select getpicstrnew, getworkerstrnew and
	 * getimstrnew, and any other value leaves requestURL null. contenttype and size go into the
	 * headers unchanged, size as Content-Length rather than the file's own length. It blocks on
	 * the network, so it has to run off the Android main thread.
	 */
	public static String postFile(File file, int type, String contenttype, long size) {
		String result = null;
		String requestURL = null;
		try {
			if(type == 0){
				requestURL = getpicstrnew;
			}else if(type == 1){
				requestURL = getworkerstrnew;
			}else if(type == 2){
				requestURL = getimstrnew;
			}
			URL url = new URL(requestURL);

			HttpURLConnection conn = (HttpURLConnection) url.openConnection(); //url打开链接
			conn.setReadTimeout(TIME_OUT); // 设置超时的时间  
			conn.setConnectTimeout(TIME_OUT); // 设置链接超时的时间  
			conn.setDoInput(true); // 设置输入流    
			conn.setDoOutput(true); // 允许向服务器端写数据
			conn.setUseCaches(false);// 不允许使用缓存
			conn.setRequestMethod("POST"); // 请求方式  
            //设置请求的header 
			conn.setRequestProperty("connection", "keep-alive");
			conn.setRequestProperty("Content-Type", contenttype);
			conn.setRequestProperty("Content-Length", size+"");
			conn.setRequestProperty("Accept", "*/*");
			// Get the output stream associated with the connection  
			if (file != null) {
				// With a null file the connection is configured but nothing is written or read,
				// and result stays null.
				try {
				DataOutputStream dos = new DataOutputStream(
						conn.getOutputStream());
				InputStream is = new FileInputStream(file);//实例化流对象
				try {
				// Copies in 1024-byte chunks and writes only len bytes each time, so a short final
				// read does not resend stale bytes from the previous chunk.
				byte[] bytes = new byte[1024];///创建字节数组，用来保存数据
				int len = 0;
				while ((len = is.read(bytes))!=-1) { 
					dos.write(bytes, 0, len);
				}
				dos.flush();
				} finally {
					// Closing both streams in this finally ends the request body before the
					// response is read and also releases the file if the copy throws.
					is.close();
					dos.close();
				}
				// Waits for the status line; on an HTTP error status the following getInputStream
				// throws IOException, which is caught below and leaves result null.
				conn.getResponseCode();
				InputStream input = conn.getInputStream();
				try {
				java.io.ByteArrayOutputStream responseBytes = new java.io.ByteArrayOutputStream();
				// Reads the reply one byte at a time into memory and decodes it as UTF-8 only once
				// all bytes are in, so multibyte characters are never split.
				for (int ss; (ss = input.read()) != -1;) {
					responseBytes.write(ss);
				}
				result = responseBytes.toString("UTF-8");
				} finally {
					input.close();
				}
				} finally {
					// The outer finally disconnects whether writing or reading succeeded or threw.
					conn.disconnect();
				}
			}
		} catch (MalformedURLException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}
		return result;
	}
	
	/**
	 * Scales the bitmap to exactly 640 by 480, whatever its aspect ratio, encodes it as JPEG at
	 * quality 100 and posts the bytes to getpicstrnew; returns the response text, or null after an
	 * IOException. Like postFile, it blocks and belongs off the main thread.
	 */
	public static String postHead(Bitmap bitmap) {
		String result = null;
		String requestURL = getpicstrnew;
		String contenttype = "image/JPEG";
		// Declared outside the try, starting null, so the finally can tell whether openConnection
		// was reached before it disconnects.
		HttpURLConnection conn = null;
		try {
			URL url = new URL(requestURL);
			conn = (HttpURLConnection) url.openConnection(); //url打开链接
			conn.setReadTimeout(TIME_OUT); // 设置超时的时间  
			conn.setConnectTimeout(TIME_OUT); // 设置链接超时的时间  
			conn.setDoInput(true); // 设置输入流    
			conn.setDoOutput(true); // 允许向服务器端写数据
			conn.setUseCaches(false);// 不允许使用缓存
			conn.setRequestMethod("POST"); // 请求方式  
            //设置请求的header
			conn.setRequestProperty("connection", "keep-alive");
			conn.setRequestProperty("Content-Type", contenttype);
			conn.setRequestProperty("Accept", "*/*");

			// Get the output stream associated with the connection
			Bitmap bmpCompressed = Bitmap.createScaledBitmap(bitmap, 640, 480,true);
			// The image is encoded into memory first so that its exact byte count is known before
			// the Content-Length header is set.
			ByteArrayOutputStream bos = new ByteArrayOutputStream();
			bmpCompressed.compress(Bitmap.CompressFormat.JPEG, 100, bos);
			byte[] data = bos.toByteArray();

			int len = data.length;
			// Has to be set here, before getOutputStream connects, because request headers can no
			// longer be changed once the connection is open.
			conn.setRequestProperty("Content-Length", len+"");

			DataOutputStream dos = new DataOutputStream(conn.getOutputStream());
			
			dos.write(data);
			dos.flush();
			dos.close();
			// The status is read only for the log; the success line is logged whatever it is, and
			// an error status surfaces as an IOException from getInputStream.
			int res = conn.getResponseCode();
			Log.e(TAG, "response code:" + res);
			Log.e(TAG, "request success");
			InputStream input = conn.getInputStream();
			java.io.ByteArrayOutputStream responseBytes = new java.io.ByteArrayOutputStream();
			for (int ss; (ss = input.read()) != -1;) {
				responseBytes.write(ss);
			}
			input.close();
			result = responseBytes.toString("UTF-8");
			Log.e(TAG, "result : " + result);

		} catch (MalformedURLException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		} finally {
			if (conn != null) {
				conn.disconnect();
			}
		}
		return result;
	}

	/**
	 * Same scaling, JPEG encoding and headers as postHead, but the bytes go to getworkerstrnew.
	 */
	public static String postWorkImg(Bitmap bitmap) {
		String result = null;
		String requestURL = getworkerstrnew;
		String contenttype = "image/JPEG";

		try {
			URL url = new URL(requestURL);
			HttpURLConnection conn = (HttpURLConnection) url.openConnection(); //url打开链接
			conn.setReadTimeout(TIME_OUT); // 设置超时的时间  
			conn.setConnectTimeout(TIME_OUT); // 设置链接超时的时间  
			conn.setDoInput(true); // 设置输入流    
			conn.setDoOutput(true); // 允许向服务器端写数据
			conn.setUseCaches(false);// 不允许使用缓存
			conn.setRequestMethod("POST"); // 请求方式  
            //设置请求的header
			conn.setRequestProperty("connection", "keep-alive");
			conn.setRequestProperty("Content-Type", contenttype);
			conn.setRequestProperty("Accept", "*/*");

			// Get the output stream associated with the connection
			Bitmap bmpCompressed = Bitmap.createScaledBitmap(bitmap, 640, 480,true);
			ByteArrayOutputStream bos = new ByteArrayOutputStream();
			bmpCompressed.compress(Bitmap.CompressFormat.JPEG, 100, bos);
			byte[] data = bos.toByteArray();

			int len = data.length;
			conn.setRequestProperty("Content-Length", len+"");

			DataOutputStream dos = new DataOutputStream(conn.getOutputStream());
			
			dos.write(data);
			dos.flush();
			// As in postHead, the status is fetched before the body and logged without being
			// checked.
			int res = conn.getResponseCode();
			Log.e(TAG, "response code:" + res);
			Log.e(TAG, "request success");
			InputStream input = conn.getInputStream();
			java.io.ByteArrayOutputStream responseBytes = new java.io.ByteArrayOutputStream();
			for (int ss; (ss = input.read()) != -1;) {
				responseBytes.write(ss);
			}
			result = responseBytes.toString("UTF-8");
			Log.e(TAG, "result : " + result);

		} catch (MalformedURLException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}
		return result;

	}

	/**
	 * Same as postWorkImg except that the endpoint is getimstrnew.
	 */
	public static String postImImg(Bitmap bitmap) {
		String result = null;
		String requestURL = getimstrnew;
		String contenttype = "image/JPEG";

		try {
			URL url = new URL(requestURL);
			HttpURLConnection conn = (HttpURLConnection) url.openConnection(); //url打开链接
			conn.setReadTimeout(TIME_OUT); // 设置超时的时间  
			conn.setConnectTimeout(TIME_OUT); // 设置链接超时的时间  
			conn.setDoInput(true); // 设置输入流    
			conn.setDoOutput(true); // 允许向服务器端写数据
			conn.setUseCaches(false);// 不允许使用缓存
			conn.setRequestMethod("POST"); // 请求方式  
            //设置请求的header
			conn.setRequestProperty("connection", "keep-alive");
			conn.setRequestProperty("Content-Type", contenttype);
			conn.setRequestProperty("Accept", "*/*");

			// Get the output stream associated with the connection
			Bitmap bmpCompressed = Bitmap.createScaledBitmap(bitmap, 640, 480,true);
			ByteArrayOutputStream bos = new ByteArrayOutputStream();
			bmpCompressed.compress(Bitmap.CompressFormat.JPEG, 100, bos);
			byte[] data = bos.toByteArray();

			int len = data.length;
			conn.setRequestProperty("Content-Length", len+"");

			DataOutputStream dos = new DataOutputStream(conn.getOutputStream());
			
			dos.write(data);
			dos.flush();
			int res = conn.getResponseCode();
			Log.e(TAG, "response code:" + res);
			Log.e(TAG, "request success");
			InputStream input = conn.getInputStream();
			java.io.ByteArrayOutputStream responseBytes = new java.io.ByteArrayOutputStream();
			for (int ss; (ss = input.read()) != -1;) {
				responseBytes.write(ss);
			}
			result = responseBytes.toString("UTF-8");
			Log.e(TAG, "result : " + result);

		} catch (MalformedURLException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}
		return result;

	}
	
	/**
	 * Escapes text for use inside a JSON string literal: a double quote or backslash gets a
	 * leading backslash, and each character below 0x20 becomes a backslash, the letter u and four
	 * lowercase hex digits. For example a"b becomes a\"b, and a tab, code 9, becomes that prefix
	 * plus 0009. Characters from 0x20 up, non-ASCII included, are copied unchanged.
	 */
	public static String escapeJson(String s) {
		// Null comes back as null, so a caller that concatenates the result writes the text null.
		if (s == null) {
			return null;
		}
		StringBuilder sb = new StringBuilder();
		for (int i = 0; i < s.length(); i++) {
			char c = s.charAt(i);
			if (c == '"' || c == '\\') {
				sb.append('\\').append(c);
			} else if (c < 0x20) {
				// %04x zero-pads to four digits, so code 31 becomes 001f.
				sb.append(String.format("\\u%04x", (int) c));
			} else {
				sb.append(c);
			}
		}
		return sb.toString();
	}

	/**
	 * Builds a plain-text message payload with type, text and time; only text is escaped, while
	 * timestamp is inserted as given.
	 */
	public static String getPlain(String text, String timestamp){
		return "{\"type\": \"plain\"," +
				"\"text\":  \"" + escapeJson(text) + "\"," +
				"\"time\":  \"" + timestamp + "\"}";
	}
	
	/**
	 * url, duration and timestamp are inserted unescaped; duration is a String, so it is quoted
	 * like the other values.
	 */
	public static String getSound(String url, String duration, String timestamp){
		return "{\"type\": \"sound\"," +
				"\"url\":  \"" + url + "\"," +
				"\"duration\":  \"" + duration + "\"," +
				"\"time\":  \"" + timestamp + "\"}";
	}
	
	/**
	 * Same layout as getSound without the duration field.
	 */
	public static String getPicture(String url, String timestamp){
		return "{\"type\": \"picture\"," +
				"\"url\":  \"" + url + "\"," +
				"\"time\":  \"" + timestamp + "\"}";
	}


	
    /** 正则查找替换   
     * @param strFrom 要查找的正则  
     * @param strTo 替换成的内容  
     * @param strTarget 目标字符串  
     * @return 替换后的字符串，未匹配时返回原字符串  
     */    
    public static String eregi_replace(String strFrom, String strTo, String strTarget)    
    {       
       // The (?i) prefix makes the whole pattern case-insensitive: strFrom abc, strTo x and target
       // ABCabc give xx.
       String strPattern = "(?i)"+strFrom;    
       Pattern p = Pattern.compile(strPattern);       
       Matcher m = p.matcher(strTarget);       
       // find only decides whether to return strTarget itself; replaceAll compiles the pattern
       // again. strTo is a replacement string, so a dollar sign or backslash in it is read as a
       // group reference or an escape.
       if (m.find()){           
           return strTarget.replaceAll(strPattern, strTo);    
       }      
       else{    
           return strTarget;    
       }    
    } 
    
 // 读取版本号数据  
    public static String checkUpApk(Handler handler) {  
    	// Fetches the text at uriAPI with a plain GET and strips its line breaks; on status 200 it
    	// posts the text to handler as a Message with what 0 and also returns it. Any other
    	// status, any exception or a null handler ends in null with no message sent. On the
    	// Android main thread the network call is refused, and the general catch turns that into
    	// null as well.
    	String uriAPI = "http://203.0.113.10:801/WebService.asmx/VersionNum";   
    	try     
    	{     
    		// HttpURLConnection, so that the JVM's proxy settings route the call
    		HttpURLConnection conn = (HttpURLConnection) new URL(uriAPI).openConnection();
    		// 若状态码为200 ok  
    		String strResult = "";   
    		// getResponseCode is what actually sends the GET, using the connection's default
    		// request method.
    		if (conn.getResponseCode() == 200)     
    		{     
    			// 取出响应字符串     
    			InputStream in = conn.getInputStream();
    			ByteArrayOutputStream bos = new ByteArrayOutputStream();
    			try {
    				// Buffers the body byte by byte so that it is decoded only once, with CHARSET,
    				// after all of it has arrived.
    				for (int n; (n = in.read()) != -1;) {
    					bos.write(n);
    				}
    			} finally {
    				in.close();
    				// The connection is released as soon as the body is buffered, so the later
    				// steps work only on the bytes already read.
    				conn.disconnect();
    			}
    			String strRetu = bos.toString(CHARSET);     
    	        // The alternatives are real CR and LF characters in the Java string; CR LF is
    	        // tried first, so the pair is removed in one match. A body of 1.2 followed by CR
    	        // LF becomes 1.2.
    	        strResult = eregi_replace("(\r\n|\r|\n|\n\r)", "", strRetu);    
    			Log.e(TAG,"checkUpApk"+strResult);
    			// what 0 is the only code sent; the receiving Handler finds the stripped text in
    			// obj.
    			Message msg = new Message();
				msg.what = 0;
				msg.obj = strResult;
				handler.sendMessage(msg);
    			return strResult;
    		}else{  
    			
    			// Calling getResponseCode again returns the status already received instead of
    			// repeating the request.
    			Log.e(TAG,"checkUpApk"+conn.getResponseCode());
    			conn.disconnect();
    		}  
    	} catch (IOException e) {     
    		Log.e(TAG,"checkUpApk Error Response: "+ e.toString()); 
    		e.printStackTrace();     
    	} catch (Exception e) {     
    		Log.e(TAG,"checkUpApk Error Response: "+ e.toString()); 
    		e.printStackTrace();     
    	}  
    	return null;
    } 

}
