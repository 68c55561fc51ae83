/*
 * Sets up app-wide services when the process starts (preferences, cache, image loader, push
 * registration, two mediators and the speech engine) and exposes them through static getters that
 * return null until onCreate has run. Each incoming push goes through the custom message handler,
 * which parses the JSON in msg.custom. Depending on openType, it marks a message read, opens a web
 * page, shows a dialog, or asks for the bound-house list. That list comes back on mHandler, which
 * rewrites the stored house fields, posts a ChangeHouseEvent and shows a result dialog. Dialogs
 * and activity launches only happen after a foreground activity has passed its context to
 * setActivityContext.
 */
package cn.com.dalbeno.smartcloud.commons;

import android.Manifest;
import android.app.Activity;
import android.app.Notification;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.os.Handler;
import android.os.Message;
import android.provider.Settings;
import android.support.multidex.MultiDex;
import cn.com.dalbeno.smartcloud.ApplicationController;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.util.Log;

import cn.com.dalbeno.smartcloud.commons.entity.ChangeHouseEvent;
import cn.com.dalbeno.smartcloud.commons.entity.HouseManageEntity;
import cn.com.dalbeno.smartcloud.commons.entity.RespBindHouse;
import cn.com.dalbeno.smartcloud.commons.mediator.MessageMediator;
import cn.com.dalbeno.smartcloud.commons.mediator.PassCheckMediator;
import cn.com.dalbeno.smartcloud.commons.mediator.ProductMediator;
import cn.com.dalbeno.smartcloud.commons.module.mine.MessageActivity;
import cn.com.dalbeno.smartcloud.commons.module.dortador.MyDortadorManager;
import cn.com.dalbeno.smartcloud.commons.module.start.MainActivity;
import cn.com.dalbeno.smartcloud.commons.module.webview.WebViewActivity;
import cn.com.dalbeno.smartcloud.commons.storage.ACache;
import cn.com.dalbeno.smartcloud.commons.storage.PreferencesManager;
import cn.com.dalbeno.smartcloud.commons.util.IOSDialogUtils;
import cn.com.dalbeno.smartcloud.commons.util.ImageLoaderUtil;
import cn.com.dalbeno.smartcloud.commons.util.WrapHandler;

import com.iflytek.cloud.SpeechUtility;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.umeng.commonsdk.UMConfigure;
import com.umeng.message.IUmengRegisterCallback;
import com.umeng.message.PushAgent;
import com.umeng.message.UmengMessageHandler;
import com.umeng.message.UmengNotificationClickHandler;
import com.umeng.message.entity.UMessage;

import de.greenrobot.event.EventBus;

import java.util.List;

import org.android.agoo.huawei.HuaWeiRegister;
import org.android.agoo.xiaomi.MiPushRegistar;
import org.json.JSONException;
import org.json.JSONObject;

public class MainApplication extends ApplicationController {

    /**
     * Push handlers and result dialogs use this context to show dialogs and start activities. They
     * skip that work when it is not set, so a foreground activity has to set it before pushes
     * arrive.
     */
    public void setActivityContext(Context activityContext) {
        this.mActivityContext = activityContext;
    }

    private static final String TAG = "MainApplication";

    private Context mActivityContext;

    public Context getActivityContext() {
        return mActivityContext;
    }

    /**
     * Returns true only for the base package name, using the same exact-match check as
     * MainConfig.isMiaoKong.
     */
    public static boolean openMiaoDou(Context context) {
        return MainConfig.isMiaoKong(context);
    }


    /**
     * Holds the application context captured in onCreate; it is null before that.
     */
    private static Context sAppContext;

    /**
     * Set to this instance in onCreate; setMyApp can replace it afterwards.
     */
    private static MainApplication myApp;

    public static MainApplication getMyApp() {
        return myApp;
    }

    private ProductMediator mProductMediator;
    private MessageMediator mMsgMediator;

public static MainActivity mMainActivity;

    public static void setMyApp(MainApplication myApp) {
        MainApplication.myApp = myApp;
    }

    public static final boolean OPEN_DOOR_SWITCH = true;

    /**
     * Shared with static callers such as MainConfig.openedWyb, so those callers only work after
     * onCreate has created it.
     */
    private static PreferencesManager preferenceManager;

    public static PreferencesManager getPreferenceManager() {
        return preferenceManager;
    }

    private static ACache aCache;

    public static ACache getACache() {
        return aCache;
    }


    /**
     * Umeng Push
     */
    private PushAgent mPushAgent;

    @Override
    public void onCreate() {
        super.onCreate();

        // myApp is assigned before initImageLoader because that call receives it as its context.
        myApp = this;

        sAppContext = getApplicationContext();

        // The preferences must exist before push handling starts, because the handlers read the
        // user id and login state from them.
        preferenceManager = PreferencesManager.getInstance(this);

        aCache = ACache.get(this);

        initImageLoader(myApp);

        //初始化push
        initPush();

        // Bound-house replies from this mediator come back to mHandler as MSG_GET_BIND_HOUSE.
        mProductMediator = new ProductMediator(sAppContext, mHandler);

        // Message-status updates from this mediator report to mUIHandler, using whatever value
        // that field holds at this moment.
        mMsgMediator = new MessageMediator(sAppContext, mUIHandler);


        MyDortadorManager.init(getApplicationContext());

        //讯飞语音初始化
        SpeechUtility.createUtility(getApplicationContext(), "appid=" + getString(R.string.xunfei_app_id));

    }

    /**
     * Initialises the Umeng SDK with the app key and message secret, then configures the push
     * agent. The message handler and click handler are installed before register is called, so
     * they are already in place when pushes arrive. The Xiaomi and Huawei registrars then add
     * their own push channels.
     */
    private void initPush() {
        UMConfigure.init(this, getString(R.string.umeng_appkey),
                "umeng", UMConfigure.DEVICE_TYPE_PHONE, getString(R.string.umeng_msg_secret));


        Log.e(TAG, "initPush: " + getString(R.string.umeng_appkey) + getString(R.string.smart_package));
        mPushAgent = PushAgent.getInstance(this);

        // Notification resources are looked up under the package named in a string resource, not
        // under getPackageName.
        mPushAgent.setResourcePackageName(getString(R.string.smart_package));

        UMConfigure.setLogEnabled(true); //设置log日志模式

        mPushAgent.setNotificationPlaySound(1);

        setHandlerAction();
        setNotificationAction();

        // The device info is only written to the log here; nothing else uses it.
        String deviceInfo = getDeviceInfo(this);
        Log.i("MainApp", "deviceInfo:" + deviceInfo);

        //注册推送服务 每次调用register方法都会回调该接口
        mPushAgent.register(new IUmengRegisterCallback() {

            @Override
            public void onSuccess(String deviceToken) {
                //注册成功会返回 deviceToken deviceToken是推送消息的唯一标志
                Log.i("MainApp", "device token: " + deviceToken);
            }

            @Override
            public void onFailure(String s, String s1) {
                Log.i("MainApp", "register failed: " + s + " " + s1);
            }
        });

        MiPushRegistar.register(this, getString(R.string.xiaomi_appid), getString(R.string.xiaomi_appkey));

        HuaWeiRegister.register(this);

    }

    /**
     * Builds a JSON string with the keys mac and device_id. device_id is taken from the first
     * source that gives a non-empty value: the telephony device id (read only when
     * READ_PHONE_STATE is granted), then the Wi-Fi MAC unless it equals the fixed value checked
     * below, then ANDROID_ID. For example, with no permission and that fixed MAC, device_id
     * becomes ANDROID_ID. Any exception, such as a null Wi-Fi manager, makes the method return
     * null.
     */
    public static String getDeviceInfo(Context context) {
        try {

            JSONObject json = new JSONObject();

            TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
            String device_id = null;
            if (checkPermission(context, Manifest.permission.READ_PHONE_STATE)) {
                device_id = tm.getDeviceId();
            }

            WifiManager wifi = (WifiManager) context.getSystemService(Context.WIFI_SERVICE);
            String mac = wifi.getConnectionInfo().getMacAddress();

            json.put("mac", mac);

            if (TextUtils.isEmpty(device_id) && !"02:00:00:00:00:00".equals(mac)) {
                device_id = mac;
            }

            if (TextUtils.isEmpty(device_id)) {
                device_id = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
            }

            json.put("device_id", device_id);

            return json.toString();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * On API 23 and later this uses the context's runtime permission check; on older versions it
     * asks PackageManager about this package. It returns false unless the result is
     * PERMISSION_GRANTED.
     */
    public static boolean checkPermission(Context context, String permission) {
        boolean result = false;
        if (Build.VERSION.SDK_INT >= 23) {
            if (context.checkSelfPermission(permission) == PackageManager.PERMISSION_GRANTED) {
                result = true;
            }
        } else {
            PackageManager pm = context.getPackageManager();
            if (pm.checkPermission(permission, context.getPackageName()) == PackageManager.PERMISSION_GRANTED) {
                result = true;
            }
        }

        return result;
    }

    /**
     * 自定义行为的回调处理
     */
    private void setNotificationAction() {
        // Both overrides call super first, so the SDK's default click handling still happens; they
        // only add logging.
        UmengNotificationClickHandler notificationClickHandler = new UmengNotificationClickHandler() {
            @Override
            public void dealWithCustomAction(Context context, UMessage msg) {
                super.dealWithCustomAction(context, msg);
                Log.i("MainApplication", "--------------dealWithCustomAction.msg:" + msg.custom);
            }

            @Override
            public void openActivity(Context context, UMessage msg) {
                super.openActivity(context, msg);
                Log.i("isAppBack", "isAppBack:" + MainActivity.isAppBack);
                Log.i("isAppBack", "isAppBack:" + msg.extra);
            }
        };

        mPushAgent.setNotificationClickHandler(notificationClickHandler);

    }


    /**
     * getNotification has to return the SDK's default notification, so the JSON side effects run
     * as each push is turned into a notification. A blank custom field, one that is not JSON, or
     * JSON without openType skips straight to that default.
     */
    private void setHandlerAction() {

        // 新建一个 UmengMessageHandler 的对象
        UmengMessageHandler messageHandler = new UmengMessageHandler() {
            /**
             * 自定义通知栏样式的回调方法
             */
            @Override
            public Notification getNotification(Context context, UMessage msg) {
                Log.i("Push", "--------------getNotification--custom msg:" + msg.custom);
                if (!TextUtils.isEmpty(msg.custom)) {
                    try {
                        JSONObject jsonObject = new JSONObject(msg.custom);

                        if (jsonObject.has("openType")) {

                            String openType = jsonObject.getString("openType");

                            if ("0".equals(openType)) { //0表示标准消息
                                if (jsonObject.has("procid")) {
                                    // Marks the message named by procid with status 1 for the
                                    // current user.
                                    mMsgMediator.getModifyMessageStatus(jsonObject.getString("procid"), "1", preferenceManager.getUserId());
                                }
                            } else if ("1".equals(openType)) { //参数
                                // openStr is a JSON string nested inside the custom JSON, so it is
                                // parsed a second time. If openStr or checkflag is missing, a
                                // JSONException ends the handling for this push.
                                JSONObject openStr = new JSONObject(jsonObject.getString("openStr"));
                                if (openStr.getString("checkflag").equals("1")) {  // 如果审核通过，则刷新已通过审核的房屋信息
                                    // The id is kept in a field so that mHandler can find the
                                    // matching house when the bind-house reply arrives.
                                    mNewBindHouseId = openStr.getString("houid");
                                    mProductMediator.getBindHouse(mNewBindHouseId, preferenceManager.getUserId(), "1", "-1", getString(R.string.app_code));
                                } else { // 不需要刷新信息
                                    showBindHouseResultDlg(false);
                                }
                            } else if ("7".equals(openType)) {
                                // The page opens only when the URL is non-empty and an Activity
                                // context is set; the status update still runs without that
                                // activity.
                                if (jsonObject.has("webUrl")) {
                                    String url = jsonObject.getString("webUrl");
                                    if (!TextUtils.isEmpty(url) && mActivityContext instanceof Activity) {
                                        mActivityContext.startActivity(WebViewActivity.newIntent((Activity) mActivityContext, null, url));
                                    }
                                    if (jsonObject.has("procid")) {
                                        mMsgMediator.getModifyMessageStatus(jsonObject.getString("procid"), "1", preferenceManager.getUserId());
                                    }
                                }
                            } else {  // 点击回调只有在此情况下才会走
                                // For any other openType, a dialog titled with the push title
                                // appears only if the user is logged in and the activity is not
                                // finishing. Tapping it opens MessageActivity.
                                if (getPreferenceManager().isLogin() && mActivityContext instanceof Activity
                                        && !((Activity) mActivityContext).isFinishing()) {
                                    IOSDialogUtils.showIOSDialog(mActivityContext, new IOSDialogUtils.OnClickIOSDialog() {
                                        @Override
                                        public void whatTodoWhenClick() {
                                            mActivityContext.startActivity(new Intent(mActivityContext, MessageActivity.class));
                                        }
                                    }, msg.title);
                                }

                            }

                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }

                // Every path reaches this default notification, including the one after a
                // JSONException.
                return super.getNotification(context, msg);
            }
        };

        mPushAgent.setMessageHandler(messageHandler);
    }


    private String mNewBindHouseId;
    /**
     * Handles only MSG_GET_BIND_HOUSE replies whose obj is a RespBindHouse; every other message is
     * ignored.
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case ProductMediator.MSG_GET_BIND_HOUSE: {
                    if (msg.obj instanceof RespBindHouse) {
                        RespBindHouse result = (RespBindHouse) msg.obj;
                        List<HouseManageEntity> houseManagerList = result.data;
                        // An empty list resets the stored community, house and address fields. The
                        // break then leaves the switch, so no event is posted and no dialog is
                        // shown.
                        if (houseManagerList.size() == 0) { // 回复初始页面
                            preferenceManager.setComid(Constants.DEFAULT_COMID);
                            preferenceManager.setComAddress("");
                            preferenceManager.setHouseId("");
                            preferenceManager.setAddress("");
                            preferenceManager.setComNmae("");
                            break;
                        } else {
                            // 当前房屋绑定状态，为空或者当前房屋已经有绑定的房屋，则询问是否要绑定新房屋,否则根据审核状态显示
                            // 要改变的房屋ID不为空，且登录,才会更换，否则为审核状态
                            if (!TextUtils.isEmpty(mNewBindHouseId) && preferenceManager.isLogin()) {
                                // If a house is already stored and its status is not 3, nothing is
                                // stored and no event is posted, but the success dialog below
                                // still appears.
                                if ((!TextUtils.isEmpty(preferenceManager.getHouseId())) && !preferenceManager.getStatus().equals("3")) {

                                } else {
                                    // Only the entry whose house id equals mNewBindHouseId is
                                    // stored. If no entry matches, the stored fields stay as they
                                    // were, yet the ChangeHouseEvent is still posted.
                                    for (HouseManageEntity entity : houseManagerList) {
                                        if (entity.getHouseId().equals(mNewBindHouseId)) {
                                            preferenceManager.setComAddress(entity.getComname().toString() + getAddress(entity));
                                            setBindHouseInfo(entity);
                                            break;
                                        }
                                    }

                                    EventBus.getDefault().post(new ChangeHouseEvent());

                                }
                            } else {
                                // Without a pending house id or a login, the first entry is
                                // stored. Status 3 appends the pending-review marker to the
                                // community address.
                                if (houseManagerList.get(0).getStatus().equals("3")) {//审核状态
                                    preferenceManager.setComAddress(houseManagerList.get(0).getComname().toString() + getAddress(houseManagerList.get(0)) + "(待审核)");
                                } else {
                                    preferenceManager.setComAddress(houseManagerList.get(0).getComname().toString() + getAddress(houseManagerList.get(0)));
                                }
                                setBindHouseInfo(houseManagerList.get(0));

                                EventBus.getDefault().post(new ChangeHouseEvent());
                            }
                        }


                        // This is reached for every non-empty reply, whichever branch ran above.
                        showBindHouseResultDlg(true);
                    }
                }
                break;
                default:
                    break;
            }
        }
    };

    /**
     * Copies the community id, status, house id, address and community name into preferences.
     * Callers set the combined community address separately.
     */
    private void setBindHouseInfo(HouseManageEntity array) {
        preferenceManager.setComid(array.getComid().toString());
        preferenceManager.setStatus( array.getStatus().toString());
        preferenceManager.setHouseId(array.getHouseId());
        preferenceManager.setAddress(array.getHouseaddr().toString());
        preferenceManager.setComNmae(array.getComname().toString());
    }

    /**
     * Rewrites a dash-separated address: the first dash becomes the building suffix, the second
     * becomes the unit suffix, and the room suffix is appended. For example, 3-2-401 becomes
     * 3号楼2-401, then 3号楼2单元401, then 3号楼2单元401号房. Any dashes after the second are left as they
     * are.
     */
    public String getAddress(HouseManageEntity array) {
        String str = array.getHouseaddr().toString().replaceFirst("-", "号楼");
        str = str.replaceFirst("-", "单元");
        str += "号房";
        return str;
    }


    @Override
    protected void attachBaseContext(Context base) {
        // MultiDex.install runs as soon as the base context is attached, which is before onCreate,
        // so classes in secondary dex files can load before anything uses them.
        super.attachBaseContext(base);
        MultiDex.install(this);
    }

    public static Context getAppContext() {
        return sAppContext;
    }

    @Override
    public void onLowMemory() {
        super.onLowMemory();
        // This only requests a garbage collection; the VM is free to ignore it.
        System.gc();
    }

    /**
     * 初始化imageLoader图片加载
     *
     * @param context
     */
    public static void initImageLoader(Context context) {
        // The isInited check makes repeated calls harmless, so the first configuration stays in
        // effect.
        if (!ImageLoader.getInstance().isInited()) {
            ImageLoader.getInstance().init(ImageLoaderUtil.getImgConfig(context));
        }
    }


    /**
     * 获取当前程序的版本号
     */

    public static String getVersionName(Context context) {
        String packName = context.getPackageName();
        String version = "";
        try {
            version = context.getPackageManager().getPackageInfo(packName, 0).versionName;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return version;
    }


    /**
     * Does the same lookup for versionCode and returns 0 if it fails.
     */
    public static int getVersionCode(Context context) {
        String packName = context.getPackageName();
        int version = 0;
        try {
            version = context.getPackageManager().getPackageInfo(packName, 0).versionCode;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return version;
    }

    /**
     * 显示绑定请求结果对话框
     *
     */
    private void showBindHouseResultDlg(boolean isSuccessful) {
        if (mActivityContext != null) {
            String msg;
            if (isSuccessful) {
                msg = mActivityContext.getString(R.string.dlg_msg_push_success);
                if (getPreferenceManager().isLogin()) {
                    new PassCheckMediator(this, mUIHandler).getUserKeysList(getPreferenceManager().getUserId());
                }
            } else {
                msg = mActivityContext.getString(R.string.dlg_msg_push_fail);
            }

            if (preferenceManager.isLogin()) {
                IOSDialogUtils.showIOSToastDialog(mActivityContext, new IOSDialogUtils.OnClickIOSDialog() {
                    @Override
                    public void whatTodoWhenClick() {
                        mActivityContext.startActivity(new Intent(mActivityContext, MessageActivity.class));
                    }
                }, msg);
            }

        }
    }


    /**
     * Passed to MessageMediator in onCreate and to each PassCheckMediator in turn, each time with
     * the value it holds at that moment.
     */
    protected WrapHandler mUIHandler;

}
