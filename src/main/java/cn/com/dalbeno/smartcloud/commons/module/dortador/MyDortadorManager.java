/*
 * goToOpenDoor is the entry point and returns early with a single empty message when a check
 * fails. Otherwise it chains asynchronous SDK calls, each started from the previous callback:
 * getDortadorToken, then getBluetoothKey, then doSearchDevice, then openDoor. State passes through
 * fields rather than parameters: isBluetoothEnable fills bluetoothAdapter, which
 * requestOpenBluetooth and openDoor read later, and goToOpenDoor replaces mUserName with the
 * logged-in phone number. Both the scan listener and the two-second timeout read mBluetoothDevice.
 * Passing isToOpen false runs the same token, key and scan chain but never calls openDoor.
 */
package cn.com.dalbeno.smartcloud.commons.module.dortador;

import android.app.Activity;
import android.bluetooth.BluetoothAdapter;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;

import cn.com.dalbeno.smartcloud.commons.R;
import cn.com.dalbeno.smartcloud.commons.entity.RespUserLogin;
import cn.com.dalbeno.smartcloud.commons.storage.PreferencesManager;
import cn.com.dalbeno.smartcloud.commons.util.NetSetting;

import com.dortador.sdk.HttpRespListener;
import com.dortador.sdk.DortadorManager;
import com.dortador.sdk.bean.TokenBean;
import com.dortador.sdk.bluetooth.BluetoothLeService;
import com.dortador.sdk.bluetooth.IBeaconbean;
import com.dortador.sdk.bluetooth.IBluetoothRespListener;
import com.dortador.sdk.bluetooth.DortadorBleOpenDoorListener;
import com.dortador.sdk.bluetooth.DortadorBluetoothManager;
import com.dortador.sdk.bluetooth.DortadorBluetoothObserver;
import com.dortador.sdk.bluetooth.DortadorBluetoothUtils;
import com.dortador.sdk.bluetooth.DortadorServiceConnection;
import com.dortador.sdk.result.BaseResult;
import com.dortador.sdk.result.TokenResult;
import com.dortador.sdk.utils.HttpUtils;
import com.dortador.sdk.utils.ToolsUtil;

import java.util.HashMap;
import java.util.Map;

/**
 * Flow: check the Android version, Bluetooth and login. Then use the cached per-phone key, or
 * fetch a token and then a key. Scan two seconds for a Dortador lock and open it. Results reach the
 * caller's Handler as MSG_OPENDOOR_* messages.
 */
public class MyDortadorManager{
	private static final String TAG = "MyDortadorManager";
	/**
	 * Only MSG_OPENDOOR_TOAST carries data, a String in msg.obj; the other codes are sent as empty
	 * messages.
	 */
	public static final int MSG_OPENDOOR_TOAST = 10001;
	public static final int MSG_OPENDOOR_LOGIN = 10002;
	public static final int MSG_OPENDOOR_ANDROID_SDK_NOT_SUPPORT = 10003;   //sdk低于4.3
	public static final int MSG_OPENDOOR_NOT_SUPPORT = 10004;   //蓝牙不可用
	public static final int MSG_OPENDOOR_SUCCESS = 10005;   //开门命令已发送
	/**
	 * Passed to startActivityForResult, so the hosting Activity's onActivityResult receives the
	 * Bluetooth enable answer under this code.
	 */
	public final static int REQUEST_ENABLE_BT = 1001;  
    /* 存放应用ID,赛翼分配 */  
    private String mKey = "YOUR_DORTADOR_KEY";  /* 存放用户手机号 */  
    /**
     * This default is overwritten in goToOpenDoor by the logged-in phone number before any token
     * or key request uses it.
     */
    private String mUserName = "13800000000";  /** 存放应用ID,赛翼分配 */  
    /**
     * mNeiborFlag is sent as the neibor_flag body field of the key request.
     */
    private String mAppId = "YOUR_DORTADOR_APP_ID";  /* 存放小区代码 */    private String mNeiborFlag = "100020";  
    private Activity mContext;  
    /**
     * Last key returned by the server; it is also persisted per phone number.
     */
    private String mBluetoothKey;  
    /* 赛翼 */  
    private BluetoothAdapter bluetoothAdapter;  
    /**
     * Reset to null at the start of each search and set by the scan listener; the timeout reads it
     * to decide whether to report that nothing was found.
     */
    private IBeaconbean mBluetoothDevice;  
    /**
     * Held in a field so the same instance can be passed to stopScanLeDevice both by the first
     * result and by the timeout.
     */
    private BlueLeScanCallback mBlueLeScanCallback;
    /**
     * Receives every MSG_OPENDOOR_* message and also runs the scan timeout, so that check executes
     * on this handler's thread.
     */
    private Handler mHandler;   //主线程处理用
    private PreferencesManager mSpManager;
    private static final String KEY_DEALTIME = "dealtime";
    /**
     * Token and user name go into the key request's headers; user name and community flag go into
     * its body.
     */
    private static final String KEY_TOKEN = "token";
    private static final String KEY_USER_NAME = "username";
    private static final String KEY_NEIBOR_FLAG = "neibor_flag";

    public MyDortadorManager(Activity context, Handler handler) {
        this.mContext = context;
        this.mHandler = handler;
        
        mSpManager = PreferencesManager.getInstance(mContext);

    }

    /**
     * Static, so it can run before any instance exists; it initializes the SDK singleton, not this
     * object.
     */
    public static void init(Context context) {
    	DortadorManager.getInstance().initalize(context);
    }
    
    /** 
    * 判断本机手机蓝牙是否可用 
    * 
    * @return true：可用  false：不可用 
    */
    public boolean isBluetoothEnable() {
        // Also stores the adapter in the field that requestOpenBluetooth and openDoor use, which
        // is why goToOpenDoor calls this before either.
        bluetoothAdapter = BluetoothAdapter.getDefaultAdapter();
        return bluetoothAdapter != null ? bluetoothAdapter.isEnabled() : false;
    }

    /** 
    * Android版本是否可用 
    *  
    * 开锁功能要求Android版本在4.3以上 
    *  
    * @return true：可用  false：不可用 
    */
    private boolean isAndroidValid() {
        // BluetoothAdapter.LeScanCallback first exists at API level 18.
        return Build.VERSION.SDK_INT >= 18;
    }


	/**
	 * 功    能：判断蓝牙是否开启，未开启时要求用户开启蓝牙
	 */
	public void bluetoothPrepare(){
        /* 初始化蓝牙 */
        BluetoothLeService mBluetoothLeService = DortadorServiceConnection.getBluetoothLeService();
        // Starts the SDK's Bluetooth service only when its connection holder has none yet.
        if (null == mBluetoothLeService) { // 如果没有初始化，手动初始化一次
            DortadorBluetoothManager.getIntance(mContext).initBuletooth();
        }
		requestOpenBluetooth();
	}

	/**
	 * 功    能：要求用户开启蓝牙
	 */
	private void requestOpenBluetooth() {
		// bluetoothAdapter stays null until isBluetoothEnable has run; in that case no request is
		// made.
		if (bluetoothAdapter != null && !bluetoothAdapter.isEnabled()) {
			Intent enableBtIntent = new Intent(
					BluetoothAdapter.ACTION_REQUEST_ENABLE);
			if (mContext instanceof Activity) {
				mContext.startActivityForResult(enableBtIntent,
						REQUEST_ENABLE_BT);
			}
		}
	}

	/**
	 * 功    能：检查蓝牙环境，从服务器获取Token并开门
	 */
	public void goToOpenDoor(boolean isToOpen) {
		// Checks run in order and the first one that fails ends the call, so a device without
		// Bluetooth on is never asked to log in.
		RespUserLogin loginInfo = null;
		if(!isAndroidValid()) {  //4.3以下版本不支持
			mHandler.sendEmptyMessage(MSG_OPENDOOR_ANDROID_SDK_NOT_SUPPORT);
			return;
		}
		
		if(!isBluetoothEnable()) {
			mHandler.sendEmptyMessage(MSG_OPENDOOR_NOT_SUPPORT);
			return;
		}
		if (!mSpManager.isLogin()) {
			mHandler.sendEmptyMessage(MSG_OPENDOOR_LOGIN);
			return;
		} else {
			// Bluetooth was just confirmed enabled, so this mainly ensures the SDK service exists
			// before scanning.
			bluetoothPrepare(); // 检查蓝牙状态
			// 取用户手机号作为用户名
			loginInfo = mSpManager.getUserInfo();
			// With no stored login info or an empty phone number, the call ends silently with no
			// message to the handler.
			if(null != loginInfo) {
				mUserName = loginInfo.mtelephone;
				if(!TextUtils.isEmpty(mUserName)) {
					// 获取指定手机的密钥
					String bluetoothKey = mSpManager.getDortadorBluetoothKey(mUserName);
					Log.e(TAG, "goToOpenDoor: "+!TextUtils.isEmpty(bluetoothKey)+",,"+isToOpen);
					// Example: isToOpen true with a cached key skips both network requests and
					// scans at once; isToOpen false always refetches token and key.
					if(isToOpen) {		//开门
						if(TextUtils.isEmpty(bluetoothKey)) {
							Log.e(TAG, "获取赛翼令牌");
							getDortadorToken(isToOpen);
						} else {
							Log.e(TAG, "获取设备锁");
							doSearchDevice(bluetoothKey,isToOpen);
						}
					} else {	//按钮只要求获取蓝牙密钥
						getDortadorToken(isToOpen);
					}
				}
			}
		}
	}

	// 获取开门令牌
	private void getDortadorToken(final boolean isToOpen) {
		Log.e(TAG, "getDortadorToken: begin");
		// When offline, only a toast is sent; nothing retries later.
		if (!NetSetting.isConn(mContext)) {
			showToast(mContext.getString(R.string.check_net_setting));
		} else {
			Log.e(TAG, "getDortadorToken: network ok...");
			ToolsUtil.getToken(mContext, mKey, mUserName, mAppId,
					null, new HttpRespListener() {
						@Override
						public void onSuccess(int successCode,
								BaseResult response) {
							// Assumes the SDK passes a TokenResult here; any other BaseResult
							// would throw ClassCastException.
							TokenResult tokeResult = (TokenResult) response;
							TokenBean tokeBean = tokeResult.getResult();

							// 保存起始时间
							DortadorBluetoothUtils
									.setBluetoothStartTime(mContext
											.getApplicationContext(),
											System.currentTimeMillis());
							// 保存有效天数
							DortadorBluetoothUtils
									.setBluetoothExpirationTime(mContext
											.getApplicationContext(), 365);
							// The start time and the 365-day validity are saved before the key
							// request, so they are recorded even if that request fails.
							Log.e(TAG, "获取赛翼令牌_onSuccess");
							getBluetoothKey(tokeBean.getToken(),mUserName,isToOpen);
						}

						@Override
						public void onFail(int errorCode, String errorValue) { // 失败
							showToast("获取赛翼令牌" + "失败：" + errorValue);
							Log.e(TAG, "获取赛翼令牌_onFail: " + errorValue);
						}
					});
		}
	}

	// 获取赛翼蓝牙密钥
	private void getBluetoothKey(String token,final String userName,final boolean isToOpen) {
		Map<String, String> headpParams = new HashMap<>();
		headpParams.put(KEY_TOKEN, token);
		headpParams.put(KEY_USER_NAME, userName);
		Map<String, String> params = new HashMap<>();
		params.put(KEY_USER_NAME,userName);
		params.put(KEY_NEIBOR_FLAG, mNeiborFlag);
		HttpUtils.saveBluetoothKey(mContext, headpParams, params,
				new IBluetoothRespListener() {
					@Override
					public void onSuccess(int successCode, String bluetoothKey) {
						mBluetoothKey = bluetoothKey;

						// Cached under the current phone number, so the next goToOpenDoor with
						// isToOpen true skips straight to scanning.
						mSpManager.setDortadorBluetoothKey(mUserName, mBluetoothKey);
						
						Log.e(TAG, isToOpen+", onSuccess: 获取赛翼蓝牙密钥成功");
						doSearchDevice(bluetoothKey,isToOpen);    //查找设备锁
					}

					@Override
					public void onFail(int errorCode, String errorValue) { // 失败
						Log.e(TAG, "获取赛翼蓝牙密钥_onFail: " + errorValue);
						showToast(errorValue);
					}
				});
	}

	/**
	 * Description:显示Toast
	 *  
	* @param msgContent
	 */
	private void showToast(String msgContent) {
		// obtainMessage takes a pooled Message already targeted at this handler.
		Message msg = mHandler.obtainMessage();
		msg.what = MSG_OPENDOOR_TOAST;
		msg.obj = msgContent;
		mHandler.sendMessage(msg);
	}

	// 赛翼 -- 查找蓝牙设备
	private void doSearchDevice(final String key,final boolean isToOpen) {
		Log.e(TAG, "doSearchDevice");
		// Cleared first so a result from an earlier search cannot hide a failed one.
		mBluetoothDevice = null;
		// 蓝牙未开启时要求用户开启
		if (bluetoothAdapter != null && !bluetoothAdapter.isEnabled()) {
			// Asks the user to enable Bluetooth and returns without scanning; the caller must
			// start again afterwards.
			requestOpenBluetooth();
		} else {
			// A new callback per search captures this search's key and isToOpen.
			mBlueLeScanCallback = new BlueLeScanCallback(mContext,
					new BlueLeScanCallback.ScanCallBackListener() {

						// 搜索结果回调函数
						@Override
						public void scanResult(IBeaconbean ibeancon) {
							/*** 扫描到设备 ***/
							// 查找到设备
							Log.e(TAG, "scanResult: " + ibeancon.toString());
							// Each result that reaches this point overwrites the field and, when
							// opening, calls openDoor with that bean.
							mBluetoothDevice = ibeancon;
							// 停止搜索蓝牙设备
							DortadorBluetoothManager.getIntance(mContext)
									.stopScanLeDevice(mBlueLeScanCallback);
							if(isToOpen) {		//开门
								openDoor(ibeancon, mUserName, key);
							}
						}
					});
			// Scanning starts before the timeout is posted; both use the same mBlueLeScanCallback.
			DortadorBluetoothManager.getIntance(mContext).startScanLeDevice(
					mBlueLeScanCallback);

			// 两秒后停止查找Services.
			mHandler.postDelayed(new Runnable() {
				// Runs 2 * 1000 = 2000 ms later and stops the scan even if a result already
				// stopped it.
				@Override
				public void run() {
					// 停止搜索蓝牙设备
					DortadorBluetoothManager.getIntance(mContext)
							.stopScanLeDevice(mBlueLeScanCallback);
					// Still null only if no Dortador device at -88 dBm or stronger was seen within
					// the two seconds.
					if (null == mBluetoothDevice) {
						showToast("未查找到相关蓝牙设备，请确认后重试");
					}
				}
			}, 2 * 1000);
		}
	}



    // 开门
    private void openDoor(IBeaconbean ibeancon, String userName, String key) {
        Log.e(TAG, "openDoor: go to opendoor："+userName);
        // A fresh observer per attempt carries this attempt's success and failure handling.
        DortadorBluetoothObserver observer = new DortadorBluetoothObserver();
        observer.setBluetoothListener(new DortadorBleOpenDoorListener() {
            @Override
            public void onBleOpenDoorSuccess(int successCode, String successMsg) {
                Log.e(TAG, "onBleOpenDoorSuccess: 赛翼——已发送开门请求...");
                mHandler.sendEmptyMessage(MSG_OPENDOOR_SUCCESS);
            }

            @Override
            public void onBleOpenDoorFail(int errorCode, String errorMsg) {
                Log.e(TAG, "onBleOpenDoorFail:" + errorCode + ", msg:" + errorMsg);
                switch (errorCode) {
                    case 1012:
                        showToast("赛翼-没有开门权限");
                        break;
                    // Refetches token and key with isToOpen true, so on success the scan and open
                    // run again.
                    case 1006: {	//蓝牙密钥失效
                    	if(NetSetting.isConn(mContext)) {
                    		getDortadorToken(true);
                    	} else {
                    		showToast(mContext.getString(R.string.check_net_setting));
                    	}
                    }
                    break;
                    default: {
                    	showToast("赛翼开门：" + errorMsg);
                    }
                    break;
                }
            }
        });

        Log.e(TAG, "openDoor_ibeancon: "+ibeancon);
        Log.e(TAG, "openDoor_userName: "+userName);
        // Uses the adapter cached by isBluetoothEnable rather than fetching it again.
        DortadorBluetoothUtils.bluetoothOpenDoor2(bluetoothAdapter, mContext, ibeancon, userName, key, observer);
    }

    public void onDestroy(){
    	// Stops the SDK service shared through DortadorBluetoothManager.
    	DortadorBluetoothManager.getIntance(mContext).stopBluetoothService();
    }
    
    
}
