/*
 * Static helpers for an Android SIP client built on the Linphone core: they place, accept and end
 * calls, refresh SIP registration, send chat messages, hash strings, load asset images, look up
 * resource ids by reflection and keep a few user settings in SharedPreferences. Most call helpers
 * first ask LinphoneManager.getLcIfManagerNotDestroyedOrNull() for the core and do nothing when it
 * returns null. callback reads the base URL, user name and per-request values from
 * SharedPreferences and hands one request to HttpUtils with a listener picked by request type, so
 * those preferences must be saved before it runs. Two pieces of static state are shared across
 * calls: one reused Toast and one Timer for delayed re-registration.
 */
package com.dortador.sdk.utils;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.provider.Settings;
import android.text.TextUtils;
import android.widget.Toast;

import com.dortador.sdk.Consts;
import com.dortador.sdk.HttpRespListener;
import com.dortador.sdk.LinphoneService;
import com.dortador.sdk.DortadorManager;
import com.dortador.sdk.view.AlertDialog;

import java.io.IOException;
import java.io.InputStream;
import java.lang.reflect.Field;
import java.security.MessageDigest;
import java.util.HashMap;
import java.util.Map;
import java.util.Timer;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.linphone.CallManager;
import org.linphone.LinphoneManager;
import org.linphone.LinphoneUtils;
import org.linphone.core.LinphoneAddress;
import org.linphone.core.LinphoneCall;
import org.linphone.core.LinphoneCallParams;
import org.linphone.core.LinphoneChatMessage;
import org.linphone.core.LinphoneChatRoom;
import org.linphone.core.LinphoneCore;
import org.linphone.core.LinphoneCoreException;
import org.linphone.core.LinphoneProxyConfig;
import org.linphone.mediastream.Log;
import org.linphone.tools.BooleanUtil;

public class ToolsUtil {

	/**
	 * One Toast shared by every toast() call; it is created on first use with that call's Context
	 * and afterwards only given new text, so repeated calls update one toast instead of making new
	 * ones.
	 */
	private static Toast toast;

	/**
	 * Private so the class is used only through its static members.
	 */
	private ToolsUtil() {

	}

	/**
	 * Returns the MD5 digest of str as 32 lowercase hex characters, or null if anything in the try
	 * throws, including a null str. The input bytes come from str.getBytes(), so the platform
	 * default charset decides what is hashed.
	 */
	public final static String MD5(String str) {
		char[] hexChar = { '0', '1', '2', '3', '4', '5', '6', '7', '8', '9',
				'a', 'b', 'c', 'd', 'e', 'f' };
		try {
			byte[] btInput = str.getBytes();
			MessageDigest mdInst = MessageDigest.getInstance("MD5");
			mdInst.update(btInput);
			byte[] mdResult = mdInst.digest();
			int mdLen = mdResult.length;
			char[] str1 = new char[mdLen * 2];
			int k = 0;
			for (byte byte0 : mdResult) {
				// The signed byte is widened to int before >>>, so the & 0xf mask keeps only the
				// high nibble; e.g. byte 0xAB (-85) gives indexes 10 and 11, producing "ab".
				str1[k++] = hexChar[byte0 >>> 4 & 0xf];
				str1[k++] = hexChar[byte0 & 0xf];
			}
			return new String(str1);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return null;
	}
	
	/**
	 * 是否接受摄像头视频数据更新
	 */
	public static boolean acceptCallUpdate() {
		// Returns true only when a current call exists and acceptCallUpdate did not throw; no core
		// or no current call gives false.
		boolean result = false;
		if (LinphoneManager.getLcIfManagerNotDestroyedOrNull() != null) {
			LinphoneCall call = LinphoneManager.getLc().getCurrentCall();
			if (call != null) {
				try {
					// Works on a copy of the call's current params; video is switched on in that
					// copy, and enabled in the core, only when the remote side's params have video
					// enabled.
					LinphoneCallParams params = call.getCurrentParamsCopy();
					if (params != null) {
						if (call.getRemoteParams() != null && call.getRemoteParams().getVideoEnabled()) {
							params.setVideoEnabled(true);
							LinphoneManager.getLc().enableVideo(true, true);
						}
					}
					// Reached even when the copy is null, in which case the update is accepted
					// with null params.
					LinphoneManager.getLc().acceptCallUpdate(call, params);
					result = true;
				} catch (LinphoneCoreException e) {
					e.printStackTrace();
				}
			}
		}
		return result;
	}

	/**
	 * 数据回调处理
	 * 
	 * @param requestType
	 *            1门锁jing状态回调 2开门密码返回，,3,房屋信息 4获取子账号、通讯录 5设置子账,6、7添加或删除子账户
	 *            ，8设置被呼号码 ,9免打扰,16是否可以绑定
	 * @param token
	 *            用户token
	 * @param dealTime
	 *            处理时间
	 */

	public static void callback(Context context, int requestType, String token,
			long dealTime) {
		// A non-empty token is saved before the request is built, but the token header below uses
		// the passed value even when it is empty. A zero dealTime leaves the stored time
		// unchanged.
		if (!TextUtils.isEmpty(token)) {
			SharedPreferencesUtil.saveData(context,
					"dortador_user_token_key", token);
		}
		if (dealTime != 0) {
			SharedPreferencesUtil.saveData(context,
					"dortador_deal_time", dealTime);
		}

		// Without a stored base URL or user name nothing is sent, though the token and time saved
		// above stay saved.
		String baseUrl = SharedPreferencesUtil.getTwoUrl(context);
		if (TextUtils.isEmpty(baseUrl))
			return;
		String userName = SharedPreferencesUtil.getUserName(context);
		if (TextUtils.isEmpty(userName))
			return;
		// These headers are used by every branch except the open-lock and lock-password cases,
		// which pass the token and user name as separate arguments.
		Map<String, String> headers = new HashMap<String, String>();
		headers.put("token", token);
		headers.put("username", userName);
		// A request type matching no case falls out of the switch and sends nothing.
		switch (requestType) {
		case Consts.OPEN_LOCK_CODE: // 门锁jing状态回调
			// Apart from the token and user name, every argument for the lock request is read from
			// preferences saved elsewhere.
			String domain = SharedPreferencesUtil.getDomainSn(context);
			String type = SharedPreferencesUtil.getType(context);
			String audio_sn = SharedPreferencesUtil.getToSipNumber(context);
			HttpUtils.openDoorLock(context, baseUrl, token, userName,
					domain, type, audio_sn, null, new OpenDoorLockListener(context));
			break;
		case Consts.PASSWORD_OPEN_LOCK_CODE: // 开门密码返回
			String toSipNumber = SharedPreferencesUtil.getToSipNumber(context);
			HttpUtils.getOpenLockPassword(baseUrl, token, userName,
					toSipNumber, new OpenLockPasswordListener(context));
			break;
		case Consts.HOUSE_MESSAGE_CODE: // 房屋信息
			String neighbor_id = SharedPreferencesUtil
					.getUserNeigborId(context);
			// The key is spelled neigbor_id, like the preference getter, and type is fixed at "1".
			Map<String, String> params = new HashMap<String, String>();
			params.put("username", userName);
			params.put("neigbor_id", neighbor_id);
			params.put("type", "1");

			HttpUtils.getHouseMessage(context, baseUrl, headers, params,
					new HouseMessageListener(context));
			break;
		case Consts.CHILD_ACCOUNTS_CODE: // 获取子账号、通讯录
			String house_id3 = SharedPreferencesUtil.getDataString(context,
					"dortador_house_id_key");
			Map<String, String> params3 = new HashMap<String, String>();
			params3.put("username", userName);
			params3.put("house_id", house_id3);

			HttpUtils.getSubAccount(context, baseUrl, headers, params3,
					new SubAccountListener(context));
			break;

		case Consts.ADD_SUBACCOUNT_CODE: // 设置子账号
			String house_id2 = SharedPreferencesUtil.getDataString(context,
					"dortador_house_id_key");
			Map<String, String> params2 = new HashMap<String, String>();
			params2.put("username", userName);
			params2.put("house_id", house_id2);
			// Sub-account number and alias come from preferences that must be written before this
			// request type is passed in.
			params2.put("sub_account", SharedPreferencesUtil.getDataString(
					context,
					"dortador_add_account_number_key"));
			// This case always sends is_add "true", unlike the edit and delete cases below, which
			// read a stored flag.
			params2.put("is_add", "true");
			params2.put("alias", SharedPreferencesUtil.getDataString(context,
					"dortador_add_account_alias_key"));

			HttpUtils.setSubAccount(context, baseUrl, headers, params2,
					new AddSubAccountListener(context));
			break;
		// Edit and delete share one branch; the action sent depends only on the stored flag, not
		// on which of the two codes was passed.
		case Consts.EDIT_SUBACCOUNT_CODE: // 添加或删除子账号
		case Consts.DELETE_SUBACCOUNT_CODE:
			String house_id4 = SharedPreferencesUtil.getDataString(context,
					"dortador_house_id_key");
			Map<String, String> params4 = new HashMap<String, String>();
			params4.put("username", userName);
			params4.put("house_id", house_id4);
			params4.put("sub_account", SharedPreferencesUtil.getDataString(
					context,
					"dortador_add_account_number_key"));
			params4.put("alias", SharedPreferencesUtil.getDataString(context,
					"dortador_add_account_alias_key"));
			// The stored flag is inverted on the wire: true sends is_add "false" (remove) and
			// false sends "true" (add). The same isDelete value is passed to SetSubAccountListener,
			// so both must agree.
			boolean isDelete = (Boolean) SharedPreferencesUtil.getData(context,
					"dortador_is_add_account_key", false);
			if (isDelete) { // 删除
				params4.put("is_add", "false");
			} else { // 添加
				params4.put("is_add", "true");
			}
			// Sent as the text "true" or "false" by string concatenation, and false when nothing
			// is stored.
			boolean isCalledNumber = (Boolean) SharedPreferencesUtil.getData(
					context, "dortador_is_called_number_key", false);
			params4.put("is_called_number", isCalledNumber + "");

			HttpUtils.setSubAccount(context, baseUrl, headers, params4,
					new SetSubAccountListener(isDelete, context));

			break;
		case Consts.SET_CALL_ACCOUNT_CODE: // 设置被呼号码
			setCallAccount(context, baseUrl, userName, headers);
			break;
		case Consts.DISTURBING_CODE: // 免打扰
			String house_id5 = SharedPreferencesUtil.getDataString(context,
					"dortador_house_id_key");
			Map<String, String> params5 = new HashMap<String, String>();
			params5.put("house_id", house_id5);
			// The stored string is forwarded as it is; this case puts no username in the params,
			// only in the headers.
			String is_disturbing = SharedPreferencesUtil.getDataString(context,
					"dortador_is_disturbing_key");
			params5.put("is_disturbing", is_disturbing);

			HttpUtils.setDisturbing(context, baseUrl, headers, params5,
					new DisturbingListener(context));
			break;
		case Consts.IS_CAN_BINDING_CODE: // 是否可以绑定
			String path = SharedPreferencesUtil.getDataString(context,
					"dortador_in_path_key");
			String neigborName = SharedPreferencesUtil.getDataString(context,
					"dortador_nei_name_key");
			String userId = SharedPreferencesUtil.getDataString(context,
					"dortador_user_id_key");
			Map<String, String> params7 = new HashMap<String, String>();
			params7.put("username", userName);
			params7.put("nei_name", neigborName);
			params7.put("user_id", userId);

			// This request goes to the stored path, not to baseUrl.
			HttpUtils.getIscanBind(context, path, headers, params7,
					new IsCanBindListener(context));
			break;
		}
	}
	
	/**
	 * 判断手机号码是否合理
	 */
	public static boolean checkPhone(String phoneNums) {
		/*
		 * 判断电话号码格式
		 * 第一位数肯定是1 ,第二位数必须是 3或者4或者5或者 8或者7 . 第三到第十一位可以是0-9的任何数字
		 */
		String str = "^1[3|4|5|7|8|][0-9]{9}$";
		// Matches a whole 11-digit string starting with 1 and a listed second digit; e.g.
		// 13812345678 matches, while 12812345678 and any 12-digit number do not. A null argument
		// makes matcher throw.
		Pattern p = Pattern.compile(str);
		Matcher m = p.matcher(phoneNums);
		return m.matches();
	}
	
	/**
	 * 加载assets文件资源
	 */
	public static Bitmap getBitmap4Assets(Context context, String fileName){
		// The file is read through the class loader of the Context's class, so it must sit under
		// assets/ on that class path. A missing file gives a null stream, for which decodeStream
		// returns null.
		InputStream ips = context.getClass().getClassLoader().getResourceAsStream("assets/" + fileName);
		try {
			return BitmapFactory.decodeStream(ips);
		} finally {
			closeQuietly(ips);
		}
	}

	/**
	 * Closes in when it is non-null and only logs an IOException, so it can be called from finally
	 * blocks without replacing the caller's result or exception.
	 */
	private static void closeQuietly(InputStream in) {
		if (in != null) {
			try {
				in.close();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
	}
	
	/**
	 * 加载assets文件资源
	 */
	public static Drawable getDrawable4Assets(Context context, String fileName){
		InputStream ips = context.getClass().getClassLoader().getResourceAsStream("assets/" + fileName);
		Bitmap bmp;
		try {
			bmp = BitmapFactory.decodeStream(ips);
		} finally {
			closeQuietly(ips);
		}
		// The decoded bitmap is wrapped even when it is null, so a missing asset still yields a
		// drawable object.
		return new BitmapDrawable(bmp);
	}
	
	/**
	 * 获取传进来字符串 最后两位
	 */
	public static String getEndTwoLength(String str){
		// Returns "" for null or empty input, the whole string when it has one or two chars, and
		// otherwise the last two; e.g. "10086" gives "86".
		String neibSn = "";
		if(!TextUtils.isEmpty(str)){
			if(str.length() > 2){
				neibSn = str.substring(str.length() - 2, str.length());
			} else {
				neibSn = str;
			}
		}
		
		return neibSn;
	}
	
	/**
	 * 拨打到sip开门权限
	 */
	public static void goToOpenDoor(Context context, Map<String, String> variableValues, 
			Map<String, String> headerValues, HttpRespListener listener){
		HttpUtils.goToOpenDoor(context, variableValues, headerValues, listener);
	}
	
	/**
	 * Finds a resource id by reflection on the app's generated R class: it picks the nested class
	 * whose name after $ equals className, e.g. "layout" for R$layout, and reads its static int
	 * field resName. Returns 0 when R, the nested class or the field is not found.
	 */
	public static int getIdByName(Context context,String className,String resName){      
        String packageName = context.getPackageName(); 
        int id = 0;
        Class r = null;
        Class cls[] = null;
        try{
            // R is looked up under context.getPackageName(), so resources generated under a
            // different package are not found.
            r = Class.forName(packageName + ".R");         
            cls = r.getClasses();       
        }catch(ClassNotFoundException e){
            e.printStackTrace();
            return id;
        }
        Class desireClass = null;         
        for(int i = 0; i < cls.length;i++){
            // Nested class names look like pkg.R$layout; splitting on $ and taking index 1 gives
            // "layout".
            if(cls[i].getName().split("\\$")[1].equals(className)){
                desireClass = cls[i];
                break;
            }
        }
        if(desireClass != null){
            try{
                // The field is static, so the object passed to getInt is ignored.
                id = desireClass.getField(resName).getInt(desireClass);
            }catch(IllegalArgumentException e){
                e.printStackTrace();
            }catch(SecurityException e){
                e.printStackTrace();
            }catch(IllegalAccessException e){
                e.printStackTrace();
            }catch(NoSuchFieldException e){
                e.printStackTrace();
            }
        }
        return id;
    }
	
	/**
	 * Returns the int[] named attrName from pkg.R$styleable, taking the first field with that
	 * name, or null when the class or field is missing or any reflection error is thrown.
	 */
	public static int[] getStyleableIntArray(Context context, String attrName) {
		try {
			Class<?> myCls = Class.forName(context.getPackageName() + ".R$styleable");
			for (Field f : myCls.getFields()) {
				if (f.getName().equals(attrName)) {
					return (int[]) f.get(null);
				}
			}
		} catch (Throwable t) {
			t.printStackTrace();
		}

		return null;
	}
	
	/**
	 * 账户获取token
	 */
	public static void getToken(Context context,
			String userName, String upwd, String imei, String osVersion, HttpRespListener listener){
		HttpUtils.getToken(context, userName, upwd, imei, osVersion, listener);
	}
	
	/**
	 * Used only by the one-argument refreshRegisters; it is replaced on each restart so the
	 * previous timer can be cancelled.
	 */
	private static Timer timer = null;
	
	/**
	 * 刷新注册
	 */
	public static void refreshRegisters(Context context){
		// With a live core the registration is just refreshed. Without one, if the service still
		// reports ready, calling is turned off and ReRegisterTask runs 1500 ms later; otherwise
		// calling is turned on at once. A null context or no network does nothing.
		if(context != null && ToolsUtil.isNetworkConnected(context)){
			if(LinphoneManager.getLcIfManagerNotDestroyedOrNull() != null){
				Log.i("sip刷新註冊");
				LinphoneManager.getLc().refreshRegisters();
			} else {
				System.gc();
				if(LinphoneService.isReady()){
					Log.i("关闭，重新注册");
					DortadorManager.getInstance().turnOffCall(context);
					if(timer == null){
						timer = new Timer(); 
					} else {
						// Cancelling the old timer drops a ReRegisterTask that has not run yet, so
						// several quick calls lead to one delayed restart.
						timer.cancel();
						timer = new Timer(); 
					}
					timer.schedule(new ReRegisterTask(context), 1500);
				} else {
					Log.i("重新注册");
					DortadorManager.getInstance().turnOnCall(context);
				}
			}    
			
		}
	}

	/**
	 * 刷新注册
	 */
	public static void refreshRegisters(Context context, Class<? extends LinphoneService> clazz){ 
		// Same flow as the overload above with a caller-chosen service class, but each restart
		// schedules on a new Timer that is not kept, so quick repeated calls can each run a
		// CallSwitchTask. A null context counts as no network.
		if(ToolsUtil.isNetworkConnected(context)){
			if(LinphoneManager.getLcIfManagerNotDestroyedOrNull() != null){
				Log.i("刷新註冊");
				LinphoneManager.getLcIfManagerNotDestroyedOrNull().refreshRegisters();
			} else {
				if(LinphoneService.isReady()){
					Log.i("关闭，重新注册");
					DortadorManager.getInstance().turnOffCall(context, clazz);
					new Timer().schedule(new CallSwitchTask(context, 
							clazz), 1500);  
				} else {
					Log.i("重新注册");
					DortadorManager.getInstance().turnOnCall(context, clazz);
				}
			}    
			
		}
	}

	/**
	 * 拨打电话
	 */
	public static void outgoingCall(Context context, String toNumber, Intent intent){
		// An empty number returns at once. When acceptCallIfIncomingPending returns true no call
		// is placed and no activity is started; otherwise a new call goes out and the intent is
		// started if both context and intent are given.
		if (TextUtils.isEmpty(toNumber)) {
			Log.e("toSip is null");
			return;
		}
		if(LinphoneManager.getLcIfManagerNotDestroyedOrNull() != null) {
			try {
				if (!LinphoneManager.getInstance().acceptCallIfIncomingPending()) {
					LinphoneManager.getInstance().newOutgoingCall(toNumber, "");
					 if(context != null && intent != null){
						 // FLAG_ACTIVITY_NEW_TASK lets startActivity work from a Context that is
						 // not an Activity, such as a service.
						 intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
						 context.startActivity(intent);
					 }
				}
			} catch (LinphoneCoreException e) {
				e.printStackTrace();
			}
			
		}
	}

	/**
	 * 拨打电话
	 */
	public static void outgoingCall(Context context, String toNumber, Intent intent, String defaultNumber){
		if (TextUtils.isEmpty(toNumber)) {
			Log.e("toSip is null");
			return;
		}
		if(LinphoneManager.getLcIfManagerNotDestroyedOrNull() != null) {
			try {
				if (!LinphoneManager.getInstance().acceptCallIfIncomingPending()) {
					// Same as the overload above, except that defaultNumber is passed on to
					// newOutgoingCall.
					LinphoneManager.getInstance().newOutgoingCall(toNumber, "", defaultNumber);
					if(context != null && intent != null) {
						intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
						context.startActivity(intent);
					}
				}
			} catch (LinphoneCoreException e) {
				e.printStackTrace();
			}

		}
	}

	/**
	 * 关闭接听电话
	 */
	public static void hangUp() {
		// Ends the current call if there is one, otherwise the conference if one is active,
		// otherwise all calls; nothing happens without a core.
		LinphoneCore lc = LinphoneManager.getLcIfManagerNotDestroyedOrNull();
		if (lc != null) {
			LinphoneCall currentCall = lc.getCurrentCall();

			if (currentCall != null) {
				lc.terminateCall(currentCall);
			} else if (lc.isInConference()) {
				lc.terminateConference();
			} else {
				lc.terminateAllCalls();
			}
		}
	}

	/**
	 * 是否已注册到sip服务器
	 */
	public static boolean isRegistration() {
		// False when there is no core or no default proxy config.
		LinphoneCore lc = LinphoneManager.getLcIfManagerNotDestroyedOrNull();
		if (lc != null) {
			LinphoneProxyConfig proxyConfig = lc.getDefaultProxyConfig();
			if (proxyConfig != null) {
				return proxyConfig.isRegistered();
			}
		}
		return false;
	}

	/**
	 * Use sip uri if available, prefix by sip: if needed
	 */
	public static String makeValidSipUri(String newUri) {
		if (TextUtils.isEmpty(newUri))
			return "";
		if (newUri.startsWith("sip:") || newUri.startsWith("sips:")) {
			// First case, user entered a valid sip uri
			newUri = newUri.replace("#", "%23");
		} else if (newUri.startsWith("tel:")) {
			// Second case, user entered a valid tel uri
		} else if (newUri.contains("@")) {
			// Third case, if user may have entered a sip uri but
			// without sips: or sip: prefix
			newUri = String.format("sip:%s", newUri);
		} else {
			// Otherwise we assume that user entered part of a sip uri with only
			// username, and complete it with the default proxy domain
			String username = "";
			String domain = "";
			LinphoneCore lc = LinphoneManager
					.getLcIfManagerNotDestroyedOrNull();
			// With no core or no default proxy config the domain stays "", so the result ends in
			// "@".
			if (lc != null && lc.getDefaultProxyConfig() != null) {
				domain = lc.getDefaultProxyConfig().getDomain();
			}
			username = newUri.replace(" ", "");
			username = username.replace("(", "");
			username = username.replace(")", "");
			username = username.replace("-", "");
			username = username.replace("#", "%23");
			// A domain stored with a scheme is cut after its first colon, so the scheme is not
			// doubled in the result.
			if (domain != null && (domain.startsWith("sip:") || domain.startsWith("sips:"))) {
				domain = domain.substring(domain.indexOf(":") + 1);
			}
			newUri = String.format("sip:%s@%s", username, domain);
		}
		return newUri;
	}

	/**
	 * 拨打电话
	 * @param toNumber
	 * @param displayedName
	 */
	public static boolean outgoingCall(String toNumber, String displayedName, boolean isVideo) {
		// Returns true only after inviteAddress returns without throwing; it returns false for an
		// empty number, no core, acceptCallIfIncomingPending returning true, a refused self call,
		// an address that fails to parse, or an unreachable network.
		boolean result = false;
		if (TextUtils.isEmpty(toNumber)) {
			Log.e("toSip is null");
			return result;
		}

		try {
			LinphoneCore lc = LinphoneManager
					.getLcIfManagerNotDestroyedOrNull();
			if (lc == null)
				return result;
			if (!LinphoneManager.getInstance().acceptCallIfIncomingPending()) {
				LinphoneAddress address;
				try {
					address = lc
							.interpretUrl(makeValidSipUri(toNumber));
					LinphoneProxyConfig dfProxyCfg = lc
							.getDefaultProxyConfig();

					// When the forbid-self-call flag is on, calling the default proxy's own
					// identity is refused; the check is an exact string match against the URI-only
					// form of the address.
					if (BooleanUtil.getInstance().isForbid_self_call() && dfProxyCfg != null
							&& address.asStringUriOnly().equals(
									dfProxyCfg.getIdentity())) {
						return result;
					}
				} catch (LinphoneCoreException e) {
					e.printStackTrace();
					return result;
				}
				address.setDisplayName(LinphoneUtils.string2CodePoint(displayedName));
				boolean isLowBandwidthConnection;
				// Without a running service instance the link is treated as low bandwidth; that
				// flag and isVideo decide the invite options.
				if (LinphoneService.getInstance() != null){
					isLowBandwidthConnection = !LinphoneUtils
							.isHightBandwidthConnection(LinphoneService.getInstance()
									.getApplicationContext());
				} else {
					isLowBandwidthConnection = true;
				}
				if(lc.isNetworkReachable()){
					try {
						if (isVideo) {
							CallManager.getInstance().inviteAddress(address,
									true, isLowBandwidthConnection);
						} else {
							CallManager.getInstance().inviteAddress(address,
									false, isLowBandwidthConnection);
						}
						result = true;
					} catch (Exception e) {
						e.printStackTrace();
					}
				} else {
					Log.d("Error: Network is unreachable");
				}

			}
		} catch (LinphoneCoreException e1) {
			e1.printStackTrace();
		}

		return result;
	}
	
	
	/**
     * 检查网络是否可用
     */
	public static boolean isNetworkConnected(Context context) {
		// A connection that is still connecting counts as connected; a null context or any
		// exception gives false.
		if (context == null) {
			return false;
		}
		try {
			ConnectivityManager manger = (ConnectivityManager) context
					.getSystemService(Context.CONNECTIVITY_SERVICE);
			NetworkInfo info = manger.getActiveNetworkInfo();
			if (info != null && info.isConnectedOrConnecting()) {
				return true;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return false;
	}

	/**
	 * 发送消息
	 */
	public static void sendMessage(String message, String to) {
		// A message is sent only with a core, a chat room, non-empty text and a reachable network.
		// Only the unreachable case is logged, so empty text sends and logs nothing. Each send
		// gets its own new MessageStateListener.
		LinphoneCore lc = LinphoneManager.getLcIfManagerNotDestroyedOrNull();
		boolean isNetworkReachable = lc != null && lc.isNetworkReachable();
		LinphoneChatRoom chatRoom = null;
		if (lc != null) {
			chatRoom = lc.getOrCreateChatRoom(to);
		}
		if (chatRoom != null && !TextUtils.isEmpty(message) && isNetworkReachable) {
			chatRoom.sendMessage(chatRoom.createLinphoneChatMessage(message), new MessageStateListener());
		} else if (!isNetworkReachable) {
			Log.e("没有网络,消息发送失败...");
		}
	}

	/**
	 * 发送消息，listener为空时使用默认的状态监听
	 */
	public static void sendMessage(String message, String to, LinphoneChatMessage.StateListener listener) {
		// Same checks as the overload above; a null listener is replaced by a new
		// DefaultMessageStateListener.
		LinphoneCore lc = LinphoneManager.getLcIfManagerNotDestroyedOrNull();
		boolean isNetworkReachable = lc != null && lc.isNetworkReachable();
		LinphoneChatRoom chatRoom = null;
		if (lc != null) {
			chatRoom = lc.getOrCreateChatRoom(to);
		}
		if (chatRoom != null && !TextUtils.isEmpty(message) && isNetworkReachable) {
			LinphoneChatMessage chatMessage = chatRoom.createLinphoneChatMessage(message);
			if (listener != null) {
				chatRoom.sendMessage(chatMessage, listener);
			} else {
				chatRoom.sendMessage(chatMessage, new DefaultMessageStateListener());
			}
		} else if (!isNetworkReachable) {
			Log.e("没有网络,消息发送失败...");
		}
	}
	
	/**
	 * 设置声音
	 */
	public static void setAllowRinging(Context context, boolean allowRinging){
		SharedPreferencesUtil.setAllowRinging(context, allowRinging);
	}
	
	/**
	 * 设置震动
	 */
	public static void setAllowVibrate(Context context, boolean allowVibrate){
		SharedPreferencesUtil.setAllowVibrate(context, allowVibrate);
	}
	
	/**
	 * 设置视频清晰度
	 */
	public static void setVideoDefinition(Context context, int videoDefinition){
		SharedPreferencesUtil.saveData(context, 
				"dortador_video_definition_key", videoDefinition);
	}
	
	/**
	 * 获取视频清晰度
	 */
	public static int getVideoDefinition(Context context){
		// Returns 0 when nothing is stored; the stored value must be an Integer, as
		// setVideoDefinition saves it, for the cast to succeed.
		return (Integer) SharedPreferencesUtil.getData(context, 
				"dortador_video_definition_key", 0);
	}
	
	/**
	 * 设置开关流量提醒
	 */
	public static void setFlowHint(Context context, boolean flowHint){
		SharedPreferencesUtil.saveData(context, 
				"dortador_flow_hint_key", flowHint);
	}
	
	/**
	 * 获取开关流量提醒
	 */
	public static boolean getFlowHint(Context context){
		// Defaults to true, so the hint stays on until setFlowHint turns it off.
		return (Boolean) SharedPreferencesUtil.getData(context, 
				"dortador_flow_hint_key", true);
	}
	
	/**
     * 获取手机唯一标示
     */
	public static final String getUuid(Context context) {

		// Returns the Settings.Secure ANDROID_ID for this device, or null for a null context.
		String uuid = null;

		if (context != null) {
			uuid = Settings.Secure.getString(
					context.getContentResolver(),
					Settings.Secure.ANDROID_ID);
		}
		return uuid;
	}
	
	/**
	 * Both button listeners receive the dialog instance, and the settings listener also receives
	 * the activity.
	 */
	public static void showPermissionHint(final Activity activity){
		AlertDialog dialog = new AlertDialog(activity);
		dialog.setPositiveButton(new PermissionSettingListener(activity, dialog));
		dialog.setNegativeButton(new PermissionCancelListener(dialog));
	}
	
	/**
	 * A null context shows nothing. The Context of the first call is kept inside the shared Toast
	 * and used for all later messages.
	 */
	public static void toast(Context context, String content){
		if(context != null){
			if(toast == null){
				toast = Toast.makeText(context, content, Toast.LENGTH_SHORT); 
			} else {
				toast.setText(content);
			}
			
			toast.show();
		}
	}

	/**
	 * 上传视频信息
	 * @param definition 值为720p、qvga、qcif其中之一
	 */
	public static void uploadBandwidth(String definition) {
		// Maps the definition to one bandwidth figure: 720p gives 1152, qvga 380, qcif 256, and
		// anything else, empty or null gives 512; e.g. "vga" gives 512. The same figure is set for
		// upload and download, and the name is passed unchanged to setPreferredVideoSizeByName.
		int band = 512;
		if (!TextUtils.isEmpty(definition)) {
			if (definition.equals("720p")) {
				band = 1152;
			} else if (definition.equals("qvga")) {
				band = 380;
			} else if (definition.equals("qcif")) {
				band = 256;
			}
		}

		LinphoneCore lc = LinphoneManager.getLcIfManagerNotDestroyedOrNull();
		if(lc != null){
			lc.setPreferredVideoSizeByName(definition);
			lc.setUploadBandwidth(band);
			lc.setDownloadBandwidth(band);
		}
	}

	/**
	 * Sends the called number for the stored house: the user name itself when the
	 * called-number-is-mine flag is set, otherwise the stored called number, which falls back to
	 * userName when unset. Both flags, the base URL, user name and headers go to
	 * EmergencyCallNumberListener.
	 */
	static void setCallAccount(Context context, String baseUrl, String userName,
	                           Map<String, String> headers) {
		Map<String, String> params = new HashMap<String, String>();
		params.put("username", userName);
		params.put("house_id", SharedPreferencesUtil.getDataString(context,
				"dortador_house_id_key"));

		// This reads dortador_is_called_key, not the dortador_is_called_number_key that cases 6 and 7
		// use.
		boolean isCalledNumber = (Boolean) SharedPreferencesUtil.getData(
				context, "dortador_is_called_key", false);
		boolean calledNumberIsMy = (Boolean) SharedPreferencesUtil.getData(
				context, "dortador_called_number_is_my_key", false);
		if (calledNumberIsMy) {
			params.put("called_number", userName);
		} else {
			String called_number = (String) SharedPreferencesUtil.getData(
					context,
					"dortador_called_number_key",
					userName);
			params.put("called_number", called_number);
		}

		HttpUtils.setCalledNumber(context, baseUrl, headers, params,
				new EmergencyCallNumberListener(isCalledNumber, calledNumberIsMy, context, baseUrl, userName, headers));
	}
}
