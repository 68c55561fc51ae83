/*
 * Runs a security screen: the user picks an area, then a device of widget type 7 or 8, sees its
 * energy figure, and can query or switch its alarm state, or switch every such device at once. A
 * switch goes from a radio group change, to a password dialog checked against a password kept in
 * local storage under config/bufangPwd, to a request sent to the device's host. Host replies come
 * back through onReturnData and are posted to updateHandler, which parses them and updates the
 * radio group, the checkbox and the widget state. The flags isSearch, isAsk and isclearcheck are
 * shared by these paths so that programmatic radio changes open no dialog and queries do not
 * overlap.
 */
package com.dalbeno.smarthomemobile.activity;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.Toast;

import cn.com.dalbeno.smartcloud.ApplicationController;
import cn.com.dalbeno.smartcloud.R;

import com.dalbeno.smarthome.adapter.ItemAdapter;
import com.dalbeno.smarthome.data.HoneyHost;
import com.dalbeno.smarthome.data.HoneyHostHandler;
import com.dalbeno.smarthome.data.HoneyLoginHandler;
import com.dalbeno.smarthome.data.HoneyTag;
import com.dalbeno.smarthome.data.HoneyWidget;
import com.dalbeno.smarthome.util.DataStorageUtils;
import com.dalbeno.smarthome.util.DialogUtils;

import java.util.ArrayList;
import java.util.Enumeration;
import java.util.regex.Pattern;

/**
 * Acts as the listener for its own views and as the reply sink passed to every host request it
 * makes, so all results return to onReturnData here.
 */
public class AnFangActivity extends BaseActivity implements View.OnClickListener,
		HoneyHostHandler, HoneyLoginHandler, RadioGroup.OnCheckedChangeListener {
	private TextView tvArea;

	private TextView tvDevice;

	private Button btnArea;

	private Button btnDevice;

	private TextView tvNengHao;

	private RadioGroup mSwitch;

	private RadioGroup mSwitchAll;
	/**
	 * Group whose change was last handled by onCheckedChanged; reply handling clears it when an
	 * operation does not succeed.
	 */
	RadioGroup curgroup;

	private CheckBox mState;

	/**
	 * Device the status line and every single-device request refer to; null until an area with at
	 * least one type 7 or 8 device has been loaded.
	 */
	private HoneyWidget mSelectedDevice;

	private ProgressDialog mProgressDialog;
	/**
	 * True while a status query is pending; askSafe refuses to start another until the reply
	 * handler or the two-second timer clears it.
	 */
	private boolean isAsk;
	/**
	 * While true, a change on the single-device radio group opens no password dialog. It starts
	 * true, so no dialog can open before the first askSafe call or reply clears it.
	 */
	private boolean isSearch = true;

	/**
	 * The four ids below are passed to showDialog and routed by onCreateDialog to buildDialog;
	 * each pairs a group (single or all) with setting a new password or entering the stored one.
	 */
	private final int DIALOG_TYPE_BUFANG_PASSWORD_SETTING = 0x0300;

	private final int DIALOG_TYPE_BUFANG_PASSWORD = 0x0400;

	private final int DIALOG_TYPE_BUFANGALL_PASSWORD_SETTING = 0x0500;

	private final int DIALOG_TYPE_BUFANGALL_PASSWORD = 0x0600;

	/**
	 * Binds views, builds the device drop-down list and creates the one progress dialog that every
	 * request below reuses.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.anfang);
		tvArea = (TextView) findViewById(R.id.tvArea);
		tvDevice = (TextView) findViewById(R.id.tvDevice);
		btnArea = (Button) findViewById(R.id.btnArea);
		btnDevice = (Button) findViewById(R.id.btnDevice);
		tvNengHao = (TextView) findViewById(R.id.tvNengHao);
		mSwitch = (RadioGroup) findViewById(R.id.rgBufang);
		mSwitchAll = (RadioGroup) findViewById(R.id.rgBufangAll);
		mSwitch.setOnCheckedChangeListener(this);
		mSwitchAll.setOnCheckedChangeListener(this);
		mLvDevice = (ListView) LayoutInflater.from(this).inflate(
				R.layout.popupwindow_content, null);
		// The fixed id lets onItemClick tell a device-list tap apart from an area-list tap, since
		// both lists share one listener.
		mLvDevice.setId(DEVICE_LISTVIEW_ID);
		mDeviceAdapter = new ItemAdapter(AnFangActivity.this, mDeviceData);
		mLvDevice.setAdapter(mDeviceAdapter);
		mLvDevice.setOnItemClickListener(this);
		mState = (CheckBox) findViewById(R.id.cbState);
		mProgressDialog = DialogUtils.createProgressDialog(this, ProgressDialog.STYLE_SPINNER,
				R.string.msg_txt_send, true);
	}

	@Override
	protected void onResume() {
		super.onResume();
		// initData reloads only when a reload is pending, so returning to the screen does not
		// always re-query the device.
		initData();
		HoneyTag.checkAck(this);
	}

	@Override
	protected Dialog onCreateDialog(int id) {
		// The framework calls this only the first time a given id is shown and then reuses the
		// dialog, so the password fields keep their text between showings unless the listeners
		// clear it.
		Dialog dialog = buildDialog(id);
		return dialog;
	}

	/**
	 * Handles taps in either drop-down list. Choosing an area reloads its devices and selects the
	 * first; choosing a device selects it. A status query is sent only when the selection actually
	 * changes.
	 */
	@Override
	public void onItemClick(AdapterView<?> adapterView, View view, int position,
			long id) {
		int vid = adapterView.getId();
		switch (vid) {
		case AREA_LISTVIEW_ID:
			mPopupWindow.dismiss();
			HoneyWidget area = mAreaData.get(position);
			tvArea.setText(area.getName());
			loadDevice(area.getId(), area.getHwhost().getHost());
			// An area with no matching devices leaves nothing selected, so later requests and
			// refreshes do nothing.
			if ((mDeviceData == null) || (mDeviceData.isEmpty())) {
				mSelectedDevice = null;
				tvDevice.setText("");
			} else {
				mDeviceAdapter.notifyDataSetChanged();
				HoneyWidget device = mDeviceData.get(0);
				tvDevice.setText(device.getName());
				// When the first device equals the current selection, the label is rewritten but
				// the energy text is kept and no new query is sent.
				if (mSelectedDevice != null) {
					if (!mSelectedDevice.equals(device)) {
						mSelectedDevice = device;
						int energy = mSelectedDevice.getEnergy();
						String format = getString(R.string.txt_format_nenghao_1);
						String energyStr = String.format(format, energy);
						tvNengHao.setText(energyStr);
						askSafe(mSelectedDevice);
					}
				} else {
					mSelectedDevice = device;
					int energy = mSelectedDevice.getEnergy();
					String format = getString(R.string.txt_format_nenghao_1);
					String energyStr = String.format(format, energy);
					tvNengHao.setText(energyStr);
					askSafe(mSelectedDevice);
				}
			}
			break;
		case DEVICE_LISTVIEW_ID:
			mPopupWindow.dismiss();
			HoneyWidget device = mDeviceData.get(position);
			tvDevice.setText(device.getName());
			if (mSelectedDevice != null) {
				if (!mSelectedDevice.equals(device)) {
					mSelectedDevice = device;
					int energy = mSelectedDevice.getEnergy();
					String format = getString(R.string.txt_format_nenghao_1);
					String energyStr = String.format(format, energy);
					tvNengHao.setText(energyStr);
					askSafe(mSelectedDevice);
				}
			} else {
				mSelectedDevice = device;
				int energy = mSelectedDevice.getEnergy();
				String format = getString(R.string.txt_format_nenghao_1);
				String energyStr = String.format(format, energy);
				tvNengHao.setText(energyStr);
				askSafe(mSelectedDevice);
			}
			// The isclearcheck flag makes the callback that clearCheck fires return at once, so
			// clearing the old choice opens no dialog.
			if (HoneyTag.is102) {
				if (curgroup != null) {
					isclearcheck = true;
					curgroup.clearCheck();
				}
			}
			break;
		}
	}

	/**
	 * Fills mDeviceData with type 7 and 8 widgets from the global widget list. Area id 0 takes
	 * every such widget; any other id also needs a matching host code. Callers must notify the
	 * adapter afterwards, because the notify below runs before the list is refilled.
	 */
	@Override
	protected void loadDevice(int areaid,String hostcode) {
		ArrayList<HoneyWidget> hw = HoneyHost.getWidgets();
		// With no global widgets the old device list is kept unchanged rather than emptied.
		if((hw==null)||(hw.isEmpty())){
			return;
		}
		mDeviceData.clear();
		mDeviceAdapter.notifyDataSetChanged();
		int size = hw.size();
		for (int i = 0; i < size; i++) {
			HoneyWidget widget = hw.get(i);
			int type = widget.getType();
			switch (type) {
			case 7:
			case 8:
				switch(areaid){
				case 0:
					mDeviceData.add(widget);
					break;
				default:
					int aid = widget.getArea_id();
					String hcode = widget.getHwhost().getHost();
					// Each type 7 or 8 widget checked here must have a host, since its host code
					// is read with no null test.
					if ((aid == areaid)&&(hcode.equals(hostcode))) {
						mDeviceData.add(widget);
					}
					break;
				}
				break;
			default:
				break;
			}
		}
	}
	/**
	 * One-shot flag: when set, the next onCheckedChanged call only resets it and returns, which
	 * swallows the callback fired by a programmatic clearCheck.
	 */
	boolean isclearcheck;
	/**
	 * Turns a user choice on either radio group into a password prompt. If no password is stored,
	 * the setting dialog is shown; otherwise the entry dialog. The dialog's listener then reads
	 * the still-checked button to decide what to send.
	 */
	@Override
	public void onCheckedChanged(RadioGroup group, int checkedId) {
		if(isclearcheck){
			isclearcheck=false;
			return;
		}
		// curgroup is recorded before the -1 test, so a cleared group still becomes the one later
		// failures act on.
		curgroup = group;
		if (checkedId == -1) {
			return;
		}
		ApplicationController app=((ApplicationController)getApplication());
		boolean state=app.networkState;
		if(state==false){
			// Clearing fires this method again with -1, which returns at the check above.
			group.clearCheck();
			DialogUtils.showNetWorkSettingDialog(this, "网络设置提示", "网络连接不可用,是否进行设置?");
			return;
		}
		int gid = group.getId();
		switch (gid) {
		case R.id.rgBufang:
			// The single-device group is ignored while a status query is in flight or a reply is
			// being displayed.
			if (!isSearch) {
				String pwd = DataStorageUtils.getString(this, "config",
						"bufangPwd", null);
				if (TextUtils.isEmpty(pwd)) {
					showDialog(DIALOG_TYPE_BUFANG_PASSWORD_SETTING);
				} else {
					showDialog(DIALOG_TYPE_BUFANG_PASSWORD);
				}
			}
			break;
		// The all-devices group has no isSearch guard and always prompts.
		case R.id.rgBufangAll:
			String pwd = DataStorageUtils.getString(this, "config",
					"bufangPwd", null);
			if (TextUtils.isEmpty(pwd)) {
				showDialog(DIALOG_TYPE_BUFANGALL_PASSWORD_SETTING);
			} else {
				showDialog(DIALOG_TYPE_BUFANGALL_PASSWORD);
			}
			break;
		}
	}

	@Override
	public void onReturnData(boolean result) {
	}

	/**
	 * Host replies may arrive on a thread other than the one that created the views, so the text
	 * is wrapped in a message under key re and handled by updateHandler. Null replies are dropped
	 * here.
	 */
	@Override
	public void onReturnData(String result) {
		if (result == null) {
			return;
		}
		Message msg = updateHandler.obtainMessage();
		Bundle b = new Bundle();
		b.putString("re", result);
		msg.setData(b);
		updateHandler.sendMessage(msg);
	}

	/**
	 * Created with the activity, so it runs on that thread and may touch the views. Every reply
	 * dismisses the progress dialog and clears isAsk. Unless the reply contains verify, it ends by
	 * clearing the last-used radio group whenever success is still false.
	 */
	Handler updateHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			String result = msg.getData().getString("re");
			if ((mProgressDialog != null) && (mProgressDialog.isShowing())) {
				mProgressDialog.dismiss();
			}
			isAsk = false;
			boolean success = false;
			if (result != null) {
				// Only a match after position 0 counts; this branch returns before the clear at
				// the end, so the radio choice stays.
				if (result.indexOf("verify") > 0) {
					isSearch = false;
					return;
				}
				// When not logged in, each known host is re-initialised, one second apart, on this
				// handler's thread. The failure toast is shown either way.
				if (!HoneyTag.login) {
					Enumeration<HoneyHost> hosts = HoneyHost.getHosts();
					if (hosts == null) {
						HoneyHost.init(AnFangActivity.this);
						hosts = HoneyHost.getHosts();
					}
					if (hosts != null) {
						// Hosts are re-initialised 0, 1000, 2000 ms and so on after now, one per
						// second in enumeration order.
						long delay = 0;
						while (hosts.hasMoreElements()) {
							final HoneyHost host = hosts.nextElement();
							Log.i("changjing", "login");
							updateHandler.postDelayed(new Runnable() {
								@Override
								public void run() {
									host.initUpd(AnFangActivity.this,
											AnFangActivity.this, AnFangActivity.this);
								}
							}, delay);
							delay += 1000;
						}
					}
					Toast.makeText(AnFangActivity.this, "操作未成功，请稍后重试",
							Toast.LENGTH_SHORT).show();
				} else {
					// A reply with four comma-separated fields is the result of a switch request;
					// one with five is a status query result. Other field counts change nothing
					// and end with the group cleared.
					String[] temp = result.split(",");
					if (temp.length == 4) {
						Log.i("AnFangActivity", "数字" + temp[3]);
						// Every non-digit is stripped, so a field like x12y gives 12. The field
						// must hold at least one digit for parseInt to succeed.
						Pattern p = Pattern.compile("[^0-9]");
						String in = p.matcher(temp[3]).replaceAll("");
						int state = Integer.parseInt(in);
						// This is the only place success can become true, so every other reply
						// path clears curgroup at the end.
						success = HoneyHost.optState(AnFangActivity.this, state);
						Log.i("AnFangActivity", "成功与否" + state);
					} else if (temp.length == 5) {
						Log.i("AnFangActivity", "temp[4" + temp[4]);
						String[] tmp = temp[4].split(":");
						// The fifth field is split on colons; the second part chooses off when it
						// is 0 and on otherwise, and the third is a bit mask that is only logged.
						if (tmp.length > 2) {
							if (Integer.parseInt(tmp[1]) == 0) {
								Log.i("AnFangActivity", "查询状态为关");
								// The check here fires onCheckedChanged while isSearch is set
								// true, so showing the queried state does not open a password
								// dialog. Clearing isSearch only after the check keeps it that
								// way.
								isSearch = true;
								mSwitch.check(R.id.close);
								isSearch = false;
								mState.setChecked(false);
								if (mSelectedDevice != null) {
									mSelectedDevice.setState(0);
								}
							} else {
								Log.i("AnFangActivity", "查询状态为开");
								isSearch = true;
								mSwitch.check(R.id.open);
								mState.setChecked(true);
								isSearch = false;
								if (mSelectedDevice != null) {
									mSelectedDevice.setState(1);
								}
							}
							// Only the lowest set bit is logged, because the chain stops at the
							// first match: a mask of 6 has bits 0x2 and 0x4 set and logs just the
							// 0x2 message.
							if ((Integer.parseInt(tmp[2]) & 0x0001) == 1) {
								Log.i("AnFangActivity", "查询状态为开/短路");
							}else if ((Integer.parseInt(tmp[2]) & 0x0002) != 0) {
								Log.i("AnFangActivity", "查询状态为拆动");
							}else if ((Integer.parseInt(tmp[2]) & 0x0004) != 0) {
								Log.i("AnFangActivity", "查询状态为无响应");
							}else if ((Integer.parseInt(tmp[2]) & 0x0008) != 0) {
								Log.i("AnFangActivity", "查询状态为电压低");
							}else if ((Integer.parseInt(tmp[2]) & 0x0010) != 0) {
								Log.i("AnFangActivity", "查询状态为ECP 故障"); 
							}else if ((Integer.parseInt(tmp[2]) & 0x0020) != 0) {
								Log.i("AnFangActivity", "查询状态为无线阻塞");
							}else if ((Integer.parseInt(tmp[2]) & 0x0040) != 0) {
								Log.i("AnFangActivity", "查询状态为电话线不通");
							}else if ((Integer.parseInt(tmp[2]) & 0x0080) != 0) {
								Log.i("AnFangActivity", "查询状态为报警");
							}else if ((Integer.parseInt(tmp[2]) & 0x0100) != 0) {
								Log.i("AnFangActivity", "查询状态为布防");
							}
						}
					}
				}
			} else {
				// A null reply clears both flags and shows the failure toast, then falls through
				// to clearing the group.
				isAsk = false;
				isSearch = false;
				Toast.makeText(AnFangActivity.this, "操作未成功，请稍后重试",
						Toast.LENGTH_SHORT).show();
			}
			// In the five-field case this also runs, so the radio group just set to show the
			// queried state is cleared again when it was the last one the user changed.
			if (!success) {
				if (curgroup != null) {
					isclearcheck = true;
					curgroup.clearCheck();
				}
			}
		}
	};

	/**
	 * The area and device labels and buttons open the shared popup with the matching list; the
	 * label and refresh ids re-query the selected device.
	 */
	@Override
	public void onClick(View v) {
		int id = v.getId();
		switch (id) {
		case R.id.btnArea:
		case R.id.tvArea:
			if ((mAreaData == null) || (mAreaData.isEmpty())) {
				return;
			}
			// The x offset of the button width plus one places the list just right of its button;
			// yoffset comes from the base activity.
			int width = btnArea.getWidth() + 1;
			mPopupWindow.setContentView(mLvArea);
			mPopupWindow.showAsDropDown(btnArea, width, yoffset);
			break;
		case R.id.btnDevice:
		case R.id.tvDevice:
			if ((mDeviceData == null) || (mDeviceData.isEmpty())) {
				return;
			}
			width = btnDevice.getWidth() + 1;
			mPopupWindow.setContentView(mLvDevice);
			mPopupWindow.showAsDropDown(btnDevice, width, yoffset);
			break;
		case R.id.tvLab:
		case R.id.btnRefresh:
			Log.i("cl======", "isSearch" + isSearch +isclearcheck+ isAsk
					+ mSelectedDevice);
			if (mSelectedDevice != null) {
				askSafe(mSelectedDevice);
			}
			break;
		}
	}

	/**
	 * Runs only when slot 5 of the shared flush array is set, and clears it first, so each request
	 * reloads areas once. It selects the first area and its first device, then queries that device
	 * when the selection changed.
	 */
	private void initData() {
		if (HoneyTag.flushData[5]) {
			HoneyTag.flushData[5] = false;
			loadArea();
			// With no areas the device label and selection are left as they were.
			if ((mAreaData == null) || (mAreaData.isEmpty())) {
				tvArea.setText("");
				return;
			}
			HoneyWidget area = mAreaData.get(0);
			tvArea.setText(area.getName());
			loadDevice(area.getId(), area.getHwhost().getHost());
			if ((mDeviceData == null) || (mDeviceData.isEmpty())) {
				tvDevice.setText("");
				return;
			}
			mDeviceAdapter.notifyDataSetChanged();
			HoneyWidget device = mDeviceData.get(0);
			tvDevice.setText(device.getName());
			if (mSelectedDevice != null) {
				if (!mSelectedDevice.equals(device)) {
					mSelectedDevice = device;
					int energy = mSelectedDevice.getEnergy();
					String format = getString(R.string.txt_format_nenghao_1);
					String energyStr = String.format(format, energy);
					tvNengHao.setText(energyStr);
					askSafe(mSelectedDevice);
				}
			} else {
				mSelectedDevice = device;
				int energy = mSelectedDevice.getEnergy();
				String format = getString(R.string.txt_format_nenghao_1);
				String energyStr = String.format(format, energy);
				tvNengHao.setText(energyStr);
				askSafe(mSelectedDevice);
			}
		}
	}

	/**
	 * Sends a status query for one device and shows a progress dialog. Nothing is sent for a null
	 * device, demo mode, the is102 flag, a pending query or a device without a host; each of these
	 * clears isSearch so the radio group stays usable.
	 */
	private void askSafe(HoneyWidget hw) {
		if ((hw == null) || (HoneyTag.demoShow) || (HoneyTag.is102) || (isAsk)
				|| (hw.getHwhost() == null)) {
			isSearch = false;
			return;
		}
		// isSearch is set before the network check. With no network it is cleared again.
		isSearch = true;
		ApplicationController app=((ApplicationController)getApplication());
		boolean state=app.networkState;
		if(state==false){
			isSearch = false;
			DialogUtils.showNetWorkSettingDialog(this, "网络设置提示", "网络连接不可用,是否进行设置?");
			return;
		}
		String msg = getString(R.string.msg_find_stats);
		mProgressDialog.setMessage(msg);
		isAsk = true;
		mProgressDialog.show();
		// 创建一个线程来控制对话框关闭
		Thread t = new Thread(new Runnable() {
			@Override
			public void run() {
				try {
					// After two seconds both flags are reset and the dialog is dropped whether or
					// not a reply came, so a lost reply cannot block later queries or prompts.
					Thread.sleep(2000);
					isSearch = false;
					mProgressDialog.cancel();
					isAsk = false;
				} catch (InterruptedException e) {
				}
			}
		});
		t.start();
		HoneyHost host = hw.getHwhost();
		int type = hw.getType();
		// Type 7 widgets are queried with code 2 and type 8 with code 1; any other type shows the
		// dialog but sends nothing.
		switch (type) {
		case 7:
			host.askForAlarm("" + hw.getId(), 2, this);
			break;
		case 8:
			host.askForAlarm("" + hw.getId(), 1, this);
			break;
		}
	}

	/**
	 * Switches one device on (offon 1) or off (offon 0). With no device, demo mode or no host it
	 * only sets the checkbox to match; with no network it only shows the settings dialog.
	 */
	private void optSafe(HoneyWidget hw, int offon) {
		if ((hw == null) || (HoneyTag.demoShow) || (hw.getHwhost() == null)) {
			if(offon==1){
				mState.setChecked(true);
			}else{
				mState.setChecked(false);
			}
			return;
		}
		ApplicationController app=((ApplicationController)getApplication());
		boolean state=app.networkState;
		if(state==false){
			DialogUtils.showNetWorkSettingDialog(this, "网络设置提示", "网络连接不可用,是否进行设置?");
		}else{
		String msg = getString(R.string.msg_txt_send);
		mProgressDialog.setMessage(msg);
		// The widget state is set before any reply, so it shows the requested value even if the
		// request fails.
		hw.setState(offon);
		HoneyHost host = hw.getHwhost();
		mProgressDialog.show();
		// 创建一个线程来控制对话框关闭
		Thread t = new Thread(new Runnable() {
			@Override
			public void run() {
				try {
					Thread.sleep(2000);
					isSearch = false;
					mProgressDialog.cancel();
				} catch (InterruptedException e) {
				}
			}
		});
		t.start();
		int type = hw.getType();
		switch (type) {
		case 7:
			// The same type-to-code mapping as the status query: type 7 uses 2, type 8 uses 1.
			host.opentAlarm("" + hw.getId(), 2, offon, this);
			break;
		case 8:
			host.opentAlarm("" + hw.getId(), 1, offon, this);
			break;
		}
		}
	}

	/**
	 * Sends one switch-all-on request through the host of the widget returned by findWidgetByType,
	 * then marks every type 7 and 8 widget in the global list as on without waiting for a reply.
	 * Demo mode returns here; the caller shows its own toast.
	 */
	private void openAllSafe() {
		if (HoneyTag.demoShow) {
			return;
		}
		ApplicationController app=((ApplicationController)getApplication());
		boolean state=app.networkState;
		if(state==false){
			DialogUtils.showNetWorkSettingDialog(this, "网络设置提示", "网络连接不可用,是否进行设置?");
		}else{
		ArrayList<HoneyWidget> widgets = HoneyHost.getWidgets();
		if ((widgets != null) && (!widgets.isEmpty())) {
			HoneyWidget widget = HoneyWidget.findWidgetByType(7, 8, widgets);
			if ((widget != null) && (widget.getHwhost() != null)) {
				String msg = getString(R.string.msg_txt_send);
				mProgressDialog.setMessage(msg);
				mProgressDialog.show();
				// 创建一个线程来控制对话框关闭
				Thread t = new Thread(new Runnable() {
					@Override
					public void run() {
						try {
							Thread.sleep(2000);
							isSearch = false;
							mProgressDialog.cancel();
						} catch (InterruptedException e) {
						}
					}
				});
				t.start();
				HoneyHost host = widget.getHwhost();
				host.openAllAlarm(widget.getId(), this);
				int size = widgets.size();
				for (int i = 0; i < size; i++) {
					HoneyWidget hw = widgets.get(i);
					int type = hw.getType();
					switch (type) {
					case 7:
					case 8:
						hw.setState(1);
						break;
					}
				}
			}
		}
		// The checkbox is set whenever the network is up, even when no widget or host was found
		// and nothing was sent.
		mState.setChecked(true);
		}
	}

	/**
	 * Mirror of openAllSafe: one switch-all-off request, every type 7 and 8 widget set to state 0,
	 * then the checkbox unchecked.
	 */
	private void closeAllSafe() {
		if (HoneyTag.demoShow) {
			return;
		}
		ApplicationController app=((ApplicationController)getApplication());
		boolean state=app.networkState;
		if(state==false){
			DialogUtils.showNetWorkSettingDialog(this, "网络设置提示", "网络连接不可用,是否进行设置?");
		}else{
		ArrayList<HoneyWidget> widgets = HoneyHost.getWidgets();
		if ((widgets != null) && (!widgets.isEmpty())) {
			HoneyWidget widget = HoneyWidget.findWidgetByType(7, 8, widgets);
			if ((widget != null) && (widget.getHwhost() != null)) {
				String msg = getString(R.string.msg_txt_send);
				mProgressDialog.setMessage(msg);
				mProgressDialog.show();
				// 创建一个线程来控制对话框关闭
				Thread t = new Thread(new Runnable() {
					@Override
					public void run() {
						try {
							Thread.sleep(2000);
							isSearch = false;
							mProgressDialog.cancel();
						} catch (InterruptedException e) {
						}
					}
				});
				t.start();
				HoneyHost host = widget.getHwhost();
				host.closeAllAlarm(widget.getId(), this);
				int size = widgets.size();
				for (int i = 0; i < size; i++) {
					HoneyWidget hw = widgets.get(i);
					int type = hw.getType();
					switch (type) {
					case 7:
					case 8:
						hw.setState(0);
						break;
					}
				}
			}
		}
		mState.setChecked(false);
		}
	}

	/**
	 * Builds one of the four password dialogs for its id. Both buttons share one listener; every
	 * rejected entry or cancel clears the radio group involved so the user can choose again.
	 */
	private Dialog buildDialog(int type) {
		Dialog dialog = null;
		View mView = null;
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		switch (type) {
		// Setting dialog for the single-device group: both fields must be non-empty and equal
		// before the password is saved and the request is sent.
		case DIALOG_TYPE_BUFANG_PASSWORD_SETTING: {
			mView = getLayoutInflater().inflate(R.layout.safe_password_setting_dialog, null);
			builder.setTitle(R.string.settingPwdTitle);
			final EditText etPwd = (EditText) mView.findViewById(R.id.etNewPwd);
			final EditText etConformPwd = (EditText) mView.findViewById(R.id.etConformPwd);
			builder.setCancelable(true);
			builder.setView(mView);
			DialogInterface.OnClickListener settingPwdListener = new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int which) {
					switch (which) {
					case DialogInterface.BUTTON_POSITIVE: {
						String pwdNew = etPwd.getText().toString();
						if (TextUtils.isEmpty(pwdNew)) {
							Toast.makeText(AnFangActivity.this, "密码不能为空", Toast.LENGTH_SHORT).show();
							etPwd.requestFocus();
							mSwitch.clearCheck();
							return;
						}
						String pwdConfirm = etConformPwd.getText().toString();
						if (TextUtils.isEmpty(pwdConfirm)) {
							Toast.makeText(AnFangActivity.this, "确认密码不能为空", Toast.LENGTH_SHORT).show();
							etConformPwd.requestFocus();
							mSwitch.clearCheck();
							return;
						}
						if (!TextUtils.equals(pwdNew, pwdConfirm)) {
							Toast.makeText(AnFangActivity.this, "两次输入的密码不一致,请重新输入", Toast.LENGTH_SHORT).show();
							etPwd.setText("");
							etConformPwd.setText("");
							etPwd.requestFocus();
							mSwitch.clearCheck();
							return;
						}
						// Once saved, later choices on either group get the entry dialog instead
						// of this one.
						DataStorageUtils.saveString(AnFangActivity.this,
								"config", "bufangPwd", pwdConfirm);
						// The choice is read back from the group rather than passed in, so the
						// group must still hold the button checked in onCheckedChanged.
						int sid = mSwitch.getCheckedRadioButtonId();
						switch (sid) {
						case R.id.open:
							optSafe(mSelectedDevice, 1);
							if(HoneyTag.demoShow && mSelectedDevice != null){
								Toast.makeText(AnFangActivity.this, "你选择打开安防"+mSelectedDevice.getName(),Toast.LENGTH_SHORT).show();
							}
							mState.setChecked(true);
							break;
						case R.id.close:
							optSafe(mSelectedDevice, 0);
							if(HoneyTag.demoShow && mSelectedDevice != null){
								Toast.makeText(AnFangActivity.this, "你选择关闭安防"+mSelectedDevice.getName(),Toast.LENGTH_SHORT).show();
							}
							mState.setChecked(false);
							break;
						}
						break;
					}
					case DialogInterface.BUTTON_NEGATIVE:
						mSwitch.clearCheck();
						break;
					}
				}
			};
			builder.setPositiveButton("确定", settingPwdListener);
			builder.setNegativeButton("取消", settingPwdListener);
			break;
		}
		// Entry dialog for the single-device group; the typed text must equal the stored password
		// exactly.
		case DIALOG_TYPE_BUFANG_PASSWORD: {
			mView = getLayoutInflater().inflate(R.layout.safe_password_dialog, null);
			builder.setTitle(R.string.bufangPwd);
			builder.setCancelable(true);
			final EditText etPwd = (EditText) mView.findViewById(R.id.etPwd);
			builder.setView(mView);
			builder.setCancelable(true);
			DialogInterface.OnClickListener pwdListener = new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int which) {
					switch (which) {
					case DialogInterface.BUTTON_POSITIVE:
						String pwd = etPwd.getText().toString();
						String pwdStr = DataStorageUtils.getString(AnFangActivity.this,
										"config", "bufangPwd",null);
						// TextUtils.equals accepts null, so a missing stored password compares
						// equal only to null and never to typed text.
						if (!TextUtils.equals(pwd, pwdStr)) {
							Toast.makeText(AnFangActivity.this,
									"密码不正确,请重新输入", Toast.LENGTH_LONG).show();
							etPwd.selectAll();
							etPwd.requestFocus();
							mSwitch.clearCheck();
							return;
						}
						int sid = mSwitch.getCheckedRadioButtonId();
						switch (sid) {
						case R.id.open:
							optSafe(mSelectedDevice, 1);
							if(HoneyTag.demoShow && mSelectedDevice != null){
								Toast.makeText(AnFangActivity.this, "你选择打开安防"+mSelectedDevice.getName(),Toast.LENGTH_SHORT).show();
							}
							mState.setChecked(true);
							// The field is cleared because this dialog is reused the next time
							// this id is shown.
							etPwd.setText("");
							break;
						case R.id.close:
							optSafe(mSelectedDevice, 0);
							if(HoneyTag.demoShow && mSelectedDevice != null){
								Toast.makeText(AnFangActivity.this, "你选择关闭安防"+mSelectedDevice.getName(),Toast.LENGTH_SHORT).show();
							}
							mState.setChecked(false);
							etPwd.setText("");
							break;
						}
						break;
					case DialogInterface.BUTTON_NEGATIVE:
						etPwd.setText("");
						mSwitch.clearCheck();
						break;
					}

				}
			};
			builder.setPositiveButton("确定", pwdListener);
			builder.setNegativeButton("取消", pwdListener);
			break;
		}
		// Same validation as the single-device setting dialog, but it clears the all-devices group
		// and sends the switch-all requests.
		case DIALOG_TYPE_BUFANGALL_PASSWORD_SETTING: {
			mView = getLayoutInflater().inflate(
					R.layout.safe_password_setting_dialog, null);
			builder.setTitle(R.string.settingPwdTitle);
			builder.setCancelable(true);
			final EditText etPwd = (EditText) mView.findViewById(R.id.etNewPwd);
			final EditText etConformPwd = (EditText) mView
					.findViewById(R.id.etConformPwd);
			builder.setView(mView);
			DialogInterface.OnClickListener allSettingPwdListener = new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int which) {
					switch (which) {
					case DialogInterface.BUTTON_POSITIVE: {
						String pwdNew = etPwd.getText().toString();
						if (TextUtils.isEmpty(pwdNew)) {
							Toast.makeText(AnFangActivity.this, "密码不能为空",
									Toast.LENGTH_SHORT).show();
							etPwd.requestFocus();
							mSwitchAll.clearCheck();
							return;
						}
						String pwdConfirm = etConformPwd.getText().toString();
						if (TextUtils.isEmpty(pwdConfirm)) {
							Toast.makeText(AnFangActivity.this, "确认密码不能为空",
									Toast.LENGTH_SHORT).show();
							etConformPwd.requestFocus();
							mSwitchAll.clearCheck();
							return;
						}
						if (!TextUtils.equals(pwdNew, pwdConfirm)) {
							Toast.makeText(AnFangActivity.this, "两次输入的密码不一致,请重新输入",
									Toast.LENGTH_SHORT).show();
							etPwd.setText("");
							etConformPwd.setText("");
							etPwd.requestFocus();
							mSwitchAll.clearCheck();
							return;
						}
						DataStorageUtils.saveString(AnFangActivity.this,
								"config", "bufangPwd", pwdConfirm);
						// Ids other than openAll and closeAll send nothing, though the password
						// has already been saved.
						int id = mSwitchAll.getCheckedRadioButtonId();
						switch (id) {
						case R.id.openAll:
							openAllSafe();
							if(HoneyTag.demoShow){
								Toast.makeText(AnFangActivity.this, "你选择打开全部安防",Toast.LENGTH_SHORT).show();
							}
							break;
						case R.id.closeAll:
							closeAllSafe();
							if(HoneyTag.demoShow){
								Toast.makeText(AnFangActivity.this, "你选择关闭全部安防",Toast.LENGTH_SHORT).show();
							}
							break;
						}
						break;
					}
					case DialogInterface.BUTTON_NEGATIVE:
						mSwitchAll.clearCheck();
						break;
					}
				}
			};
			builder.setPositiveButton("确定", allSettingPwdListener);
			builder.setNegativeButton("取消", allSettingPwdListener);
			break;
		}
		// Entry dialog for the all-devices group; the field is cleared before the request so the
		// reused dialog opens empty.
		case DIALOG_TYPE_BUFANGALL_PASSWORD: {
			mView = getLayoutInflater().inflate(
					R.layout.safe_password_dialog, null);
			builder.setTitle(R.string.bufangPwd);
			builder.setCancelable(true);
			final EditText etPwd = (EditText) mView.findViewById(R.id.etPwd);
			builder.setView(mView);
			DialogInterface.OnClickListener allPwdListener = new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int which) {
					switch (which) {
					case DialogInterface.BUTTON_POSITIVE:
						String pwd = etPwd.getText().toString();
						String pwdStr = DataStorageUtils.getString(AnFangActivity.this,
										"config", "bufangPwd",null);
						if (!TextUtils.equals(pwd, pwdStr)) {
							Toast.makeText(AnFangActivity.this, "密码不正确,请重新输入",
									Toast.LENGTH_LONG).show();
							etPwd.selectAll();
							etPwd.requestFocus();
							mSwitchAll.clearCheck();
							return;
						}
						etPwd.setText("");
						int id = mSwitchAll.getCheckedRadioButtonId();
						switch (id) {
						case R.id.openAll:
							openAllSafe();
							if(HoneyTag.demoShow){
								Toast.makeText(AnFangActivity.this, "你选择打开全部安防",Toast.LENGTH_SHORT).show();
							}
							break;
						case R.id.closeAll:
							closeAllSafe();
							if(HoneyTag.demoShow){
								Toast.makeText(AnFangActivity.this, "你选择关闭全部安防",Toast.LENGTH_SHORT).show();
							}
							break;
						}
						break;
					case DialogInterface.BUTTON_NEGATIVE:
						etPwd.setText("");
						mSwitchAll.clearCheck();
						break;
					}

				}
			};
			builder.setPositiveButton("确定", allPwdListener);
			builder.setNegativeButton("取消", allPwdListener);
			break;
		}
		}
		// If the id matches no case, a plain empty alert dialog is returned.
		dialog = builder.create();
		return dialog;
	}
}
