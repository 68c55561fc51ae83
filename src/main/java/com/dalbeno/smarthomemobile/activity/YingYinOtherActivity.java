/*
 * Shows a grid of every infrared mode configured for one device and sends the tapped one. onCreate
 * reads the device id and binds mModeData to the grid through GridViewAdapter; loadModeData then
 * fills that same list object, so the adapter and the loader share it. A tap passes the view id to
 * optMusic, which sends it through the widget's host. The reply returns via onReturnData and
 * updateHandler, which closes the spinner and then either retries login on each host or applies
 * the returned state.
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
import android.widget.GridView;
import android.widget.Toast;

import cn.com.dalbeno.smartcloud.ApplicationController;
import cn.com.dalbeno.smartcloud.R;

import com.dalbeno.smarthome.adapter.GridViewAdapter;
import com.dalbeno.smarthome.data.HoneyHost;
import com.dalbeno.smarthome.data.HoneyHostHandler;
import com.dalbeno.smarthome.data.HoneyLoginHandler;
import com.dalbeno.smarthome.data.HoneyTag;
import com.dalbeno.smarthome.data.HoneyWidget;
import com.dalbeno.smarthome.util.DialogUtils;

import java.util.ArrayList;
import java.util.Enumeration;
import java.util.regex.Pattern;

/**
 * Other音响界面Activity
 * 
 */
public class YingYinOtherActivity extends Activity implements View.OnClickListener,
		HoneyHostHandler, HoneyLoginHandler {
	/** GridView组件 */

	private GridView mModeGridView;
	/** 当前设备ID */
	private int mDeviceId = -1;
	/** 模式数据 */
	private ArrayList<HoneyWidget> mModeData = new ArrayList<HoneyWidget>(5);
	/** 适配器 */
	private GridViewAdapter mAdapter;
	private ProgressDialog mProgressDialog;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.yingyin_other);
		Intent intent = getIntent();
		// -1 when the launching intent carries no id extra.
		mDeviceId = intent.getIntExtra("id", -1);

		mModeGridView = (GridView) findViewById(R.id.gvHongWaiMoShi);
		// Passing this activity as the listener makes grid items call onClick; the list is shared
		// by reference, so later changes to mModeData are what the grid shows.
		mAdapter = new GridViewAdapter(this, mModeData, this,
				R.layout.kongtiao_mode_item);
		mModeGridView.setAdapter(mAdapter);
		mModeGridView.setFocusable(false);
		mModeGridView.setFocusableInTouchMode(false);
		// Built against getParent(), the activity hosting this one.
		mProgressDialog = DialogUtils.createProgressDialog(getParent(),
				ProgressDialog.STYLE_SPINNER, R.string.msg_txt_send, true);

		loadModeData(mDeviceId);
	}

	/**
	 * 加载模式数据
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
				if (id == deviceId) {
					int mid = widget.getMode_id();
					String name = widget.getMode_name();
					if (TextUtils.isEmpty(name)) {
						name = "模式_" + mid;
					}
					widget.setName(name);
					mModeData.add(widget);
				}
				break;
			}
		}
	}

	/**
	 * Does nothing in demo mode and shows the network dialog when offline. Otherwise it sends the
	 * mode only if the device's type-13 widget exists and has a host, marking it state 1 and
	 * showing the spinner first.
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
					// Closes the spinner after 2000 ms even without a reply; an interrupt skips
					// the close.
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
					host.opentIr("" + widget.getId(), mode, this);
				}
			}
		}
	}

	@Override
	public void onClick(View v) {
		// The clicked view's id is sent as the mode number, so whatever assigns the grid items'
		// ids decides which mode each one triggers.
		int id = v.getId();
		// 调用对应的模式
		optMusic(mDeviceId, id);
		if (HoneyTag.demoShow) {
			// The demo label comes from the button text, so the clicked view must be a Button or
			// the cast fails.
			Button btn = (Button) v;
			String name = btn.getText().toString();
			Toast.makeText(this, "你选择了模式:" + name, Toast.LENGTH_SHORT).show();
		}
	}

	@Override
	public void onReturnData(String result) {

		if (result != null) {

			// Forwarding through the Handler moves the dialog and toast work onto the Looper of
			// the thread that created the activity.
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
			// character.
			if (!TextUtils.isEmpty(result) && result.indexOf("verify") <= 0) {
				if (!HoneyTag.login) {
					Enumeration<HoneyHost> hosts = HoneyHost.getHosts();
					if (hosts == null) {
						HoneyHost.init(YingYinOtherActivity.this);
						hosts = HoneyHost.getHosts();
					}
					if (hosts != null) {
						// Every host is scheduled at once, with delays growing by 1000 ms: three
						// hosts log in at 0, 1000 and 2000 ms.
						long delay = 0;
						while (hosts.hasMoreElements()) {
							final HoneyHost host = hosts.nextElement();
							Log.i("changjing", "login");
							updateHandler.postDelayed(new Runnable() {
								@Override
								public void run() {
									host.initUpd(YingYinOtherActivity.this,
											YingYinOtherActivity.this,
											YingYinOtherActivity.this);
								}
							}, delay);
							delay += 1000;
						}
					}

					Toast.makeText(YingYinOtherActivity.this, "操作未成功，请稍后重试",
							Toast.LENGTH_SHORT).show();
				} else {
					// Expects five comma-separated fields and ignores any other count. The digits
					// left in the fifth field become the state, so code:7 gives 7, and a field
					// with no digits makes parseInt throw.
					String[] temp = result.split(",");
					if (temp.length == 5) {
						Log.i("YingYinOtherActivity", "数字" + temp[4]);
						Pattern p = Pattern.compile("[^0-9]");
						String in = p.matcher(temp[4]).replaceAll("");
						int state = Integer.parseInt(in);
						HoneyHost.optState(YingYinOtherActivity.this, state);

						Log.i("YingYinOtherActivity", "成功与否" + state);
					}
				}

			}
		}
	};

	/**
	 * Ignored; only the string reply drives this screen.
	 */
	@Override
	public void onReturnData(boolean result) {

	}

}
