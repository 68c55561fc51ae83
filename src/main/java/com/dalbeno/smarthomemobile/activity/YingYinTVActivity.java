/*
 * Shows a TV remote whose seven buttons send infrared mode commands to one device through its
 * host. onCreate reads the device id, wires the buttons and has loadModeData map mode names to
 * mode ids for that device. onClick picks a fixed label per button, looks up its mode id and
 * passes it to optMusic, which sends the command and shows a spinner. The host's reply arrives
 * through onReturnData and is forwarded to updateHandler, which closes the spinner and then either
 * schedules a new login on each host or applies the returned state.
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
 * TV 界面Activity
 * 
 * 
 */
public class YingYinTVActivity extends Activity implements View.OnClickListener,
		HoneyHostHandler, HoneyLoginHandler {
	private Button btnSwitch;// 开关

	private Button btnJianTiaoPin;// 上一频道

	private Button btnJiaTiaoPin;// 下一频道

	private Button btnJiaYinLiang;// 加声音

	private Button btnJianYinLiang;// 减声音
	private Button btnJingYin;// 静音
	/** 当前设备ID */
	private int mDeviceId;
	/**
	 * Sends the mode named avtv.
	 */
	private Button btnAvtv;
	/** 模式数据 */
	private HashMap<String, Integer> mModeData = new HashMap<String, Integer>(5);

	/**
	 * Closed by the reply in updateHandler or by the two-second timer in optMusic, whichever comes
	 * first.
	 */
	private ProgressDialog mProgressDialog;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.yingyin_tv);
		Intent intent = getIntent();
		// -1 when the launching intent carries no id extra.
		mDeviceId = intent.getIntExtra("id", -1);

		// 资源id
		btnSwitch = (Button) findViewById(R.id.btnSwitch);
		btnJianTiaoPin = (Button) findViewById(R.id.btnJianTiaoPin);
		btnJiaTiaoPin = (Button) findViewById(R.id.btnJiaTiaoPin);
		btnJiaYinLiang = (Button) findViewById(R.id.btnJiaShengYin);
		btnJianYinLiang = (Button) findViewById(R.id.btnJianShengYin);
		btnJingYin = (Button) findViewById(R.id.btnJingYin);
		btnAvtv = (Button) findViewById(R.id.btnAvtv);
		// 按钮单击监听器
		btnSwitch.setOnClickListener(this);
		btnJianTiaoPin.setOnClickListener(this);
		btnJiaTiaoPin.setOnClickListener(this);
		btnJiaYinLiang.setOnClickListener(this);
		btnJianYinLiang.setOnClickListener(this);
		btnJingYin.setOnClickListener(this);
		btnAvtv.setOnClickListener(this);
		// Built against getParent(), the activity hosting this one.
		mProgressDialog = DialogUtils.createProgressDialog(getParent(),
				ProgressDialog.STYLE_SPINNER, R.string.msg_txt_send, true);
		// Loaded only once, so the buttons only reach modes present in the widget list at
		// creation.
		loadModeData(mDeviceId);
	}

	/**
	 * Skipped in demo mode, and the network dialog is shown when offline. Otherwise the mode goes
	 * out only when the device's type-13 widget exists and has a host; the widget is marked state
	 * 1 and the spinner shown before opentIr.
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
					// Passing this activity as the handler routes the reply to onReturnData.
					host.opentIr("" + widget.getId(), mode, this);
				}
			}
		}
	}

	/**
	 * Keeps type-13 widgets whose id equals deviceId and whose name contains 电视, mapping mode name
	 * to mode id. A repeated mode name keeps the last id seen. A null or empty list returns before
	 * the clear.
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
				if (id == deviceId && name.indexOf("电视") != -1) {
					int mId = widget.getMode_id();
					String mMame = widget.getMode_name();
					mModeData.put(mMame, mId);
				}
				break;
			}
		}
	}

	/**
	 * Ignored; only the string reply drives this screen.
	 */
	@Override
	public void onReturnData(boolean result) {

	}

	@Override
	public void onReturnData(String result) {

		// A null reply is dropped, so only the timer closes the spinner.
		if (result != null) {

			// Forwarding through the Handler runs the UI work on the Looper of the thread that
			// created the activity.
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
			// character: verify,1 passes, x,verify does not.
			if (!TextUtils.isEmpty(result) && result.indexOf("verify") <= 0) {
				// Not logged in: the command is reported as failed and each host starts a new
				// login via initUpd. The host table is initialised first if it is missing.
				if (!HoneyTag.login) {
					Enumeration<HoneyHost> hosts = HoneyHost.getHosts();
					if (hosts == null) {
						HoneyHost.init(YingYinTVActivity.this);
						hosts = HoneyHost.getHosts();
					}
					if (hosts != null) {
						// Logins are spaced 1000 ms apart by growing delays: three hosts start at
						// 0, 1000 and 2000 ms.
						long delay = 0;
						while (hosts.hasMoreElements()) {
							final HoneyHost host = hosts.nextElement();
							Log.i("changjing", "login");
							updateHandler.postDelayed(new Runnable() {
								@Override
								public void run() {
									host.initUpd(YingYinTVActivity.this,
											YingYinTVActivity.this,
											YingYinTVActivity.this);
								}
							}, delay);
							delay += 1000;
						}
					}

					Toast.makeText(YingYinTVActivity.this, "操作未成功，请稍后重试",
							Toast.LENGTH_SHORT).show();
				} else {
					// A logged-in reply must split into exactly five comma-separated fields; other
					// counts are ignored.
					String[] temp = result.split(",");
					if (temp.length == 5) {
						Log.i("YingYinTVActivity", "数字" + temp[4]);
						// Removes every non-digit from the fifth field, so st=3 gives 3. A field
						// with no digits leaves an empty string, and parseInt then throws
						// NumberFormatException.
						Pattern p = Pattern.compile("[^0-9]");
						String in = p.matcher(temp[4]).replaceAll("");
						int state = Integer.parseInt(in);
						HoneyHost.optState(YingYinTVActivity.this, state);

						Log.i("YingYinTVActivity", "成功与否" + state);
					}
				}

			}
		}
	};

	@Override
	public void onClick(View v) {
		// Each button maps to a fixed label that must equal a loaded mode name. Unknown buttons,
		// or labels missing from mModeData, send nothing and show no demo toast.
		int vid = v.getId();
		String pid = null;
		switch (vid) {
		case R.id.btnSwitch:
			pid = "开关";
			break;
		case R.id.btnJianTiaoPin:
			pid = "上一频道";
			break;
		case R.id.btnJiaTiaoPin:
			pid = "下一频道";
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
		case R.id.btnAvtv:
			pid = "avtv";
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
