/*
 * Hosts three tabbed child screens inside one window and runs a one-button sync of every host's
 * device data. Checking a radio tab starts or reuses a child activity through the
 * LocalActivityManager and shows its window in a ViewAnimator. Pressing the auto button shows a
 * spinner, sets onAuto and schedules a login of each host one second apart, and each host's reply
 * to onReturnData advances hostindex. When that count reaches the host total while onAuto is set,
 * syncRunnable rebuilds the widget list on a background thread. It then sends MSG_SYNC_DATA to the
 * main-thread handler, which flushes the data, closes the spinner and shows a success dialog.
 */
package com.dalbeno.smarthomemobile.activity;

import android.app.ActivityGroup;
import android.app.AlertDialog;
import android.app.LocalActivityManager;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.RadioGroup;
import android.widget.Toast;
import android.widget.ViewAnimator;

import cn.com.dalbeno.smartcloud.R;

import com.dalbeno.smarthome.data.HoneyHost;
import com.dalbeno.smarthome.data.HoneyHostHandler;
import com.dalbeno.smarthome.data.HoneyLoginHandler;
import com.dalbeno.smarthome.data.HoneyTag;
import com.dalbeno.smarthome.data.HoneyWidget;
import com.dalbeno.smarthome.data.backadio.BsScenaio;
import com.dalbeno.smarthome.itach.ItachDevice;
import com.dalbeno.smarthome.itach.learn.ItachActivity;
import com.dalbeno.smarthome.util.DataStorageUtils;
import com.dalbeno.smarthome.util.DialogUtils;
import com.dalbeno.smarthome.util.SmartHomeUtils;

import java.util.ArrayList;
import java.util.Enumeration;

@SuppressWarnings("deprecation")
public class SheZhiActivity extends ActivityGroup implements
        RadioGroup.OnCheckedChangeListener, View.OnClickListener, HoneyLoginHandler,
        HoneyHostHandler, Handler.Callback {

    private static final int FLEEP_DISTANCE = 120;
    /**
     * Holds one decor view for each child activity started so far, and only the displayed one is
     * visible.
     */
    private ViewAnimator mContent;
    private Intent mainIntent;
    private Intent otherIntent;
    private Intent itachIntent;
    private LocalActivityManager mLocalActivityManager;
    private RadioGroup rgTabs;
    private ProgressDialog mProgressDialog;
    private final int MSG_SYNC_DATA = 819;
    private final int MSG_SYNC = 273;
    private Handler mHandler;
    /**
     * Static reference to the most recently created instance, set in onCreate.
     */
    public static SheZhiActivity shezhiactivity;

    /**
     * Set by the auto button and cleared just before the sync thread starts, so later replies in
     * the same run do not start another sync.
     */
    public static boolean onAuto = false;

    Button btnAuto;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.shezhi);
        shezhiactivity = this;

        rgTabs = (RadioGroup) findViewById(R.id.rgTab);
        rgTabs.setOnCheckedChangeListener(this);

        mContent = (ViewAnimator) findViewById(R.id.tabContent2);
        mLocalActivityManager = getLocalActivityManager();

        mainIntent = new Intent(this, HostActivity.class);
        otherIntent = new Intent(this, OtherActivity.class);
        itachIntent = new Intent(this, ItachActivity.class);

        // The listener is attached first, so this check fires onCheckedChanged and the host screen
        // is shown when the group opens.
        rgTabs.check(R.id.rbMain);

        // Shared by the auto button, sync() and the login callbacks, and any of them may dismiss
        // it.
        mProgressDialog = DialogUtils.createProgressDialog(this, ProgressDialog.STYLE_SPINNER, 0, true);
        // Handler(this) delivers messages to handleMessage on the main thread, which is where
        // syncRunnable reports that it has finished.
        mHandler = new Handler(this);
    }

    @Override
    public void onCheckedChanged(RadioGroup group, int checkedId) {

        // Each tab always passes the same id to the local activity manager, so switching back to a
        // tab asks for the child started earlier under that id.
        switch (checkedId) {

        case R.id.rbOther:
            startChildActivity("other", otherIntent);
            break;

        case R.id.rbMain:
            startChildActivity("main", mainIntent);
            break;

        case R.id.rbItachIr:
            startChildActivity("itachmain", itachIntent);
            break;

        default:
            break;
        }
    }

    /**
     * Starts or resumes the named child activity and makes its window the visible child of
     * mContent.
     */
    public void startChildActivity(String name, Intent intent) {

        final Window localWindow = mLocalActivityManager.startActivity(name,
                intent);

        View mView = localWindow.getDecorView();

        // A window that has not yet been added to mContent gives -1.
        int index = mContent.indexOfChild(mView);

        if (index == -1) {

            // Passing -1 as the index appends the view at the end, and setDisplayedChild(-1) wraps
            // to the last child. With two children already present, the new view lands at index 2
            // and is the one shown.
            mContent.addView(mView, index);

            mContent.setDisplayedChild(index);

        } else {

            mContent.setDisplayedChild(index);
        }
    }

    @Override
    public void onClick(View v) {

        int vid = v.getId();

        switch (vid) {

        // Starts a full resync: the spinner shows the sync message, onAuto is raised, then
        // staggered logins begin, and the data is re-read only after enough hosts have replied.
        case R.id.btnAuto:
            String message = getString(R.string.msg_txt_sync_devices);
            mProgressDialog.setMessage(message);
            mProgressDialog.show();
            onAuto = true;
            autoLoginAndSync();
            break;

        case R.id.backfront:
            finish();

            break;

        default:
            break;
        }
    }

    /**
     * 同步设备
     */
    public void sync() {
        // Does the same rebuild as syncRunnable, but on the caller's thread, closing the spinner
        // itself and showing no success dialog.
        DataStorageUtils.saveString(this, "config", "data", "[]");// 清空原数据
        // Gathers the parsed widgets of every host into one list, and a host whose parse returns
        // null adds nothing.
        ArrayList<HoneyWidget> hw = new ArrayList<HoneyWidget>();
        Enumeration<HoneyHost> hosts = HoneyHost.getHosts();
        while (hosts.hasMoreElements()) {
            HoneyHost host = hosts.nextElement();
            ArrayList<HoneyWidget> hws = HoneyHost.parseHoneyData(
                    getApplicationContext(), host);
            if (hws != null) {
                hw.addAll(hws);
            }
        }
        HoneyHost.setWidgets(hw);

        // The infrared device list is reloaded after the widgets, and the scenario list too, but
        // only when checkHasBM reports true.
        ItachDevice.readDeviceList();
        HoneyTag.hasbm = SmartHomeUtils.checkHasBM(this);
        if (HoneyTag.hasbm) {
            BsScenaio.readDeviceList(this);
        }
        HoneyTag.flushData();
        // Dismisses only when the spinner is showing, since sync can be called without the auto
        // button having shown it.
        if (mProgressDialog != null && mProgressDialog.isShowing()) {
            mProgressDialog.dismiss();
        }
    }

    private void autoLoginAndSync() {
        // getHosts may return null before the host table is set up, so init fills it and the
        // lookup is tried once more.
        Enumeration<HoneyHost> hosts = HoneyHost.getHosts();

        if (hosts == null) {
            HoneyHost.init(this);
            hosts = HoneyHost.getHosts();
        }
        HoneyTag.login = false;

        // Counts host replies in onReturnData; it must restart at zero for every run.
        hostindex = 0;// 索引
        if (hosts != null) {

            // Each host's login is posted one second after the previous one, so the calling
            // thread is not blocked while the hosts are spread out.
            long delay = 0;
            while (hosts.hasMoreElements()) {

                final HoneyHost host = hosts.nextElement();

                // Each host's UDP channel is closed and reopened with this activity as login and
                // data handler, so its replies arrive in onReturnData. With three hosts the logins
                // run at 0, 1000 and 2000 ms.
                mHandler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        Log.i("changjing", "login");
                        host.closeUdp();
                        host.initUpd(SheZhiActivity.this, SheZhiActivity.this,
                                SheZhiActivity.this);
                    }
                }, delay);
                delay += 1000;

            }
        }

    }

    @Override
    public boolean handleMessage(Message msg) {

        // MSG_SYNC repeats the whole login round, and MSG_SYNC_DATA is sent by syncRunnable once
        // the widgets have been rebuilt on its thread.
        switch (msg.what) {

        case MSG_SYNC:
            autoLoginAndSync();
            break;

        case MSG_SYNC_DATA:

            // The flush and the dialog run here because this handler runs on the main thread,
            // unlike syncRunnable.
            HoneyTag.flushData();
            if (mProgressDialog != null && mProgressDialog.isShowing())
                mProgressDialog.dismiss();

            new AlertDialog.Builder(this)
                    .setTitle("提示")
                    .setMessage("同步数据成功")
                    .setPositiveButton("确定",
                            new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialog,
                                        int id) {

                                }
                            }).show();
            break;

        default:
            break;
        }

        // Returning false lets the Handler also pass the message to its own handleMessage, which
        // does nothing by default.
        return false;
    }

    /**
     * Runs on its own thread, started from a login callback. It clears the stored "data"
     * preference, rebuilds the widget list from every host and reloads the device lists, then
     * hands the UI work back through MSG_SYNC_DATA.
     */
    Runnable syncRunnable = new Runnable() {

        @Override
        public void run() {

            SharedPreferences usersettings = SheZhiActivity.this
                    .getSharedPreferences("config", MODE_PRIVATE);
            SharedPreferences.Editor configeditor = usersettings.edit();
            configeditor.putString("data", "[]");
            // commit writes the empty list synchronously, before any host data is parsed.
            configeditor.commit();

            ArrayList<HoneyWidget> hw = new ArrayList<HoneyWidget>(10);
            Enumeration<HoneyHost> hosts = HoneyHost.getHosts();
            Log.e("Main", "host syncRunnable");
            while (hosts.hasMoreElements()) {

                HoneyHost host = hosts.nextElement();

                Log.e("Main", "host" + host.getHost());

                ArrayList<HoneyWidget> hws = HoneyHost.parseHoneyData(
                        getApplicationContext(), host);

                if (hws != null) {

                    hw.addAll(hws);

                }
            }

            HoneyHost.setWidgets(hw);

            ItachDevice.readDeviceList();

            HoneyTag.hasbm = SmartHomeUtils.checkHasBM(SheZhiActivity.this);

            if (HoneyTag.hasbm) {
                BsScenaio.readDeviceList(SheZhiActivity.this);
            }

            // Sent only after all lists are reloaded, so the success dialog appears once the data
            // is ready.
            mHandler.sendEmptyMessage(MSG_SYNC_DATA);
            hw = HoneyHost.getWidgets();

        }

    };

    /**
     * Number of host replies counted in the current run, compared with HoneyHost.getHostSize() to
     * detect the last one.
     */
    int hostindex = 0;// 索引

    @Override
    public void onReturnData(String result) {

        // Only a reply containing "verify" after its first character is handled, and a reply
        // starting with it, or any other string, is ignored. Such a reply still counts as one host
        // done, so a host that cannot log in does not hold back the sync.
        if (result.indexOf("verify") > 0) {

            // 主机超时，主机断开网络,且登陆不成功

            mProgressDialog.dismiss();

            hostindex++;

            // With two hosts, the second counted reply makes hostindex 2 and starts the sync
            // thread if onAuto is still set.
            if (hostindex >= HoneyHost.getHostSize()) {
                Log.e("main", "syncRunnable" + "+++++");
                if (onAuto) {
                    onAuto = false;

                    // Priority 4 is one below Thread.NORM_PRIORITY, so the parsing runs below
                    // normal priority.
                    Thread thread = new Thread(syncRunnable);
                    thread.setPriority(4);
                    thread.start();
                }
            }

            return;
        }

    }

    @Override
    public void onReturnData(boolean result) {
        // A successful login counts toward hostindex in the same way as the verify reply above.
        if (result) {
            Log.e("main", "syncRunnable" + "=====");
            hostindex++;
            if (hostindex >= HoneyHost.getHostSize() && onAuto) {
                onAuto = false;

                Thread thread = new Thread(syncRunnable);
                thread.setPriority(4);
                thread.start();
            }
        } else {// 登陆超时

            // A failed login dismisses the spinner and shows a toast but does not count toward
            // hostindex.
            mProgressDialog.dismiss();

            Toast.makeText(SheZhiActivity.this, "登录超时", Toast.LENGTH_SHORT)
                    .show();

        }
    }

}
