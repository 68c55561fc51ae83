/*
 * Lets the user pick an area and a switch device from drop-down lists, shows the device's energy
 * value, and turns its relay on or off through the device's host, also sending any infrared
 * commands attached to the device. Picking a device calls askRelay to query its state. Replies
 * arrive in onReturnData and are handed to updateHandler, which updates the radio group and
 * checkbox. Three flags coordinate the radio group: isSearch suppresses commands while a state is
 * queried or applied, isAsk blocks a second command until a reply or a 2 s timeout, and
 * isclearcheck turns the callback caused by clearCheck into a no-op. Each onResume reloads areas
 * and devices and selects the first of each.
 */
package com.dalbeno.smarthomemobile.activity;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.SystemClock;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.CheckBox;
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
import com.dalbeno.smarthome.itach.ItachCommand;
import com.dalbeno.smarthome.itach.ItachDevice;
import com.dalbeno.smarthome.itach.ItachHandler;
import com.dalbeno.smarthome.itach.Itachlib;
import com.dalbeno.smarthome.util.DialogUtils;

import java.util.ArrayList;
import java.util.Enumeration;
import java.util.regex.Pattern;


public class KaiGuanActivity extends BaseActivity implements View.OnClickListener,
		RadioGroup.OnCheckedChangeListener, HoneyHostHandler, HoneyLoginHandler,
		ItachHandler {

	private TextView tvArea;
	private TextView tvDevice;
	private TextView tvNengHao;

	private Button btnArea;
	private Button btnDevice;

	private RadioGroup mSwitch;
	private CheckBox mState;

	private HoneyWidget mSelectedDevice;

	private ProgressDialog mProgressDialog;

	/**
	 * Starts true, so a radio change made before the first query finishes or times out sends no
	 * command.
	 */
	private boolean isSearch = true;

	/**
	 * True from sending a relay command until a reply reaches updateHandler or the 2 s timer in
	 * optRelay fires.
	 */
	private boolean isAsk;

	boolean isAiteopen;

	/**
	 * Reused by optItach for later commands aimed at the same host.
	 */
	Itachlib itachlib;
	ItachDevice itachdevice;
	ItachCommand icmd;
	ArrayList<String> cmdlist;

	ItachCommand cmd;

	// set before clearing the radio group so the resulting callback is ignored
	boolean isclearcheck;
	/**
	 * The radio group the user last changed; it is cleared 1 s after each command and on any
	 * failed reply, so the same button can be pressed again.
	 */
	RadioGroup curgroup;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.kaiguan);

		tvArea = (TextView) findViewById(R.id.tvArea);
		tvDevice = (TextView) findViewById(R.id.tvDevice);
		btnArea = (Button) findViewById(R.id.btnArea);
		btnDevice = (Button) findViewById(R.id.btnDevice);
		tvNengHao = (TextView) findViewById(R.id.tvNengHao);

		mSwitch = (RadioGroup) findViewById(R.id.rgSwitch);
		mState = (CheckBox) findViewById(R.id.cbState);
		mSwitch.setOnCheckedChangeListener(this);

		btnArea = (Button) findViewById(R.id.btnArea);
		btnArea.setVisibility(View.VISIBLE);
		tvArea.setVisibility(View.VISIBLE);

		mLvDevice = (ListView) LayoutInflater.from(this).inflate(
				R.layout.popupwindow_content, null);
		// 512 identifies the device list in onItemClick, 256 the area list
		mLvDevice.setId(DEVICE_LISTVIEW_ID);
		mDeviceAdapter = new ItemAdapter(this, mDeviceData);
		mLvDevice.setAdapter(mDeviceAdapter);
		mLvDevice.setOnItemClickListener(this);

		// One dialog serves both commands and state queries; optRelay and askRelay set its message
		// before each show.
		mProgressDialog = DialogUtils.createProgressDialog(this,
				ProgressDialog.STYLE_SPINNER, R.string.msg_txt_send, true);
	}

	@Override
	protected void onResume() {
		super.onResume();

		// Runs on every resume, so the lists reflect the widgets HoneyHost holds at that moment.
		initData();

		HoneyTag.checkAck(this);

	}

	/**
	 * An existing Itachlib is reused if it points at the same host; otherwise a new one replaces
	 * it. Each send thread keeps the command and the Itachlib it was started with, and the threads
	 * of one Itachlib connect and send one at a time. Without a selected device nothing is sent.
	 */
	private void optItach(HoneyWidget hw) {
		ArrayList<ItachCommand> list = hw != null ? hw.getItachCmdList() : null;
		if (list != null) {
			for (final ItachCommand cmd : list) {
				icmd = cmd;
				if (itachlib != null && itachlib.isSameHost(icmd.ipAddress)) {
					final Itachlib lib = itachlib;
					new Thread() {
						public void run() {
							synchronized (lib) {
								if (!lib.isConnectItach())
									lib.GC_ConnectItach();
								lib.GC_SendToItach(cmd.ir.gcir + "\r");
							}
						}
					}.start();
				} else {
					// A command for a different host replaces itachlib, so commands for hosts A,
					// B, A create three Itachlib instances in turn.
					itachlib = new Itachlib(this, icmd.ipAddress, icmd.port,
							this);
					final Itachlib lib = itachlib;
					new Thread() {
						public void run() {
							synchronized (lib) {
								if (!lib.isConnectItach())
									lib.GC_ConnectItach();
								lib.GC_SendToItach(cmd.ir.gcir + "\r");
							}
						}
					}.start();
				}
				// The toast appears as soon as the thread starts, before the command has actually
				// been sent.
				Toast.makeText(this, "红外命令" + cmd.name + "已发送",
						Toast.LENGTH_SHORT).show();
				
			}
		}
	}

	@Override
	public void onItemClick(AdapterView<?> adapterView, View view, int position,
			long id) {
		// The list's id tells which popup list was tapped.
		int vid = adapterView.getId();
		switch (vid) {
		case DEVICE_LISTVIEW_ID:
			mPopupWindow.dismiss();

			HoneyWidget device = mDeviceData.get(position);

			tvDevice.setText(device.getName());

			// Tapping the device that is already selected skips the energy refresh and the state
			// query; a new or first selection does both.
			if (mSelectedDevice != null) {
				if (!mSelectedDevice.equals(device)) {
					mSelectedDevice = device;

					int energy = mSelectedDevice.getEnergy();
					String format = getString(R.string.txt_format_nenghao_1);
					String energyStr = String.format(format, energy);
					tvNengHao.setText(energyStr);

					askRelay(mSelectedDevice);

				}
			} else {
				mSelectedDevice = device;

				int energy = mSelectedDevice.getEnergy();
				String format = getString(R.string.txt_format_nenghao_1);
				String energyStr = String.format(format, energy);
				tvNengHao.setText(energyStr);

				askRelay(mSelectedDevice);

			}

			// askRelay sends no query when is102 is set; the last-used radio group is cleared
			// instead, with isclearcheck set so the callback this causes is skipped.
			if (HoneyTag.is102) {
				if (curgroup != null) {
					isclearcheck = true;
					curgroup.clearCheck();
				}
			}

			break;
		case AREA_LISTVIEW_ID:
			mPopupWindow.dismiss();

			HoneyWidget area = mAreaData.get(position);

			tvArea.setText(area.getName());

			// The device list is refilled for the chosen area before its first device is selected.
			loadDevice(area.getId(), area.getHwhost().getHost());

			if (mDeviceData != null && !mDeviceData.isEmpty()) {

				mDeviceAdapter.notifyDataSetChanged();

				HoneyWidget widget = mDeviceData.get(0);

				tvDevice.setText(widget.getName());

				if (mSelectedDevice != null) {

					if (!mSelectedDevice.equals(widget)) {
						mSelectedDevice = widget;

						int energy = mSelectedDevice.getEnergy();
						String format = getString(R.string.txt_format_nenghao_1);
						String energyStr = String.format(format, energy);
						tvNengHao.setText(energyStr);

						askRelay(mSelectedDevice);
					}

				} else {
					mSelectedDevice = widget;

					int energy = mSelectedDevice.getEnergy();
					String format = getString(R.string.txt_format_nenghao_1);
					String energyStr = String.format(format, energy);
					tvNengHao.setText(energyStr);

					askRelay(mSelectedDevice);
				}

			} else {
				// With no device selected, refresh does nothing and optRelay only sets the
				// checkbox.
				mSelectedDevice = null;
				tvDevice.setText("");
			}

			mDeviceAdapter.notifyDataSetChanged();
			break;
		}

	}

	@Override
	protected void loadDevice(int areaid, String hostCode) {
		// If there are no widgets, the method returns early and the device list keeps its previous
		// contents.
		ArrayList<HoneyWidget> hw = HoneyHost.getWidgets();

		if (hw == null || hw.isEmpty())
			return;

		mDeviceData.clear();
		mDeviceAdapter.notifyDataSetChanged();
		int size = hw.size();
		for (int i = 0; i < size; i++) {
			HoneyWidget widget = hw.get(i);
			int type = widget.getType();
			switch (type) {
			// only switch widgets are listed here
			case 6:
				// Area id 0 lists every switch widget. Any other id requires the widget to match
				// both the area id and the host code, so the widget must have a host.
				switch (areaid) {
				case 0:
					mDeviceData.add(widget);
					break;
				default:
					int aid = widget.getArea_id();
					String hcode = widget.getHwhost().getHost();
					if (aid == areaid && hcode.equals(hostCode)) {
						mDeviceData.add(widget);
					}
					break;
				}

				break;
			}
		}

	}

	/**
	 * Boolean replies are ignored.
	 */
	@Override
	public void onReturnData(boolean result) {

	}

	@Override
	public void onReturnData(String result) {
		if (result == null)
			return;
		// A reply containing "verify" after its first character only clears isSearch. Because the
		// test is > 0, a match at index 0 falls through to the handler.
		if (result.indexOf("verify") > 0) {
			isSearch = false;
		} else {

			// The reply is passed to updateHandler, which touches views on the thread that created
			// it.
			Message msg = updateHandler.obtainMessage();
			Bundle b = new Bundle();
			b.putString("re", result);
			msg.setData(b);

			updateHandler.sendMessage(msg);
		}
	}

	/**
	 * Created during construction, so it runs messages on the activity's creating thread.
	 */
	Handler updateHandler = new Handler() {
		public void handleMessage(Message msg) {
			String result = msg.getData().getString("re");

			// Any reply closes the dialog and clears isAsk, so the next command is allowed at
			// once.
			if (mProgressDialog != null) {
				mProgressDialog.cancel();
				mProgressDialog.dismiss();
			}
			isAsk = false;
			boolean success = false;

			if (result != null) {
				
				// When not logged in, every host is re-initialised, 1s apart, on the thread that
				// owns this handler. The operation is still reported as failed.
				if (!HoneyTag.login) {
					Enumeration<HoneyHost> hosts = HoneyHost.getHosts();
					if (hosts == null) {
						HoneyHost.init(KaiGuanActivity.this);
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
									host.initUpd(KaiGuanActivity.this, KaiGuanActivity.this,
											KaiGuanActivity.this);
								}
							}, delay);
							delay += 1000;
						}
					}
					Toast.makeText(KaiGuanActivity.this, "操作未成功，请稍后重试",
							Toast.LENGTH_SHORT).show();
				} else {

					// Only replies with exactly 8 comma-separated fields are handled. Non-digits
					// are stripped from field 7, so "a5b" becomes 5. A field with no digits makes
					// parseInt throw.
					String[] temp = result.split(",");
					if (temp.length == 8) {
						Log.i("KaiGuanActivity", "数字" + temp[7]);
						String regEx = "[^0-9]";
						Pattern p = Pattern.compile(regEx);
						String in = p.matcher(temp[7]).replaceAll("");
						int state = Integer.parseInt(in);

						success = HoneyHost.optState(KaiGuanActivity.this, state);

						Log.i("KaiGuanActivity", "成功与否" + state);
						if (success) {
							// An ack reply updates only the checkbox. A res reply also checks the
							// matching radio button and stores the state on the selected widget. A
							// field 3 value of 0 means off.
							if (result.indexOf("$ack,relay,") != -1) {
								if (Integer.parseInt(temp[3]) == 0) {
									mState.setChecked(false);
								} else {
									mState.setChecked(true);
								}
							} else if (result.indexOf("$res,relay,") != -1) {
								if (Integer.parseInt(temp[3]) == 0) {
									Log.i("KaiGuanActivity", "查询状态为关");
									// check() runs while isSearch is set true, so the resulting
									// onCheckedChanged is ignored. Keep isSearch = false after
									// this call.
									isSearch = true;
									mSwitch.check(R.id.close);
									isSearch = false;
									if (mSelectedDevice != null) {
										mSelectedDevice.setState(0);
									}

									mState.setChecked(false);
								} else {
									Log.i("KaiGuanActivity", "查询状态为开");
									isSearch = true;
									mSwitch.check(R.id.open);
									isSearch = false;
									if (mSelectedDevice != null) {
										mSelectedDevice.setState(1);
									}
									mState.setChecked(true);
								}
							}
						}
					}
				}

			} else {
				// A null reply clears both flags so the user can retry.
				isAsk = false;
				isSearch = false;
				Toast.makeText(KaiGuanActivity.this, "操作未成功，请稍后重试",
						Toast.LENGTH_SHORT).show();
			}

			// Any unsuccessful reply, including a non-login one or a bad field count, clears the
			// last-used group.
			if (!success) {
				if (curgroup != null) {
					isclearcheck = true;
					curgroup.clearCheck();
				}
			}

		}
	};

	@Override
	public void onCheckedChanged(RadioGroup group, int checkedId) {
		// A callback caused by clearCheck only consumes the flag and returns.
		if (!isclearcheck) {
			curgroup = group;
			// Commands are sent only when no state query is pending or being applied.
			if (!isSearch) {
				switch (checkedId) {
				case R.id.close:
					optRelay(mSelectedDevice, 0);
					optItach(mSelectedDevice);
					if (HoneyTag.demoShow && mSelectedDevice != null) {
						Toast.makeText(KaiGuanActivity.this,
								"你选择关闭开关" + mSelectedDevice.getName(),
								Toast.LENGTH_SHORT).show();
					}
					break;
				case R.id.open:
					optRelay(mSelectedDevice, 1);
					optItach(mSelectedDevice);
					if (HoneyTag.demoShow && mSelectedDevice != null) {
						Toast.makeText(KaiGuanActivity.this,
								"你选择打开开关" + mSelectedDevice.getName(),
								Toast.LENGTH_SHORT).show();
					}
					break;
				}
				// One second later the group is cleared, so each press acts like a momentary
				// button instead of a held selection.
				updateHandler.postAtTime(new Runnable() {

					@Override
					public void run() {
						isclearcheck = true;
						curgroup.clearCheck();

					}
				}, SystemClock.uptimeMillis() + 1000);
			}
		}else{
			isclearcheck = false;
		}
	}

	@Override
	public void onClick(View v) {
		int id = v.getId();
		switch (id) {
		case R.id.backfront:
			finish();
			break;
		case R.id.btnArea:
		case R.id.tvArea:
			if (mAreaData != null && !mAreaData.isEmpty()) {
				// The popup is offset to the right by the button's width plus one; for example, a
				// 120 px button places it 121 px from the anchor's left edge.
				int width = btnArea.getWidth() + 1;
				mPopupWindow.setContentView(mLvArea);
				mPopupWindow.showAsDropDown(btnArea, width, yoffset);
			}
			break;
		case R.id.btnDevice:
		case R.id.tvDevice:
			if (mDeviceData != null && !mDeviceData.isEmpty()) {

				int width = btnDevice.getWidth() + 1;
				mPopupWindow.setContentView(mLvDevice);
				mPopupWindow.showAsDropDown(btnDevice, width, yoffset);
			}
			break;
		case R.id.tvLab:
		case R.id.btnRefresh:
			// Re-queries the relay state of the current device.
			if (mSelectedDevice != null) {
				askRelay(mSelectedDevice);
			}
			break;
		case R.id.sysbtn:
			Intent it = new Intent(this, SheZhiActivity.class);
			startActivity(it);
			break;
		default:
			break;
		}

	}

	/**
	 * Selects the first area and loads its devices. It then selects the first device, querying its
	 * state only if it differs from the current selection.
	 */
	private void initData() {
		btnArea.setVisibility(View.VISIBLE);
		tvArea.setVisibility(View.VISIBLE);
		loadArea();

		if (mAreaData != null && !mAreaData.isEmpty()) {

			mAreaAdapter.notifyDataSetChanged();

			HoneyWidget widget = mAreaData.get(0);

			tvArea.setText(widget.getName());

			loadDevice(widget.getId(), widget.getHwhost().getHost());

			if (mDeviceData != null && !mDeviceData.isEmpty()) {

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

						askRelay(mSelectedDevice);
					}

				} else {
					mSelectedDevice = device;

					int energy = mSelectedDevice.getEnergy();
					String format = getString(R.string.txt_format_nenghao_1);
					String energyStr = String.format(format, energy);
					tvNengHao.setText(energyStr);

					askRelay(mSelectedDevice);
				}
			} else {
				mSelectedDevice = null;
				tvDevice.setText("");
			}
		} else {
			// With no areas, the area text is emptied, but the device selection is left as it was.
			tvArea.setText("");
		}

	}

	/**
	 * isAsk blocks a new command until a reply arrives in updateHandler or 2 s pass. When no
	 * command can be sent (no widget, demo mode, request in flight, no host), the checkbox only
	 * mirrors the requested state.
	 */
	private void optRelay(HoneyWidget hw, int offon) {

		// A command needs a widget with a host, no demo mode, and no command in flight; otherwise
		// only the checkbox reflects offon.
		if (hw != null && !HoneyTag.demoShow && !isAsk && hw.getHwhost() != null) {
			ApplicationController app = (ApplicationController) getApplication();
			boolean state = app.networkState;
			if (!state) {
				DialogUtils.showNetWorkSettingDialog(this, "网络设置提示",
						"网络连接不可用,是否进行设置?");
			} else {
				String msg = getString(R.string.msg_txt_send);
				mProgressDialog.setMessage(msg);

				isAsk = true;
				// The widget's state is set to the requested value before any reply confirms it.
				hw.setState(offon);

				mProgressDialog.show();
				// After 2 s this clears both flags and cancels the dialog, even when a reply
				// already arrived earlier.
				Thread t = new Thread(new Runnable() {

					@Override
					public void run() {
						try {
							Thread.sleep(2000);
							isAsk = false;
							isSearch = false;
							mProgressDialog.cancel();
						} catch (InterruptedException e) {
						}
					}
				});
				t.start();

				HoneyHost host = hw.getHwhost();
				// The widget id is sent to the host as a string.
				host.opentRelay("" + hw.getId(), offon, this);
			}
		} else if (offon == 1) {
			mState.setChecked(true);
		} else {
			mState.setChecked(false);
		}
	}

	private void askRelay(HoneyWidget hw) {

		// isSearch is set first so radio callbacks during the query send no command. It is cleared
		// on network failure, by the 2 s timer, by a verify reply, or after a res reply is
		// applied.
		if (hw != null && !HoneyTag.demoShow && !HoneyTag.is102 && hw.getHwhost() != null) {

			isSearch = true;

			ApplicationController app = (ApplicationController) getApplication();
			boolean state = app.networkState;
			if (!state) {
				isSearch = false;
				DialogUtils.showNetWorkSettingDialog(this, "网络设置提示",
						"网络连接不可用,是否进行设置?");
			} else {
				String msg = getString(R.string.msg_find_stats);
				mProgressDialog.setMessage(msg);

				mProgressDialog.show();
				Thread t = new Thread(new Runnable() {

					@Override
					public void run() {
						try {
							Thread.sleep(2000);
							isAsk = false;
							isSearch = false;
							mProgressDialog.cancel();
						} catch (InterruptedException e) {
						}
					}
				});
				t.start();

				HoneyHost host = hw.getHwhost();
				host.askForRelay("" + hw.getId(), this);
			}
		} else {
			// When no query can be made, isSearch is cleared so user commands are accepted.
			isSearch = false;
		}
	}

	/**
	 * Infrared replies are ignored.
	 */
	@Override
	public void onItachReturnData(int tag, String result) {

	}

}
