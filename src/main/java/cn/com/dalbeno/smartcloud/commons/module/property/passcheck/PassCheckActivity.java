/*
 * Shows the electronic door-key screen and runs one door-open attempt per tap on the key image,
 * driving two Bluetooth open paths at once: the Dortador SDK through MyDortadorManager and the
 * Miaodou scan through MainActivity or MiaodouKeyAgent. Dortador results arrive as messages in
 * handleMessage, and Miaodou results arrive through the OnOpenListener callbacks. Both paths end
 * in openStop, which uses listOpenDoorResult to decide which result reaches the screen. The user's
 * key list is fetched through PassCheckMediator when none is held, and its reply comes back to
 * handleMessage. When started with the KEY_WIDGET extra, the screen opens the door by itself,
 * either at once or after the keys arrive.
 */
package cn.com.dalbeno.smartcloud.commons.module.property.passcheck;

import android.app.Activity;
import android.bluetooth.BluetoothAdapter;
import android.content.Intent;
import android.graphics.drawable.AnimationDrawable;
import android.os.Bundle;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.com.dalbeno.smartcloud.commons.MainApplication;
import cn.com.dalbeno.smartcloud.commons.R;
import cn.com.dalbeno.smartcloud.commons.base.BaseActivity;
import cn.com.dalbeno.smartcloud.commons.entity.PassCheckEvent;
import cn.com.dalbeno.smartcloud.commons.mediator.PassCheckMediator;
import cn.com.dalbeno.smartcloud.commons.module.mine.SettingOpenDoorActivity;
import cn.com.dalbeno.smartcloud.commons.module.dortador.MyDortadorManager;
import cn.com.dalbeno.smartcloud.commons.module.start.BluetoothManager;
import cn.com.dalbeno.smartcloud.commons.module.start.MainActivity;
import cn.com.dalbeno.smartcloud.commons.util.ApkUtil;
import cn.com.dalbeno.smartcloud.commons.util.NetSetting;
import cn.com.dalbeno.smartcloud.commons.widget.touchrecyclerview.VibratorUtil;

import cn.com.dalbeno.smartcloud.commons.entity.RespDoorUserKeyList;
import com.dalretec.miaodou.sdk.MiaodouKeyAgent;
import com.dalretec.miaodou.sdk.core.model.MDVirtualKey;
import com.dortador.sdk.utils.ToolsUtil;
import com.umeng.analytics.MobclickAgent;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.List;

/**
 * 电子钥匙
 */
public class PassCheckActivity extends BaseActivity implements OnOpenListener, View.OnClickListener {
    /**
     * Boolean intent extra; when true, the screen triggers an open without a tap, either in
     * onCreate or after the key list is fetched.
     */
    public static final String KEY_WIDGET = "key_widget";
    /**
     * RESULT_SUCCESS and RESULT_FAIL are the only values stored in listOpenDoorResult.
     */
    public static final String RESULT_SUCCESS = "success";
    public static final String RESULT_FAIL = "fail";
    private static final String TAG = PassCheckActivity.class.getSimpleName();
    private static final int CLICK_COUNT = 3;   //提示文字的点击次数上限
    /**
     * Static so that onDestroy can unregister this screen from the main activity. It is set only
     * when MainApplication holds a main activity.
     */
    private static MainActivity mainActivity;
    private Activity context = this;
    private ImageView shackImg;
    private RelativeLayout lvInstallApk;
    private TextView tipText;
    private AnimationDrawable animDrawable;
    private ImageView shareImg;
    private ImageView settingImg;
    private BluetoothAdapter bluetoothAdapter;
    private BluetoothManager mBluetoothManager;
    int statusZj;
    private TextView mTipTest;
    private MyDortadorManager myDortadorManager;
    private int mClickCount = 0;
    /**
     * Outcomes of the current tap. onClick clears it and openStop reads only index 0, so only the
     * first outcome matters.
     */
    private List<String> listOpenDoorResult = new ArrayList<>();

    public PassCheckActivity() {

    }

    /**
     * Carries no KEY_WIDGET extra, so a screen opened this way waits for a tap.
     */
    public static Intent newIntent(Activity activity) {
        Intent intent = new Intent(activity, PassCheckActivity.class);
        return intent;
    }

    @Override
    protected int getContentViewId() {
        return R.layout.activity_pass_check;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        TextView titleTextView = (TextView) findViewById(R.id.nav_title);
        titleTextView.setText(getString(R.string.property_znmj));
        ImageView backImageView = (ImageView) findViewById(R.id.nav_back);
        backImageView.setVisibility(View.VISIBLE);
        backImageView.setOnClickListener(this);

        tipText = (TextView) findViewById(R.id.tv_pc_tip);
        shareImg = (ImageView) this.findViewById(R.id.tv_pc_share);
        shareImg.setOnClickListener(this);
        settingImg = (ImageView) this.findViewById(R.id.tv_pc_setting);
        settingImg.setOnClickListener(this);
        shackImg = (ImageView) findViewById(R.id.img_shack);
        shackImg.setOnClickListener(this);
        lvInstallApk = (RelativeLayout) findViewById(R.id.lv_installapk);
        lvInstallApk.setOnClickListener(this);
        animDrawable = (AnimationDrawable) shackImg.getDrawable();

        // 获取钥匙
        if (manager.getRespKeyList() == null && NetSetting.isConn(context)) {
            // Keys are requested only when none are held and the network is up. Both the success
            // and the error reply hide this loading view in handleMessage.
            showLoadingView();
            PassCheckMediator mediator = new PassCheckMediator(context, mUIHandler);
            mediator.getUserKeysList(manager.getUserId());
        }

        if (MainApplication.mMainActivity != null) {
            mainActivity = MainApplication.mMainActivity;
            // Registers this screen for the Miaodou callbacks onSernorStart, onOpenError and
            // onOpenSuccess. onDestroy removes it.
            mainActivity.setOnOpenListener(this);
        }

        // 蓝牙
        bluetoothAdapter = BluetoothAdapter.getDefaultAdapter();
        // A null adapter means the device has no Bluetooth, and the tip text says so in place of
        // its usual text.
        if (bluetoothAdapter == null) {
            tipText.setText(getString(R.string.toast_no_bluetooth));
        } else {
            // 判断系统蓝牙状态
            if (!bluetoothAdapter.isEnabled()) {
                showToast(getString(R.string.dlg_bluetooth_closed_msg));
            }
        }
        tipText.setOnClickListener(this);
        mTipTest = (TextView) findViewById(R.id.tv_tip_test);
        mTipTest.setOnClickListener(this);

        //喵斗蓝牙监听
        mBluetoothManager = new BluetoothManager(this);
        listenBluetooth();

        //开门SDK初始化
        myDortadorManager = new MyDortadorManager(this, mUIHandler);

        // 从桌面小部件打开：已有钥匙就像点击一样开门（没有钥匙时在获取到后开门）
        if (manager.getRespKeyList() != null && getIntent().getBooleanExtra(KEY_WIDGET, false)) {
            // This must come after myDortadorManager is created above, because the tap handler
            // calls goToOpenDoor on it. Without keys, the same tap is fired from handleMessage
            // once MSG_GET_USER_KEYS delivers a RespDoorUserKeyList.
            onClick(shackImg);
        }
    }

    /**
     * 喵斗蓝牙获取情况
     */
    private void listenBluetooth() {
    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only a cancelled request to enable Bluetooth is reported. Every other result is ignored.
        if (requestCode == MyDortadorManager.REQUEST_ENABLE_BT && resultCode == Activity.RESULT_CANCELED) {
            ToolsUtil.toast(PassCheckActivity.this, getString(R.string.toast_opendoor_blue_close));
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Posts PassCheckEvent(false) under the same isPublicShack condition as the
        // PassCheckEvent(true) posted in onResume, so the two stay paired.
        if (!manager.isPublicShack()) {
            EventBus.getDefault().post(new PassCheckEvent(false));
        }
        myDortadorManager.onDestroy();
        // Detaches this screen so the main activity stops calling a destroyed screen, and clears
        // the static reference to it.
        if (mainActivity != null) {
            mainActivity.setOnOpenListener(null);
            mainActivity = null;
        }
    }

    @Override
    public void onSernorStart() {
        // A Miaodou scan starting shows the same animation, text and vibration as a tap.
        openStartView();
    }

    @Override
    public void onOpenError(int action, int errCode, MDVirtualKey mdVirtualKey) {
        // The result goes through openStop, so the first-result rule decides whether this error is
        // shown. The diagnostic text below is written either way.
        openStop(R.string.open_door_error);
        if (mdVirtualKey != null) {
            Log.e(TAG, "onError ,key_valid:" + mdVirtualKey.invalid + ", key: " + mdVirtualKey.pid);
            mTipTest.setText(String.format(getString(R.string.test_str), manager.getUserId(), errCode, MiaoDouEMsg.getEMsg(action, errCode), mdVirtualKey.pid));
        } else {
            mTipTest.setText(String.format(getString(R.string.test_str), manager.getUserId(), errCode, MiaoDouEMsg.getEMsg(action, errCode), "null"));
        }
    }

    @Override
    public void onOpenSuccess(int action, MDVirtualKey mdVirtualKey) {
        // A success also goes through openStop. If an earlier success has already been recorded
        // for this tap, the tip text is left unchanged.
        openStop(R.string.open_door_success);
        if (mdVirtualKey != null) {
            mTipTest.setText(String.format(getString(R.string.test_str_pid), manager.getUserId(), mdVirtualKey.pid));
        }
    }

    @Override
    public void onClick(View view) {
        int id = view.getId();
        if (id == R.id.nav_back) {
            finish();
        } else if (id == R.id.img_shack) {
            // Reset on every tap so results of an earlier attempt do not count.
            listOpenDoorResult.clear();
            // The diagnostic line from the previous attempt is hidden.
            mTipTest.setVisibility(View.GONE);
            mClickCount = 0;
            if (mBluetoothManager.isBluetoothEnabled()) {
                // The Dortador path starts whenever Bluetooth is on. The Miaodou scan below also
                // needs the key list loaded and the adapter enabled.
                if (manager.getRespKeyList() == null || !bluetoothAdapter.isEnabled()) {
                    // Only the Dortador path reports, so its first result is shown.
                    listOpenDoorResult.add(RESULT_FAIL);
                }
                // The Dortador path starts before the animation and before any Miaodou scan.
                myDortadorManager.goToOpenDoor(true);
                openStartView();
                if (manager.getRespKeyList() != null) {
                    Log.e(TAG, "onClick: miaodou click...");
                    if (bluetoothAdapter.isEnabled()) {
                        if (mainActivity != null) {
                            // The scan goes through the main activity when one is registered, and
                            // otherwise straight through the SDK agent.
                            mainActivity.miaoDouScanDevices();
                        } else {
                            MiaodouKeyAgent.scanDevices();
                        }
                    }
                }
            } else {
                // With Bluetooth off, neither path starts and no animation runs.
                showToast(getString(R.string.dlg_bluetooth_closed_msg));
            }
        } else if (id == R.id.tv_pc_tip) {
            mClickCount++;
            if (mClickCount >= CLICK_COUNT) {
                mClickCount = 0;
            }
        } else if (id == R.id.tv_tip_test) {
            mTipTest.setVisibility(View.GONE);
        } else if (id == R.id.tv_pc_share) {
            startActivity(VisitorPassActivity.newIntent(context));
        } else if (id == R.id.tv_pc_setting) {
            startActivity(new Intent(context, SettingOpenDoorActivity.class));
        } else if (id == R.id.lv_installapk) {
            // statusZj is refreshed in onResume from ApkUtil.checkApkExist. Values other than 0
            // and 1 do nothing here.
            switch (statusZj){
                case 0:
                    // 打开开门界面
                    Intent mIntent = new Intent();
                    mIntent.setClassName("cn.com.dalbeno.smarthome.mcopendoor", "cn.com.dalbeno.smarthome.commonopendoor.OpenDoorActivity");
                    mIntent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
                    Bundle bundle = new Bundle();
                    bundle.putString("package_name", getPackageName());
                    mIntent.putExtras(bundle);
                    startActivity(mIntent);
                    break;
                case 1:
                    OpenDoorToolUtil.copyAndInstallAPK(this);
                    break;
            }
        }
    }

    /**
     * 开始开门动画
     */
    private void openStartView() {
        // Started here and stopped only in openStop. A first failure leaves it running while the
        // other path may still report.
        animDrawable.start();
        tipText.setText(getString(R.string.opening));
        VibratorUtil.Vibrate(this, 100L);
    }

    /**
     * 开门结束，是否成功提示
     *
     * @param stringId
     */
    private void openStop(int stringId) {
        openStop(getString(stringId));
    }

    /**
     * 停止动画；首次失败只记录结果，不停止
     *
     * @param msg
     */
    private void openStop(String msg) {
        // Two open paths report here: the Dortador SDK through handler messages and the Miaodou
        // callbacks. The first result of a tap decides what happens. A first failure is only
        // recorded, so the other path can still succeed. A first success is shown at once, and
        // every later result is then dropped. After a first failure, the next result, success or
        // failure, is shown. Example: fail then success shows success; success then fail keeps
        // success.
        if (listOpenDoorResult.size() == 0) {
            if (!msg.equals(getString(R.string.open_door_success))) {
                listOpenDoorResult.add(RESULT_FAIL);
                return;
            } else {
                listOpenDoorResult.add(RESULT_SUCCESS);
            }
        } else {
            if (listOpenDoorResult.get(0).equals(RESULT_SUCCESS)) {
                return;
            }
        }
        // Selecting frame 0 after stopping puts the key image back on its first frame, so it does
        // not stay on a middle frame.
        animDrawable.stop();
        animDrawable.selectDrawable(0);
        tipText.setText(msg);
        // Success is detected by comparing text, so a Dortador toast whose text equals the success
        // string also plays the sound.
        if(msg.equals(getString(R.string.open_door_success))){
            OpenDoorToolUtil.openSuccessVoice(this);
        }
    }

    @Override
    public void onResume() {
        super.onResume();

        // Checked on every resume, so the install row follows the package being added or removed
        // while the screen was in the background.
        statusZj = ApkUtil.checkApkExist(this, "cn.com.dalbeno.smarthome.mcopendoor");
        switch (statusZj) {
            case 0:
                lvInstallApk.setVisibility(View.GONE);
                break;
            case 1:
                lvInstallApk.setVisibility(View.VISIBLE);
                break;
        }

        // Posted on every resume unless isPublicShack is set, and paired with the false event
        // posted in onDestroy.
        if (!manager.isPublicShack()) {
            EventBus.getDefault().post(new PassCheckEvent(true));
        }
        // The page start here is paired with onPageEnd in onPause under the same title string.
        MobclickAgent.onPageStart(getString(R.string.property_znmj));
        MobclickAgent.onResume(this);

        //重新获取手机蓝牙接口，监听手机蓝牙状态
        myDortadorManager.bluetoothPrepare();
    }

    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd(getString(R.string.property_znmj));
        MobclickAgent.onPause(this);
    }

    @Override
    public void handleMessage(Message message) {
        switch (message.what) {
            // The Dortador message text is passed straight to openStop. A null obj becomes "null",
            // which differs from the success text and so counts as a failure.
            case MyDortadorManager.MSG_OPENDOOR_TOAST:
                String result = String.valueOf(message.obj);
                openStop(result);
                break;
            case MyDortadorManager.MSG_OPENDOOR_SUCCESS:
                openStop(R.string.open_door_success);
                break;
            // the fetched keys (the mediator stored them), or a failure text
            case PassCheckMediator.MSG_GET_USER_KEYS:
            case PassCheckMediator.MSG_GET_USER_KEYS_E:
                // The loading view is hidden for both a fetch and an error.
                hideLoadingView();
                // 从桌面小部件打开：拿到钥匙后像点击一样开门
                if (message.obj instanceof RespDoorUserKeyList && getIntent().getBooleanExtra(KEY_WIDGET, false)) {
                    // Only a successful fetch on a screen opened from the widget triggers the
                    // automatic tap. An error reply or a normal launch does not.
                    onClick(shackImg);
                }
                break;
        }
    }
}
