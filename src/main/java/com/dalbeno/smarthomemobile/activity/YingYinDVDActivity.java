/*
 * Shows a DVD remote whose eight buttons send infrared mode commands to one device through its
 * host. onCreate reads the device id from the intent, and loadModeData then fills mModeData with
 * mode name to mode id pairs for that device. onClick turns a button into a mode name, looks up
 * its id and hands it to optMusic, which sends it. The host's reply comes back through
 * onReturnData on whatever thread calls it and is forwarded to updateHandler, which closes the
 * spinner and then either starts a new login on each host or applies the returned state.
 */
package com.dalbeno.smarthomemobile.activity;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.Toast;

import cn.com.dalbeno.smartcloud.ApplicationController;
import cn.com.dalbeno.smartcloud.R;

import com.dalbeno.smarthome.data.HoneyHost;
import com.dalbeno.smarthome.data.HoneyHostHandler;
import com.dalbeno.smarthome.data.HoneyLoginHandler;
import com.dalbeno.smarthome.data.HoneyTag;
import com.dalbeno.smarthome.data.HoneyWidget;
import com.dalbeno.smarthome.util.DialogUtils;

import java.util.ArrayList;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.regex.Pattern;

/**
 * DVD 界面Activity
 * 
 * 
 */
public class YingYinDVDActivity extends Activity implements View.OnClickListener,
		HoneyHostHandler, HoneyLoginHandler {
	private Button btnSwitch;// 开关

	private Button btnFanTiao;// 反跳

	private Button btnQianTiao;// 前跳

	private Button btnJiaYinLiang;// 加声音

	private Button btnJianYinLiang;// 减声音
	private Button btnJingYin;// 静音
	/**
	 * Sends the mode named 声道.
	 */
	private Button btnShengDao;
	/**
	 * Sends the mode named 开/关仓.
	 */
	private Button btnKaiGuanCang;
	/** 当前设备ID */
	private int mDeviceId;
	/** 模式数据 */
	private HashMap<String, Integer> mModeData = new HashMap<String, Integer>(5);

	/**
	 * Spinner shown while a command is in flight; the reply in updateHandler or the two-second
	 * timer in optMusic closes it, whichever comes first.
	 */
	private ProgressDialog mProgressDialog;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.yingyin_dvd);
		Intent intent = getIntent();
		// -1 when the launching intent carries no id extra; every later lookup uses this value.
		mDeviceId = intent.getIntExtra("id", -1);

		btnSwitch = (Button) findViewById(R.id.btnSwitch);
		btnFanTiao = (Button) findViewById(R.id.btnFanTiao);
		btnQianTiao = (Button) findViewById(R.id.btnQianTiao);
		btnJiaYinLiang = (Button) findViewById(R.id.btnJiaShengYin);
		btnJianYinLiang = (Button) findViewById(R.id.btnJianShengYin);
		btnJingYin = (Button) findViewById(R.id.btnJingYin);
		btnShengDao = (Button) findViewById(R.id.btnShengDaoMoShi);
		btnKaiGuanCang = (Button) findViewById(R.id.btnKaiGuanCang);

		// 按钮单击监听器
		btnSwitch.setOnClickListener(this);
		btnFanTiao.setOnClickListener(this);
		btnQianTiao.setOnClickListener(this);
		btnJiaYinLiang.setOnClickListener(this);
		btnJianYinLiang.setOnClickListener(this);
		btnJingYin.setOnClickListener(this);
		btnShengDao.setOnClickListener(this);
		btnKaiGuanCang.setOnClickListener(this);
		// Built against getParent(), the activity hosting this one, rather than this activity
		// itself.
		mProgressDialog = DialogUtils.createProgressDialog(getParent(),
				ProgressDialog.STYLE_SPINNER, R.string.msg_txt_send, true);

		// Filled only here, so modes added to the global widget list after the screen opens are
		// not reachable until it is recreated.
		loadModeData(mDeviceId);
	}

	/**
	 * Does nothing in demo mode and shows the network settings dialog when the app reports no
	 * network. Otherwise it finds the type-13 widget with this id, and only if that widget has a
	 * host does it mark it state 1, show the spinner and call opentIr with the widget id as a
	 * string.
	 */
	private void optMusic(int deviceId, int mode) {
		if (!HoneyTag.demoShow) {
			ApplicationController app = ((ApplicationController) getApplication());
			boolean networkOn = app.networkState;
			if (!networkOn) {
				DialogUtils.showNetWorkSettingDialog(this, "网络设置提示",
						"网络连接不可用,是否进行设置?");
			} else {
				ArrayList<HoneyWidget> data = HoneyHost.getWidgets();
				HoneyWidget widget = HoneyWidget.findWidgetByID(
						13, deviceId, data);
				if (widget != null && widget.getHwhost() != null) {
					widget.setState(1);
				    mProgressDialog.show();
					// Closes the spinner after 2000 ms even if no reply arrives; an interrupt
					// skips the close.
					Thread t = new Thread(new Runnable() {
						@Override
						public void run() {
							try {
								Thread.sleep(2000);
							    mProgressDialog.cancel();
							} catch (InterruptedException e) {

							}

						}
					});
					t.start();
					HoneyHost host = widget.getHwhost();
					// Passing this activity as the handler is how onReturnData receives the reply.
					host.opentIr("" + widget.getId(), mode, this);
				}
			}
		}
	}

	/**
	 * Keeps only type-13 widgets whose id equals deviceId and whose name contains DVD, mapping
	 * each mode name to its mode id. Duplicate mode names overwrite, so the last one in list order
	 * wins. A null or empty list returns before the clear, leaving the map as it was.
	 */
	private void loadModeData(int deviceId) {
		// 获取HoneyWidget集,如果为空,直接返回
		ArrayList<HoneyWidget> widgets = HoneyHost.getWidgets();
		if (widgets == null || widgets.isEmpty()) {
			return;
		}
		mModeData.clear();
		int size = widgets.size();
		for (int i = 0; i < size; i++) {
			HoneyWidget widget = widgets.get(i);
			int type = widget.getType();
			switch (type) {
			case 13:
				int id = widget.getId();
				String name = widget.getName();
				if (id == deviceId && name.indexOf("DVD") != -1) {
					int mId = widget.getMode_id();
					String mMame = widget.getMode_name();
					mModeData.put(mMame, mId);
				}
				break;
			}
		}
	}

	@Override
	public void onReturnData(String result) {

		// A null reply is dropped, so only the timer closes the spinner.
		if (result != null) {

			// Forwarding through the Handler runs the dialog and toast work on the Looper of the
			// thread that created the activity.
			Message msg = updateHandler.obtainMessage();
			Bundle b = new Bundle();
			b.putString("re", result);
			msg.setData(b);
			updateHandler.sendMessage(msg);

		}
	}

	Handler updateHandler = new Handler() {
		public void handleMessage(Message msg) {

			String result = msg.getData().getString("re");
			if (mProgressDialog != null && mProgressDialog.isShowing()) {
				mProgressDialog.dismiss();
			}
			// Proceeds when the reply is non-empty and verify does not appear after its first
			// character: ok and verify,1 pass, x,verify does not.
			if (!TextUtils.isEmpty(result) && result.indexOf("verify") <= 0) {
				// Not logged in: the command is reported as failed, and each host is asked to log
				// in again via initUpd. The host table is initialised first if it is missing.
				if (!HoneyTag.login) {
					Enumeration<HoneyHost> hosts = HoneyHost.getHosts();
					if (hosts == null) {
						HoneyHost.init(YingYinDVDActivity.this);
						hosts = HoneyHost.getHosts();
					}
					if (hosts != null) {
						final Enumeration<HoneyHost> pending = hosts;
						// One host per run: the runnable takes the next host, starts its login and
						// reposts itself 1000 ms later, stopping once the enumeration is empty.
						// With three hosts the logins start at 0, 1000 and 2000 ms.
						updateHandler.post(new Runnable() {
							@Override
							public void run() {
								if (pending.hasMoreElements()) {
									HoneyHost host = pending.nextElement();
									Log.i("changjing", "login");
									host.initUpd(YingYinDVDActivity.this,
											YingYinDVDActivity.this,
											YingYinDVDActivity.this);
									updateHandler.postDelayed(this, 1000);
								}
							}
						});
					}
					Toast.makeText(YingYinDVDActivity.this, "操作未成功，请稍后重试",
							Toast.LENGTH_SHORT).show();
				} else {
					// A logged-in reply is expected as five comma-separated fields; any other
					// count is ignored.
					String[] temp = result.split(",");
					if (temp.length == 5) {
						Log.i("YingYinDVDActivity", "数字" + temp[4]);
						// Strips every non-digit from the fifth field, so state=12; becomes 12. A
						// field with no digits leaves an empty string, and parseInt then throws
						// NumberFormatException.
						Pattern p = Pattern.compile("[^0-9]");
						String in = p.matcher(temp[4]).replaceAll("");
						int state = Integer.parseInt(in);
						HoneyHost.optState(YingYinDVDActivity.this, state);

						Log.i("YingYinDVDActivity", "成功与否"+state);
					}
				}

			}

		}
	};

	/**
	 * The boolean callback is ignored; only the string reply drives this screen.
	 */
	@Override
	public void onReturnData(boolean result) {

	}

	@Override
	public void onClick(View v) {
		// The label chosen here must match a mode name from loadModeData exactly. A button with no
		// matching entry does nothing, and the demo toast only appears when an entry exists.
		int vid = v.getId();
		String pid = null;
		switch (vid) {
		case R.id.btnSwitch:
			pid = "开关";
			break;
		case R.id.btnFanTiao:
			pid = "快退";
			break;
		case R.id.btnQianTiao:
			pid = "快进";
			break;
		case R.id.btnJianShengYin:
			pid = "减小音量";
			break;
		case R.id.btnJiaShengYin:
			pid = "增大音量";
			break;
		case R.id.btnJingYin:
			pid = "静音";
			break;
		case R.id.btnKaiGuanCang:
			pid = "开/关仓";
			break;
		case R.id.btnShengDaoMoShi:
			pid = "声道";
			break;

		default:
			break;
		}
		if (pid != null && mModeData != null) {
			Integer in = mModeData.get(pid);
			if (in != null) {
				int mid = in.intValue();
				optMusic(mDeviceId, mid);
				if (HoneyTag.demoShow)
					Toast.makeText(this, "你选择了模式:" + pid, Toast.LENGTH_SHORT)
							.show();
			}
		}
	}

}
