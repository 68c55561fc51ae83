/*
 * Runs a Bluetooth door-open flow for an Activity and reports each outcome as a message to the
 * supplied Handler. goToOpenDoor first checks the API level and the adapter state, then prepares
 * the SDK Bluetooth service. Next it either uses the given key or fetches one, first getting a
 * token and then requesting the key. After that, doSearchDevice scans for two seconds and openDoor
 * sends the open command to the first lock found. The bluetoothAdapter field is only filled by
 * isBluetoothEnable, which goToOpenDoor calls before the steps that read it. onDestroy stops the
 * SDK service.
 */
package cn.com.dalbeno.smarthome.commonopendoor.dortador;

import android.app.Activity;
import android.bluetooth.BluetoothAdapter;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;

import cn.com.dalbeno.smarthome.commonopendoor.R;
import cn.com.dalbeno.smarthome.commonopendoor.util.NetSetting;
import cn.com.dalbeno.smarthome.commonopendoor.util.PreferencesManager;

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
 * 赛翼蓝牙开门初始化类
 */
public class MyDortadorManager {
    private static final String TAG = "MyDortadorManager";

    /**
     * Codes go in Message.what for the Handler owner to switch on; for MSG_OPENDOOR_TOAST the text
     * to show is carried in Message.obj.
     */
    public static final int MSG_OPENDOOR_TOAST = 10001;
    public static final int MSG_OPENDOOR_LOGIN = 10002;
    /**
     * android系统版本小于4.3
     */
    public static final int MSG_OPENDOOR_ANDROID_SDK_NOT_SUPPORT = 10003;
    /**
     * 手机不支持蓝牙或蓝牙没打开
     */
    public static final int MSG_OPENDOOR_NOT_SUPPORT = 10004;
    public static final int MSG_OPENDOOR_SUCCESS = 10005;

    /**
     * Set from goToOpenDoor's key argument or from a successful key request; when empty,
     * goToOpenDoor fetches a new one.
     */
    private String mBluetoothKey;
    /**
     * Fixed values sent with the token and key requests; mUserName is replaced by the userName
     * argument on every goToOpenDoor call.
     */
    private String mKey = "2";// 账户
    private String mUserName = "13900000000";// 用户名
    private String mAppId = "2";
    private String mNeiborFlag = "100020";
    private Activity mContext;
    private Handler mHandler;
    private BlueLeScanCallback mBlueLeScanCallback;
    private IBeaconbean mBluetoothDevice;
    private PreferencesManager mPreferenceManager;
    /**
     * Null until isBluetoothEnable runs, and also null on hardware without Bluetooth; the enable
     * request and the scan guard both treat null as skip the check.
     */
    private BluetoothAdapter bluetoothAdapter;
    /**
     * Request code for the system enable-Bluetooth dialog; the Activity receives it back in
     * onActivityResult.
     */
    public static final int REQUEST_ENABLE_BT = 1001;

    //缓存相关
    private static final String KEY_USER_NAME = "username";
    private static final String KEY_TOKEN = "token";
    private static final String KEY_DEALTIME = "dealtime";
    private static final String KEY_NEIBOR_FLAG = "neibor_flag";

    public MyDortadorManager(Activity context, Handler handler) {
        mContext = context;
        mHandler = handler;
        mPreferenceManager = PreferencesManager.getInstance(mContext);
    }

    /**
     * 初始化 - 赛翼开门
     */
    public static void init(Context context) {
        DortadorManager.getInstance().initalize(context);
    }

    /**
     * 蓝牙是否已打开
     */
    public boolean isBluetoothEnable() {
        // Besides returning the state, this refreshes the shared adapter field that
        // request_open_bluetooth and doSearchDevice read.
        bluetoothAdapter = BluetoothAdapter.getDefaultAdapter();
        if (bluetoothAdapter != null) {
            return bluetoothAdapter.isEnabled();
        }
        return false;
    }

    /**
     * 判断sdk版本必须>=18
     */
    private boolean isAndroidValid() {
        // API level 18 is Android 4.3, the first release with the LE scan API used here.
        if (Build.VERSION.SDK_INT >= 18) {
            return true;
        }
        return false;
    }

    /**
     * 绑定服务、请求打开蓝牙，请在activity的onResume回调中调用该方法
     */
    public void bluetoothPrepare() {
        BluetoothLeService mBluetoothLeService = DortadorServiceConnection.getBluetoothLeService();
        // The SDK Bluetooth setup runs only when no service is bound yet, so repeated calls from
        // onResume do not set it up twice.
        if (mBluetoothLeService == null) {
            DortadorBluetoothManager.getIntance(mContext).initBuletooth();
        }
        request_open_bluetooth();
    }

    /**
     * 请求打开蓝牙
     */
    private void request_open_bluetooth() {
        // Asks the user only when an adapter exists and is off; with a null adapter or one already
        // on, nothing happens.
        if (bluetoothAdapter != null && !bluetoothAdapter.isEnabled()) {
            Intent enableBtIntent = new Intent(BluetoothAdapter.ACTION_REQUEST_ENABLE);
            if (mContext instanceof Activity) {
                mContext.startActivityForResult(enableBtIntent, REQUEST_ENABLE_BT);
            }
        }
    }

    /**
     * 打开门
     */
    public void goToOpenDoor(String userName, String key) {
        // Both fields are overwritten before any check, so they keep the new values even when the
        // flow stops early.
        mUserName = userName;
        mBluetoothKey = key;
        if (!isAndroidValid()) {
            //您的安卓版本不支持使用蓝牙开门，暂只支持四点三及以上版本
            mHandler.sendEmptyMessage(MSG_OPENDOOR_ANDROID_SDK_NOT_SUPPORT);
            return;
        }
        if (!isBluetoothEnable()) {
            //手机不支持蓝牙或蓝牙没打开
            mHandler.sendEmptyMessage(MSG_OPENDOOR_NOT_SUPPORT);
            return;
        }
        // Runs after isBluetoothEnable returned true, so the adapter is on here and the enable
        // request inside it does nothing.
        bluetoothPrepare();

        // With an empty user name the flow ends silently after preparing Bluetooth, and no message
        // reaches the Handler.
        if (!TextUtils.isEmpty(mUserName)) {
            //获取蓝牙陌生人密钥
            Log.e(TAG, "goToOpenDoor: hasKey=" + !TextUtils.isEmpty(mBluetoothKey));
            // Without a key, a network check decides between fetching one (token, then key, then
            // scan) and a toast asking the user to check the network.
            if (TextUtils.isEmpty(mBluetoothKey)) {
                if (NetSetting.isConn(mContext)) {
                    //获取赛翼蓝牙钥匙
                    getDortadorToken();
                } else {
                    showToast(mContext.getString(R.string.check_net_setting));
                }
            } else {
                //已经有蓝牙钥匙了,ok
                Log.e(TAG, "goToOpenDoor_mBluetoothKey");
                doSearchDevice(mBluetoothKey);
            }
        }
    }

    /**
     * 获取蓝牙票据、密钥
     */
    private void getDortadorToken() {

        Log.e(TAG, "getDortadorToken: begin");

        // Uses the fixed account and app id values; on success the token is passed on to the key
        // request.
        ToolsUtil.getToken(mContext, mKey, mUserName, mAppId, null, new HttpRespListener() {
            @Override
            public void onSuccess(int code, BaseResult baseResult) {
                // The cast assumes the SDK returns a TokenResult for this call; any other type
                // would throw here.
                TokenResult tokeResult = (TokenResult) baseResult;
                TokenBean tokeBean = tokeResult.getResult();
                // Records now as the start time of the Bluetooth ticket before the key request is
                // made.
                DortadorBluetoothUtils.setBluetoothStartTime(mContext.getApplicationContext(), System.currentTimeMillis());
                Log.e(TAG, "获取赛翼令牌_onSuccess");
                getBluetoothKey(tokeBean.getToken(), mUserName);
            }

            @Override
            public void onFail(int i, String s) {
                showToast("获取赛翼令牌失败：" + s);
                Log.e(TAG, "获取赛翼令牌_onFail: " + s);
            }
        });

    }

    /**
     * Sends token and username as headers and username plus the neighborhood flag as body. On
     * success it stores the key in the field and in preferences, then scans; on failure it shows
     * the server message.
     */
    private void getBluetoothKey(final String token, String userName) {
        Map<String, String> headpParams = new HashMap<String, String>();
        headpParams.put("token", token);
        headpParams.put("username", userName);
        Map<String, String> params = new HashMap<String, String>();
        params.put("username", userName);
        params.put("neibor_flag", mNeiborFlag);
        HttpUtils.saveBluetoothKey(mContext, headpParams, params, new IBluetoothRespListener() {
            @Override
            public void onSuccess(int code, String keySecret) {
                mBluetoothKey = keySecret;
                Log.e(TAG, "onSuccess: 获取赛翼蓝牙密钥成功");
                PreferencesManager.getInstance(mContext).setDortadorKey(mBluetoothKey);
                doSearchDevice(keySecret);
            }

            @Override
            public void onFail(int type, String msg) {
                Log.e(TAG, "获取赛翼蓝牙密钥_onFail: " + msg);
                showToast(msg);
            }
        });
    }

    /**
     * Takes a Message from the Handler's pool so toast text and result codes all go through the
     * same queue.
     */
    private void showToast(String msgContent) {
        Message msg = mHandler.obtainMessage();
        msg.what = MSG_OPENDOOR_TOAST;
        msg.obj = msgContent;
        mHandler.sendMessage(msg);
    }

    /**
     * 扫描设备
     */
    private void doSearchDevice(final String key) {
        // Cleared so the two-second timeout can tell whether this scan found anything.
        mBluetoothDevice = null;
        // If Bluetooth has been switched off since the checks, the method only asks to enable it;
        // no scan runs and no toast is shown.
        if (bluetoothAdapter != null && !bluetoothAdapter.isEnabled()) {
            request_open_bluetooth();
        } else {
            // The first accepted device stops the scan right away and goes straight to openDoor,
            // so later results from the same scan are ignored.
            mBlueLeScanCallback = new BlueLeScanCallback(mContext, new BlueLeScanCallback.ScanCallBackListener() {
                @Override
                public void scanResult(IBeaconbean iBeaconbean) {
                    mBluetoothDevice = iBeaconbean;
                    Log.e(TAG, "mBluetoothKey:" + String.valueOf(mBluetoothDevice));
                    DortadorBluetoothManager.getIntance(mContext).stopScanLeDevice(mBlueLeScanCallback);
                    openDoor(iBeaconbean, mUserName, key);
                }
            });
            DortadorBluetoothManager.getIntance(mContext).startScanLeDevice(mBlueLeScanCallback);
            // The delayed stop always runs after 2000 ms, even when a device was found; the toast
            // appears only if mBluetoothDevice is still null then.
            mHandler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    // 防止搜不到设备在此处再停一次，防止连续调两次开门
                    DortadorBluetoothManager.getIntance(mContext).stopScanLeDevice(mBlueLeScanCallback);
                    // 未搜索到设备提示
                    if (mBluetoothDevice == null) {
                        showToast(mContext.getString(R.string.no_dortador_device));
                    }
                }
            }, 2000L);
        }
    }

    /**
     * 开锁
     */
    private void openDoor(final IBeaconbean ibeancon, final String userName, final String key) {
        Log.e(TAG, "openDoor: go to opendoor");
        DortadorBluetoothObserver observer = new DortadorBluetoothObserver();
        observer.setBluetoothListener(new DortadorBleOpenDoorListener() {
            @Override
            public void onBleOpenDoorSuccess(int resultMsgId, String obj) {
                Log.e(TAG, "onBleOpenDoorSuccess: 赛翼——已发送开门请求...");
                showToast(mContext.getString(R.string.open_door_success));
            }

            @Override
            public void onBleOpenDoorFail(int resultMsgId, String obj) {
                Log.e(TAG, "onBleOpenDoorFail: " + resultMsgId + ", msg:" + obj);
                // Code 1006 resets the ticket start time, sets the expiration value to 365 and
                // shows the no-device text; 1012 reports no permission; any other code shows the
                // SDK message.
                if (resultMsgId == 1006) {//重置蓝牙票据的起始时间和有效期
                    DortadorBluetoothUtils.setBluetoothStartTime(mContext.getApplicationContext(), System.currentTimeMillis());
                    DortadorBluetoothUtils.setBluetoothExpirationTime(mContext.getApplicationContext(), 365);
                    showToast(mContext.getString(R.string.no_dortador_device));
                } else if (resultMsgId == 1012) {
                    showToast("赛翼-没有开门权限");

                } else {
                    showToast("赛翼开门：" + obj);
                }
            }
        });
        DortadorBluetoothUtils.bluetoothOpenDoor2(bluetoothAdapter, mContext, ibeancon, userName, key,
                observer);
    }

    /**
     * 解绑服务，请在activity的onDestroy回调中调用该方法
     */
    public void onDestroy() {
        DortadorBluetoothManager.getIntance(mContext).stopBluetoothService();
    }
}
