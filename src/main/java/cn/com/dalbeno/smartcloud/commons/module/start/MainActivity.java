/*
 * Hosts the app's home screen and ties together app updates, push registration and Bluetooth door
 * opening. On creation it registers with EventBus, starts the advertising and door services, asks
 * the server whether a newer APK exists and, when MainApplication.openMiaoDou allows it, prepares
 * MiaodouKeyAgent with stored keys. Results from the server and the mediators arrive as Messages
 * through the WrapHandler into handleMessage, which downloads the APK, turns a fetched key list
 * into virtual keys, or passes tab data to the fragment tagged "main". EventBus onEvent methods
 * react to login, logout, house change, ads and door triggers by refreshing keys or switching the
 * sensor through OpenDoorHelper. As MDActionListener it receives scan and open results and relays
 * them to an optional OnOpenListener; the public static flags NORMAL_BACK and isAppBack and the
 * static PreferencesManager are state shared beyond one instance.
 */
package cn.com.dalbeno.smartcloud.commons.module.start;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.widget.ProgressBar;

import cn.com.dalbeno.smartcloud.commons.Constants;
import cn.com.dalbeno.smartcloud.commons.MainApplication;
import cn.com.dalbeno.smartcloud.commons.MainConfig;
import cn.com.dalbeno.smartcloud.commons.R;
import cn.com.dalbeno.smartcloud.commons.base.BaseFragmentActivity;
import cn.com.dalbeno.smartcloud.commons.base.OnBackListener;
import cn.com.dalbeno.smartcloud.commons.entity.AdvertisingEvent;
import cn.com.dalbeno.smartcloud.commons.entity.ChangeHouseEvent;
import cn.com.dalbeno.smartcloud.commons.entity.LogoutEvent;
import cn.com.dalbeno.smartcloud.commons.entity.PassCheckEvent;
import cn.com.dalbeno.smartcloud.commons.entity.RespDoorUserKeyList;
import cn.com.dalbeno.smartcloud.commons.entity.RespUserLogin;
import cn.com.dalbeno.smartcloud.commons.mediator.PassCheckMediator;
import cn.com.dalbeno.smartcloud.commons.mediator.PropertyMediator;
import cn.com.dalbeno.smartcloud.commons.module.property.passcheck.KeyMaker;
import cn.com.dalbeno.smartcloud.commons.module.property.passcheck.OnOpenListener;
import cn.com.dalbeno.smartcloud.commons.module.property.passcheck.OpenDoorToolUtil;
import cn.com.dalbeno.smartcloud.commons.module.dortador.MyDortadorManager;
import cn.com.dalbeno.smartcloud.commons.rest.ApiConst;
import cn.com.dalbeno.smartcloud.commons.rest.request.param.JsonParam;
import cn.com.dalbeno.smartcloud.commons.rest.util.DESUtil;
import cn.com.dalbeno.smartcloud.commons.service.AdvertisingService;
import cn.com.dalbeno.smartcloud.commons.service.OpenDoorAIDLService;
import cn.com.dalbeno.smartcloud.commons.service.OpenDoorService;
import cn.com.dalbeno.smartcloud.commons.storage.PreferencesManager;
import cn.com.dalbeno.smartcloud.commons.util.ActUtil;
import cn.com.dalbeno.smartcloud.commons.util.IOSDialogUtils;
import cn.com.dalbeno.smartcloud.commons.util.ListUtil;
import cn.com.dalbeno.smartcloud.commons.util.NetSetting;
import cn.com.dalbeno.smartcloud.commons.util.RequestQueueUtil;
import cn.com.dalbeno.smartcloud.commons.util.ServiceUtil;
import cn.com.dalbeno.smartcloud.commons.util.VolleyErrorUtiles;
import cn.com.dalbeno.smartcloud.commons.util.WrapHandler;
import cn.com.dalbeno.smartcloud.commons.util.permissionmanager.PermissionHelper;
import cn.com.dalbeno.smartcloud.commons.widget.CommenToast;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.dalretec.miaodou.sdk.MiaodouKeyAgent;
import com.dalretec.miaodou.sdk.core.bluetooth.MDActionListener;
import com.dalretec.miaodou.sdk.core.model.BigSurprise;
import com.dalretec.miaodou.sdk.core.model.MDVirtualKey;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.umeng.analytics.MobclickAgent;
import com.umeng.message.PushAgent;
import com.umeng.message.UTrack;

import de.greenrobot.event.EventBus;

import java.io.File;
import java.util.Arrays;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class MainActivity extends BaseFragmentActivity implements OnBackListener, WrapHandler.HandlerCallback,
        MDActionListener {
    /**
     * Built in onCreate before either mediator, because every mediator and MyDortadorManager is
     * handed this handler to post results back; onDestroy calls setValid(false) on it.
     */
    protected WrapHandler mUIHandler;
    /**
     * Taken once when the class loads and shared by every instance and by the static newIntent
     * helper; addPushAlias uses its own local instance instead.
     */
    protected static PreferencesManager manager = MainApplication.getPreferenceManager();
    private Activity context = this;

    //首页时候退出判断
    public static boolean NORMAL_BACK = true;
    /**
     * Time of the last Back press that showed the exit tip; starting at 0 means the first press
     * only shows the tip.
     */
    private long exitTime = 0;//用于退出程序的时间

    //自动更新
    private String apkVersionCode = "";
    /**
     * apkName, apkUrl, apkUpdateStyle and content are filled from the update reply in update() and
     * read later by the download in handleMessage.
     */
    private String apkName = "";
    private String apkUrl = "";
    private String apkContent = "";
    /**
     * Only "1", "2" and "3" are acted on; any other value means no download is started.
     */
    private String apkUpdateStyle = "";//升级方式：1后台自动下载（用户感觉不到），2前台下载（用户明确知道在下载），3前台通知下载
    /**
     * Release notes from the server, appended to the update prompt text.
     */
    private String content = "";
    /**
     * Singleton fetched in onCreate; the event handlers use it to switch the door sensor on or
     * off.
     */
    private OpenDoorHelper mOpenDoorHelper;
    /**
     * Created lazily in onResume once user info with a phone number exists, and released in
     * onDestroy.
     */
    private MyDortadorManager myDortadorManager;
    //进度条
    ProgressBar progressBar;
    /**
     * Exists only after showDownloadDialog runs, which happens for update style "2".
     */
    Dialog signDialog;
    //判断进入后台
    public static boolean isAppBack = true;

    /**
     * Single optional receiver for door scan and open results; null means results are only logged
     * or toasted.
     */
    private OnOpenListener onOpenListener;
    protected static final String TAG = MainActivity.class.getSimpleName();

    /**
     * 下载对话框
     */
    private DialogInterface.OnKeyListener keylistener = new DialogInterface.OnKeyListener() {
        // Consumes every unrepeated Back press so the download dialog cannot be closed; the
        // activity finishes only after the download callbacks have stored "success" in the isBack
        // preference, and other keys return false for default handling.
        @Override
        public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
            if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {// 按下的如果是BACK，同时没有重复
                if (signDialog.isShowing()) {
                    if (manager.getIsBack().equals("success")) {
                        finish();
                    }
                }
                return true;
            } else {
                return false;
            }

        }
    };
    private PropertyMediator propertyMediator;
    private PassCheckMediator mPassCheckMediator;

    public static Intent newIntent(Activity act) {
        Intent intent = new Intent(act, MainActivity.class);
        return intent;
    }

    /**
     * Same intent as above, carrying the page name under the "show_page" extra.
     */
    public static Intent newIntent(Activity act, String show_page) {
        Intent intent = new Intent(act, MainActivity.class);
        intent.putExtra("show_page", show_page);
        return intent;
    }

    /**
     * Copies community and house fields from the given preferences into the shared static manager
     * as a side effect; the returned intent itself carries no extras.
     */
    public static Intent newIntent(Activity act, PreferencesManager preferencesManager) {
        Intent intent = new Intent(act, MainActivity.class);
        manager.setComid(preferencesManager.getComid());
        manager.setComAddress(preferencesManager.getComAddress());
        manager.setHouseId(preferencesManager.getHouseId());
        manager.setAddress(preferencesManager.getAddress());
        manager.setComNmae(preferencesManager.getComNmae());
        return intent;
    }

    @Override
    public void handleMessage(Message msg) {
        // The loading view is hidden for every message, whatever its what value.
        hideLoadingView();
        switch (msg.what) {
            // Message 100 is posted by update(): at once for style "1", or after the user confirms
            // for styles "2" and "3". Nothing happens if no URL was received.
            case 100:
                if (!apkUrl.equals("")) {
                    initNotify();
                    HttpUtils http = new HttpUtils();
                    // Saved as /sdcard/ plus apkName, the same path the failure branch below
                    // reopens.
                    http.download(apkUrl,
                            "/sdcard/" + apkName,
                            true, // 如果目标文件存在，接着未完成的部分继续下载。服务器不支持RANGE时将从新下载。
                            true, // 如果从请求返回信息中获取到文件名，下载完成后自动重命名。
                            new RequestCallBack<File>() {
                                @Override
                                public void onStart() {

                                }

                                @Override
                                public void onLoading(long total, long current, boolean isUploading) {
                                    // Multiplying before dividing keeps integer precision:
                                    // 3,000,000 of 12,000,000 bytes gives 300,000,000 / 12,000,000
                                    // = 25.
                                    int progerss = (int) (current * 100 / total);
                                    // Style "3" shows progress in notification 102; style "2"
                                    // moves the dialog's bar and clears isBack so Back stays
                                    // blocked; style "1" shows nothing.
                                    if (apkUpdateStyle.equals("3")) {
                                        mBuilder.setContentTitle("正在下载")//设置通知栏标题
                                                .setContentText("进度:")
                                                .setTicker("开始下载");
                                        //设置下载的进度，最大值，以及是否显示具体参数
                                        mBuilder.setProgress(100, progerss, false);
                                        mNotificationManager.notify(102, mBuilder.build());
                                    } else if (apkUpdateStyle.equals("2")) {
                                        progressBar.setProgress(progerss);
                                        manager.setIsBack("");
                                    }
                                }

                                @Override
                                public void onSuccess(ResponseInfo<File> responseInfo) {
                                    // Installed only when the file is signed like the running app;
                                    // notification 102 is cleared either way, and style "2" stores
                                    // "success" so Back can now finish the activity.
                                    if (isSignedLikeThisApp(responseInfo.result)) {
                                        OpenDoorToolUtil.installApkMain(MainActivity.this, responseInfo.result);
                                    }
                                    clearNotify(102);
                                    if (apkUpdateStyle.equals("2")) {
                                        manager.setIsBack("success");
                                    }
                                }

                                @Override
                                public void onFailure(HttpException error, String msg) {
                                    // A failure with exactly this message is treated as a finished
                                    // download: the file already at the target path is checked and
                                    // installed, and the style "2" bar is set to full.
                                    if (msg.equals("maybe the file has downloaded completely")) {
                                        File apkFile = new File("/sdcard/" + apkName);
                                        if (isSignedLikeThisApp(apkFile)) {
                                            OpenDoorToolUtil.installApkMain(MainActivity.this, apkFile);
                                        }
                                        if (apkUpdateStyle.equals("2")) {
                                            progressBar.setProgress(100);
                                            manager.setIsBack("success");
                                        }
                                    } else {
                                        // Any other failure removes the notification and closes
                                        // the style "2" dialog if it is still showing.
                                        clearNotify(102);
                                        if (apkUpdateStyle.equals("2") && signDialog != null && signDialog.isShowing()) {
                                            signDialog.dismiss();
                                        }
                                    }
                                }
                            });
                }
                break;

            case PassCheckMediator.MSG_GET_USER_KEYS:
                // Reply to getOpenDoorUserKeysList; the list is turned into virtual keys without
                // the emptiness check or sensor change that onEvent(RespDoorUserKeyList) applies.
                if (msg.obj instanceof RespDoorUserKeyList) {
                    RespDoorUserKeyList Keylist = (RespDoorUserKeyList) msg.obj;
                    MiaodouKeyAgent.keyList = KeyMaker.generateKey(this, Keylist.data);
                    MiaodouKeyAgent.setNeedSensor(false);
                }
                break;

            case PropertyMediator.MSG_HOME_BTN:
                // The tabs of a newly chosen community are stored: the tab bar shows them.
                Fragment mainFrag = getSupportFragmentManager().findFragmentByTag("main");
                if (mainFrag instanceof MainFragment) {
                    ((MainFragment) mainFrag).handleMessage(msg);
                }
                break;

        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ActUtil.addAct(this);
        // Checked first so a repeated onCreate path never registers the same subscriber twice.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
        mUIHandler = new WrapHandler(this);
        //注册回调返回方法
        setOnBackListener(this);
        //获取手机屏幕宽高
        getScreenWH();
        //推送
        enablePush();

        startService(new Intent(this, AdvertisingService.class));
        startService(new Intent(this, OpenDoorAIDLService.class));
        // Service and update setup run before the mediator exists, since they need only the
        // handler.
        initService();
        update();

        mPassCheckMediator = new PassCheckMediator(this, mUIHandler);
        // Fetched before initOpenDoor, because initMiaoDou calls openSensor on it.
        mOpenDoorHelper = OpenDoorHelper.getInstance(this);

        // Door setup, including the Bluetooth permission check, runs only when
        // MainApplication.openMiaoDou returns true.
        if(MainApplication.openMiaoDou(this)) {
            initOpenDoor();
        }
    }

    /**
     * Returns true only when the file exists, parses as an APK with at least one signature, has
     * this app's package name, and its signature array equals the installed one element by
     * element; any missing piece returns false and the install is skipped.
     */
    private boolean isSignedLikeThisApp(File apk) {
        if (apk == null || !apk.isFile()) {
            return false;
        }
        PackageManager pm = getPackageManager();
        PackageInfo archive = pm.getPackageArchiveInfo(apk.getAbsolutePath(), PackageManager.GET_SIGNATURES);
        if (archive == null || archive.signatures == null || archive.signatures.length == 0
                || !getPackageName().equals(archive.packageName)) {
            return false;
        }
        try {
            PackageInfo installed = pm.getPackageInfo(getPackageName(), PackageManager.GET_SIGNATURES);
            return Arrays.equals(installed.signatures, archive.signatures);
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    /**
     * Stores the mediator in propertyMediator; its result comes back as MSG_HOME_BTN in
     * handleMessage.
     */
    private void getHomeTab() {
        propertyMediator = new PropertyMediator(context, mUIHandler);
        propertyMediator.getHomeBtns();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode,
                                           String[] permissions, int[] grantResults) {
        // Only the Bluetooth request is handled: a denied first permission shows a warning, and
        // super is called for this request code alone.
        if (requestCode == PermissionHelper.REQUEST_BLUETOOTH) {
            if (grantResults.length > 0 && grantResults[0] != PackageManager.PERMISSION_GRANTED) {
                CommenToast.showShot(this, "拒绝授权可能会导致开门功能不可使用或异常!");
            }
            super.onRequestPermissionsResult(requestCode, permissions,
                    grantResults);
        }
    }

    /**
     * 友盟推送服务
     */
    private void enablePush() {
        // The alias is set only for a logged-in user; onEvent(RespUserLogin) covers users who log
        // in later.
        mPushAgent = PushAgent.getInstance(this);
        mPushAgent.onAppStart();
        if (manager.isLogin()) {
            //保存别名
            addPushTag();
            //设置别名，进行一对一推送
            addPushAlias();
        }
    }

    @Override
    protected Fragment onCreateFragment() {
        return new MainFragment();
    }

    /**
     * Empty body, so both callers do nothing here.
     */
    private void addPushTag() {
    }

    public void miaoDouScanDevices() {
        Log.i(TAG, "miaoDouScanDevices:");
        MiaodouKeyAgent.scanDevices();
    }

    /**
     * 设置推送的别名
     */
    private void addPushAlias() {
        // This local instance shadows the static manager field for the rest of the method.
        PreferencesManager manager = PreferencesManager.getInstance(this);
        String userId = manager.getUserId();
        Log.i("Push", "addPushAlias_userid:" + manager.getUserId());
        // Both the user id and the push registration id are needed; if either is empty, nothing is
        // sent and a later login event calls enablePush again.
        if (TextUtils.isEmpty(userId) || TextUtils.isEmpty(mPushAgent.getRegistrationId())) {
            return;
        }
        // The user id is registered under the alias type from R.string.app_code, first with
        // addAlias and then with setAlias; outcomes are only logged.
        mPushAgent.addAlias(manager.getUserId(), this.getResources().getString(R.string.app_code), new UTrack.ICallBack() {
            @Override
            public void onMessage(boolean isSuccess, String message) {
                if (isSuccess) {
                    Log.i(TAG, "alias was set successfully.");
                } else {
                    Log.i(TAG, "alias was set failed:" + message);
                }
            }
        });
        mPushAgent.setAlias(manager.getUserId(), this.getResources().getString(R.string.app_code), new UTrack.ICallBack() {
            @Override
            public void onMessage(boolean isSuccess, String message) {
                if (isSuccess) {
                    Log.i(TAG, "exclusive alias was set successfully.");
                } else {
                    Log.i(TAG, "exclusive alias was set failed:" + message);
                }
            }
        });
    }

    private void update() {
        // The JSON built from R.string.app_id is DES-encoded with DESUtil, passed through paraRep
        // and appended to the update URL; the reply is decoded with the same key string.
        StringRequest stringRequest = new StringRequest(Request.Method.GET, ApiConst.APK_UPDATE
                + paraRep(DESUtil.encode("DES_KEY_PLACEHOLDER",
                JsonParam.getApkUpdate(getString(R.string.app_id)))),
                new Response.Listener<String>() {//创建正确的监听
                    @Override
                    public void onResponse(String response) {//response表示请求服务器成功返回的数据
                        String des = DESUtil.decode("DES_KEY_PLACEHOLDER", response);
                        Log.d("httpnet", des);
                        try {
                            JSONObject objectData = new JSONObject(des);
                            String code = objectData.get("code").toString();
                            objectData.get("msg").toString();
                            // Only code "00" carries update data; any other code, or a JSON field
                            // missing from data, ends the check with no update.
                            if (code.equals("00")) {
                                JSONObject jsonResult = objectData.getJSONObject("data");
                                apkVersionCode = jsonResult.getString("apkVersionCode");
                                apkName = jsonResult.getString("apkName");
                                apkUrl = jsonResult.getString("apkUrl");
                                apkUpdateStyle = jsonResult.getString("apkUpdateStyle");
                                content = jsonResult.getString("content");

                                // The server version is compared as an integer: "57" against an
                                // installed 56 starts the style-specific path, while "56" or lower
                                // does nothing.
                                if (Integer.parseInt(apkVersionCode) > MainApplication.getVersionCode(MainActivity.this)) {
                                    if (apkUpdateStyle.equals("1")) {
                                        mUIHandler.sendEmptyMessage(100);
                                    } else if (apkUpdateStyle.equals("2")) {
                                        // The progress dialog is created before message 100 is
                                        // sent, so progressBar exists when onLoading first runs
                                        // for style "2".
                                        IOSDialogUtils.showIOSToastDialog(MainActivity.this, new IOSDialogUtils.OnClickIOSDialog() {
                                                    @Override
                                                    public void whatTodoWhenClick() {
                                                        showDownloadDialog();
                                                        mUIHandler.sendEmptyMessage(100);
                                                    }
                                                }
                                                , "有新版本是否需要更新！\n" + content);
                                    } else if (apkUpdateStyle.equals("3")) {
                                        // Style "3" asks only while the update preference is
                                        // empty; pressing cancel stores "is", so later checks skip
                                        // the prompt.
                                        if (manager.getUpdate().equals("")) {
                                            if (Integer.parseInt(apkVersionCode) > MainApplication.getVersionCode(MainActivity.this)) {
                                                IOSDialogUtils.showSelectUpdateMainIOSDialog(MainActivity.this, new IOSDialogUtils.OnClickIOSDialog() {
                                                            @Override
                                                            public void whatTodoWhenClick() {
                                                                mUIHandler.sendEmptyMessage(100);
                                                            }
                                                        }, new IOSDialogUtils.OnClickCancel() {
                                                            @Override
                                                            public void clickCancel() {
                                                                manager.setUpdate("is");
                                                            }
                                                        }
                                                        , "有新版本是否需要更新！\n" + content);
                                            }
                                        }
                                    }
                                }
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                }, new Response.ErrorListener() {//创建错误的监听
            @Override
            public void onErrorResponse(VolleyError error) {
                //判断网络请求错误
                VolleyErrorUtiles.toastError(MainActivity.this, error);
            }
        });
        // Sent through the shared queue; the listeners above run when the reply or error arrives.
        RequestQueueUtil.getRequestQueue(this).add(stringRequest);//将请求对象添加到请求队列
    }

    @Override
    protected void onResume() {
        super.onResume();
        // This activity is set as the MDActionListener on every resume and stored as
        // MainApplication.mMainActivity.
        MiaodouKeyAgent.setMDActionListener(this);
        MainApplication.mMainActivity = this;
        MobclickAgent.onResume(this);
        isAppBack = false;
        MainApplication.getMyApp().setActivityContext(this);

        // Built only once per activity: the null check stops later resumes from creating another
        // manager, and a user without a phone number gets none.
        if (myDortadorManager == null && manager.getUserInfo() != null &&
                !TextUtils.isEmpty(manager.getUserInfo().mtelephone)) {
            myDortadorManager = new MyDortadorManager(this, mUIHandler);
            myDortadorManager.goToOpenDoor(false);
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        MobclickAgent.onPause(this);
        // Clears the context set in onResume while the activity is not in front.
        MainApplication.getMyApp().setActivityContext(null);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        ActUtil.removeAct(this);
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
        //退出后台
        isAppBack = true;
        // Marks the handler invalid before the rest of the teardown.
        mUIHandler.setValid(false);
        // Cleared only when it still points to this instance, so a newer MainActivity that has
        // already set itself is kept.
        if (MainApplication.mMainActivity == this) {
            MainApplication.mMainActivity = null;
        }
        MiaodouKeyAgent.unregisterMiaodouAgent();
        if (myDortadorManager != null) {
            myDortadorManager.onDestroy();
            myDortadorManager = null;
        }
    }

    /**
     * 获取手机屏幕宽高
     */
    private void getScreenWH() {
        // Screen density and pixel size are stored in Constants once, when the activity is
        // created.
        DisplayMetrics dm = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(dm);
        //屏幕dpi
        Constants.DPI = dm.densityDpi;
        Constants.WINDOW_WIDHT = dm.widthPixels;
        Constants.WINDOW_HEIGHT = dm.heightPixels;

    }

    @Override
    public boolean onBack() {
        // With NORMAL_BACK set, Back runs the double-press exit and is consumed.
        if (NORMAL_BACK) {
            exit();
            return true;
        }
        // 非首页返回时恢复为首页退出判断
        NORMAL_BACK = !NORMAL_BACK;
        return false;
    }

    public void exit() {
        // Two presses within 2000 ms quit: a press at 10,000 ms shows the tip, one at 11,500 ms
        // finishes every activity and ends the process, while one at 12,500 ms shows the tip again
        // and restarts the timer.
        if ((System.currentTimeMillis() - exitTime) > 2000) {
            CommenToast.showShot(this, getString(R.string.tip_exit));
            exitTime = System.currentTimeMillis();
        } else {
            ActUtil.finishAll();
            System.exit(0);
        }
    }

    public void onClickHomeAvatar(View view) {
    }

    public void onEvent(AdvertisingEvent event) {
        // The ad screen opens only when the event reports ads and supplies a non-null list.
        if (event.hasAds && event.ads != null) {
            startActivity(StartAdvertActivity.newIntent(context, event.ads));
        }
    }

    public void onEvent(RespUserLogin event) {
        if (event != null) {
            //保存别名
            if (!TextUtils.isEmpty(mPushAgent.getRegistrationId())) {
                addPushTag();
                //设置别名，进行一对一推送
                addPushAlias();
            } else {
                enablePush();
            }

            // Fresh door keys are requested only when MainConfig.isMiaoKong is true.
            if (MainConfig.isMiaoKong(this)) {
                getOpenDoorUserKeysList();
            }
        }
    }

    public void onEvent(LogoutEvent event) {
        if (event != null) {
            // Logout turns the sensor off and empties the current key list, leaving the list
            // object in place.
            mOpenDoorHelper.openSensor(false);
            if (MiaodouKeyAgent.keyList != null) {
                MiaodouKeyAgent.keyList.clear();
            }
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The result is forwarded to both the "main" and the "comunity" fragments, whichever are
        // present.
        Fragment mainFrag = getSupportFragmentManager()
                .findFragmentByTag("main");
        if (mainFrag != null) {
            mainFrag.onActivityResult(requestCode, resultCode, data);
        }
        Fragment comunityFrag = getSupportFragmentManager()
                .findFragmentByTag("comunity");
        if (comunityFrag != null) {
            comunityFrag.onActivityResult(requestCode, resultCode, data);
        }
    }

    /**
     * 下载控制对话框显示
     */
    private void showDownloadDialog() {
        signDialog = new Dialog(this);
        // The title feature must be requested before the dialog is shown and given content.
        signDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        signDialog.show();
        signDialog.setOnKeyListener(keylistener);
        signDialog.setCanceledOnTouchOutside(false);//设置编辑框以外不能编辑
        // A ColorDrawable of 0 makes the dialog background fully transparent, so only the layout
        // is visible.
        signDialog.getWindow().setBackgroundDrawable(new ColorDrawable(0));
        signDialog.getWindow().setContentView(R.layout.softupdate_progress);
        // The only place progressBar is assigned; onLoading updates it for style "2".
        progressBar = (ProgressBar) signDialog.getWindow().findViewById(R.id.progressbar);
    }

    /**
     * 切换小区
     *
     * @param event
     */
    public void onEvent(ChangeHouseEvent event) {
        if (event != null) {
            // A fresh mediator is used and not stored; the new tabs arrive as MSG_HOME_BTN in
            // handleMessage.
            new PropertyMediator(context, mUIHandler).getHomeBtns();
        }
    }

    public void setOnOpenListener(OnOpenListener onOpenListener) {
        // Replaces any earlier listener; passing null stops forwarding.
        this.onOpenListener = onOpenListener;
    }

    /**
     * 快捷方式开门
     *
     * @param event 事件名称
     */
    public void onEvent(String event) {
        // The widget click starts a device scan; the public shake event sets the sensor from the
        // stored public-shake preference.
        if ("cn.com.dalbeno.smartcloud.widget_click".equals(event)) {
            MiaodouKeyAgent.scanDevices();
        } else if ("open_door_public_shack".equals(event)) {
            mOpenDoorHelper.openSensor(manager.isPublicShack());
        }
    }

    public void onEvent(PassCheckEvent event) {
        if (event != null) {
            // Events from a resumed screen force the sensor on; others follow the stored
            // preference.
            if (event.isOnResume) {
                mOpenDoorHelper.openSensor(true);
            } else {
                mOpenDoorHelper.openSensor(manager.isPublicShack());
            }
        }
    }

    public void onEvent(RespDoorUserKeyList respDoorUserKeyList) {
        // A non-empty list becomes the active keys and the sensor follows the preference; a null
        // event or empty list clears the keys and turns the sensor off.
        if (respDoorUserKeyList != null && !ListUtil.isEmpty(respDoorUserKeyList.data)) {
            MiaodouKeyAgent.keyList = KeyMaker.generateKey(this, respDoorUserKeyList.data);
            mOpenDoorHelper.openSensor(manager.isPublicShack());
        } else {
            MiaodouKeyAgent.keyList = null;
            mOpenDoorHelper.openSensor(false);
        }
    }

    private void getOpenDoorUserKeysList() {
        // Skipped when logged out or offline; the reply arrives as MSG_GET_USER_KEYS in
        // handleMessage.
        if (manager.isLogin() && NetSetting.isConn(this)) {
            mPassCheckMediator.getUserKeysList(manager.getUserId());
        }
    }

    private void initOpenDoor() {
        PermissionHelper.checkBluetoothPermission(this);
        initMiaoDou();

        // OpenDoorService is started only for a logged-in user with a non-zero open-door time, a
        // stored non-empty key list and no running instance of that service.
        if (manager.isLogin() && manager.getOpenDoorTime() != 0 &&
                manager.getRespKeyList() != null && !ListUtil.isEmpty(manager.getRespKeyList().data) &&
                !ServiceUtil.isServiceRunning(this, "cn.com.dalbeno.smartcloud.commons.service.OpenDoorService")) {
            Intent intent = new Intent(this, OpenDoorService.class);
            startService(intent);
        }
        // The fresh key request runs after the stored keys are loaded, so its result replaces
        // them.
        getOpenDoorUserKeysList();
    }

    public void initMiaoDou() {
        MiaodouKeyAgent.init(this);
        MiaodouKeyAgent.registerBluetooth(this);
        MiaodouKeyAgent.setMDActionListener(this);
        //生成钥匙数据
        if (manager.getRespKeyList() != null) {
            // Keys are built from the cached list so doors can open before the fresh list arrives.
            mOpenDoorHelper.openSensor(manager.isPublicShack());
            MiaodouKeyAgent.keyList = KeyMaker.generateKey(this, manager.getRespKeyList().data);
        }
    }

    /**
     * 开门数据回调
     */
    @Override
    public void scaningDevices() {
        // Scan start is passed to the listener as onSernorStart; without a listener it is only
        // logged.
        Log.i(TAG, "scaningDevices。。。。。" + onOpenListener);
        if (onOpenListener != null) {
            onOpenListener.onSernorStart();
        }
    }

    /**
     * An invalid key shows a toast; any other key is used to open the door at once.
     */
    @Override
    public void findAvaliableKey(MDVirtualKey mdVirtualKey) {
        Log.i(TAG, "findAvaliableKey。。。。。");
        if (mdVirtualKey.invalid) {
            CommenToast.showShot(context, getString(R.string.key_invalid));
        } else {
            MiaodouKeyAgent.openDoor(mdVirtualKey);
        }
    }

    /**
     * The listener is told first, then the success toast is shown whether or not a listener is
     * set.
     */
    @Override
    public void onComplete(int action, MDVirtualKey mdVirtualKey) {
        if (onOpenListener != null) {
            onOpenListener.onOpenSuccess(action, mdVirtualKey);
        }
        CommenToast.showShot(context, getString(R.string.open_door_success));
    }

    /**
     * This overload only logs the action and error code.
     */
    @Override
    public void onError(int action, int errCode) {
        Log.i(TAG, "onError。。。Key null msg " + action + " err " + errCode);
    }

    /**
     * The error is forwarded to the listener, and a null key is also logged with its action and
     * code.
     */
    @Override
    public void onError(int action, int errCode, MDVirtualKey mdVirtualKey) {
        Log.i(TAG, "onError。");

        if (onOpenListener != null) {
            onOpenListener.onOpenError(action, errCode, mdVirtualKey);
        }

        if (mdVirtualKey == null) {
            Log.i(TAG, "Key null msg " + action + " err " + errCode);
        }
    }

    /**
     * Surprise results are only logged.
     */
    @Override
    public void onOpendoorGetSurpirsed(List<BigSurprise> list) {
        Log.i(TAG, "onOpendoorGetSurpirsed。。。。。");
    }

    /**
     * Disconnects are only logged.
     */
    @Override
    public void onDisconnect() {
        Log.i(TAG, "onDisconnect。。。。。");
    }
}
