/*
 * Remote-control screen for one audio device, chosen by the "id" intent extra, that sends a mode
 * command for each button. loadModeData maps mode names to mode ids from the shared widget list.
 * onClick turns a button into one of those names, and optMusic sends the matching id through the
 * widget's host. The host's string reply arrives in onReturnData and is forwarded to updateHandler
 * on the main thread. There it either triggers a fresh login of all hosts or, once logged in,
 * updates the device state from the reply.
 */
package com.dalbeno.smarthomemobile.activity;

import android.app.Activity;
import android.app.ProgressDialog;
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

public class YingYinAudioActivity extends Activity implements View.OnClickListener,
		HoneyHostHandler, HoneyLoginHandler {

	private Button btnSwitch, btnFanTiao, btnQianTiao, btnJiaYinLiang,
			btnJianYinLiang, btnJingYin, btnSuiJi, btnXunHuan;

	/**
	 * Set from the "id" extra, or -1 when the extra is absent.
	 */
	private int mDeviceId;
	private ProgressDialog mProgressDialog;

	/**
	 * Maps mode name to mode id for this device and is filled by loadModeData; a later widget with
	 * the same mode name replaces the earlier id.
	 */
	private HashMap<String, Integer> mModeData = new HashMap<String, Integer>(
			5);

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.yingyin_audio);
		mDeviceId = this.getIntent().getIntExtra("id", -1);

		btnSwitch = (Button) this.findViewById(R.id.btnSwitch);
		btnFanTiao = (Button) this.findViewById(R.id.btnFanTiao);
		btnQianTiao = (Button) this.findViewById(R.id.btnQianTiao);
		btnJiaYinLiang = (Button) this.findViewById(R.id.btnJiaShengYin);
		btnJianYinLiang = (Button) this.findViewById(R.id.btnJianShengYin);
		btnJingYin = (Button) this.findViewById(R.id.btnJingYin);
		btnSuiJi = (Button) this.findViewById(R.id.btnSuiJiMoShi);
		btnXunHuan = (Button) this.findViewById(R.id.btnXunHuanMoShi);

		btnSwitch.setOnClickListener(this);
		btnFanTiao.setOnClickListener(this);
		btnQianTiao.setOnClickListener(this);
		btnJiaYinLiang.setOnClickListener(this);
		btnJianYinLiang.setOnClickListener(this);
		btnJingYin.setOnClickListener(this);
		btnSuiJi.setOnClickListener(this);
		btnXunHuan.setOnClickListener(this);

		// Built on getParent(), the activity this one is embedded in, rather than on this
		// activity.
		mProgressDialog = DialogUtils.createProgressDialog(this.getParent(),
				ProgressDialog.STYLE_SPINNER, R.string.msg_txt_send, true);

		// The mode map is read once here, so widgets synced later are not seen until the screen is
		// created again.
		loadModeData(mDeviceId);
	}

	private void optMusic(int deviceId, int mode) {

		// In demo mode nothing is sent, and onClick only shows a toast naming the chosen mode.
		if (!HoneyTag.demoShow) {
			ApplicationController app = (ApplicationController) this
					.getApplication();
			boolean networkState = app.networkState;
			if (!networkState) {
				DialogUtils
						.showNetWorkSettingDialog(this, "网络设置提示",
								"网络连接不可用,是否进行设置?");
				return;
			}
			ArrayList<HoneyWidget> data = HoneyHost.getWidgets();
			// 13: 音乐设备类型
			HoneyWidget widget = HoneyWidget.findWidgetByID(
					13, deviceId, data);
			// When the device is missing or has no host, nothing is sent and no spinner appears.
			if (widget != null && widget.getHwhost() != null) {
				widget.setState(1);// 先赋值给一个状态
				mProgressDialog.show();
				// 两秒钟后主动关闭进度条
				Thread t = new Thread(new Runnable() {
					public void run() {
						try {
							// The spinner closes after two seconds even when no reply arrives, and
							// a reply closes it sooner in updateHandler.
							Thread.sleep(2000);
							mProgressDialog.cancel();
						} catch (InterruptedException e) {
						}
					}
				});
				t.start();
				HoneyHost host = widget.getHwhost();
				// The reply comes back through onReturnData(String) because this activity is
				// passed as the handler.
				host.opentIr(widget.getId() + "", mode, this);
			}
		}
	}

	private void loadModeData(int deviceId) {
		ArrayList<HoneyWidget> widgets = HoneyHost.getWidgets();
		// With no widgets loaded, the map is left as it was, so the buttons keep their previous
		// mode ids or, on first load, do nothing.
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

				// Only type-13 widgets with this device id whose name contains "音响" count, and
				// each one supplies one name and id pair.
				if (id == deviceId && name.indexOf("音响") != -1) {
					int mId = widget.getMode_id();
					String mMame = widget.getMode_name();
					mModeData.put(mMame, mId);
				}

				break;

			default:
				break;
			}
		}
	}

	/**
	 * Login results are not acted on here, and only string replies drive this screen.
	 */
	@Override
	public void onReturnData(boolean result) {

	}

	@Override
	public void onReturnData(String result) {
		// The reply is moved into a message so the UI work below runs on the handler's thread
		// rather than the caller's.
		if (result != null) {
			Message msg = updateHandler.obtainMessage();
			Bundle b = new Bundle();
			b.putString("re", result);
			msg.setData(b);
			updateHandler.sendMessage(msg);
		}
	}

	Handler updateHandler = new Handler() {

		@Override
		public void handleMessage(Message msg) {

			Bundle data = msg.getData();
			String result = data.getString("re");

			if (mProgressDialog != null && mProgressDialog.isShowing())
				mProgressDialog.dismiss();

			// A reply that is empty, or that contains "verify" after its first character, only
			// closes the spinner.
			if (!TextUtils.isEmpty(result) && result.indexOf("verify") <= 0) {

				// When not logged in, every host is logged in again one second apart and the user
				// is asked to retry.
				if (!HoneyTag.login) {

					Enumeration<HoneyHost> hosts = HoneyHost.getHosts();

					if (hosts == null) {
						HoneyHost.init(YingYinAudioActivity.this);
						hosts = HoneyHost.getHosts();
					}

					if (hosts != null) {
						long delay = 0;
						while (hosts.hasMoreElements()) {

							final HoneyHost host = hosts.nextElement();

							Log.i("changjing", "login");
							updateHandler.postDelayed(new Runnable() {
								@Override
								public void run() {
									host.initUpd(YingYinAudioActivity.this,
											YingYinAudioActivity.this,
											YingYinAudioActivity.this);
								}
							}, delay);
							delay += 1000;

						}
					}
					Toast.makeText(YingYinAudioActivity.this, "操作未成功，请稍后重试",
							Toast.LENGTH_SHORT).show();
				} else {

					// A reply with exactly five comma-separated fields carries the state in its
					// last field. For "a,b,c,d,1;" the non-digits are stripped to "1" and state
					// becomes 1.
					String[] temp = result.split(",");

					if (temp.length == 5) {
						Log.i("YingYinAudioActivity", "数字" + temp[4]);

						Pattern p = Pattern.compile("[^0-9]");// 是数字0-9就不替换
						String in = p.matcher(temp[4]).replaceAll("");

						int state = Integer.parseInt(in);

						HoneyHost.optState(YingYinAudioActivity.this, state);

						Log.i("YingYinAudioActivity", "成功与否" + state);
					}
				}

			}
		}
	};

	@Override
	public void onClick(View v) {
		int vid = v.getId();
		String pid = null;
		switch (vid) {
		case R.id.btnSwitch:
			pid = "开关";
			break;
		case R.id.btnFanTiao:
			pid = "上一曲";
			break;
		case R.id.btnQianTiao:
			pid = "下一曲";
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
		case R.id.btnSuiJiMoShi:
			pid = "随机";
			break;
		case R.id.btnXunHuanMoShi:
			pid = "重复";
			break;
		default:
			break;
		}

		// The mode name is looked up in mModeData, so a button whose mode this device does not
		// offer does nothing.
		if (pid != null && mModeData != null) {

			Integer in = mModeData.get(pid);

			if (in != null) {
				int mid = mModeData.get(pid);
				optMusic(mDeviceId, mid);
				if (HoneyTag.demoShow) {
					Toast.makeText(YingYinAudioActivity.this, "你选择了模式:" + pid,
							Toast.LENGTH_SHORT).show();
				}
			}

		}
	}
}
