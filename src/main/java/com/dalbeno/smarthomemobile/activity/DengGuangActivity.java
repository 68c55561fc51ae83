/*
 * Controls lights. The user picks an area and then a light from popup lists, and the screen shows
 * that light's stored dimmer and energy values, then asks its host for the current state. The
 * open/close group, the all-lights group and the seek bar send commands through the light's
 * HoneyHost. Replies come back through onReturnData and are parsed on updateHandler, which updates
 * the checkbox, the radio group and the widget's cached state. The shared flags isSearch, isAsk
 * and isclearcheck decide whether a radio change is a real user command. They are set and cleared
 * by the query, command, reply and timer paths.
 */
package com.dalbeno.smarthomemobile.activity;

import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.SystemClock;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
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
import com.dalbeno.smarthome.util.ColorPickerDialog;
import com.dalbeno.smarthome.util.DialogUtils;

import java.util.ArrayList;
import java.util.Enumeration;
import java.util.regex.Pattern;

/**
 * The one activity instance listens to clicks, the seek bar, all three radio groups and host
 * replies. The area and device lists, the popup and loadArea come from BaseActivity.
 */
public class DengGuangActivity extends BaseActivity implements View.OnClickListener,
		SeekBar.OnSeekBarChangeListener, RadioGroup.OnCheckedChangeListener, HoneyHostHandler,
		HoneyLoginHandler {
	private Button btnArea, btnDevice, btnColor;
	private TextView tvArea, tvDevice, tvLiangDu, tvNengHao;
	private CheckBox mState;
	private RadioGroup mSwitch, mSwitchAll, rgTab;
	private SeekBar mSeekBar;
	private ImageView tvColor;
	LinearLayout llColor;
	RelativeLayout lyLiangDu;

	/**
	 * The chosen area. Id 0 makes loadDevice take lights of every host, and it makes the
	 * all-lights commands go to every host.
	 */
	HoneyWidget area;
	private ProgressDialog mProgressDialog;
	private ColorPickerDialog dialog;
	/**
	 * The light that every single-light command and query targets. It is null when the chosen area
	 * has no lights.
	 */
	private HoneyWidget mSelectedDevice;
	/**
	 * isSearch is true while a state query is pending, and while a reply sets the switch group in
	 * code, so rgSwitch changes then send nothing. isAsk blocks a second query until the reply or
	 * the 2-second timer clears it.
	 */
	private boolean isSearch = true, isAsk;
	/**
	 * isclearcheck is set just before a clearCheck made in code, so the callback that follows is
	 * swallowed instead of being taken as user input.
	 */
	boolean isclearcheck, isAiteopen;
	/**
	 * The radio group the user last changed. It is cleared after a command or a failed reply, so
	 * the same button can be pressed again.
	 */
	RadioGroup curgroup;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.dengguang);
		lyLiangDu = (RelativeLayout) findViewById(R.id.lyliangdu);
		llColor = (LinearLayout) findViewById(R.id.llColor);
		tvArea = (TextView) findViewById(R.id.tvArea);
		tvDevice = (TextView) findViewById(R.id.tvDevice);
		tvColor = (ImageView) findViewById(R.id.tvColor);
		btnArea = (Button) findViewById(R.id.btnArea);
		btnDevice = (Button) findViewById(R.id.btnDevice);
		btnColor = (Button) findViewById(R.id.btnColor);
		mState = (CheckBox) findViewById(R.id.cbState);
		rgTab = (RadioGroup) findViewById(R.id.rgTab);
		mSwitch = (RadioGroup) findViewById(R.id.rgSwitch);
		mSwitchAll = (RadioGroup) findViewById(R.id.rgSwitchAll);
		mSeekBar = (SeekBar) findViewById(R.id.skLiangDu);
		tvLiangDu = (TextView) findViewById(R.id.tvLiangDu);
		tvNengHao = (TextView) findViewById(R.id.tvNengHao);

		// The one listener serves all three groups and tells them apart by group id in
		// onCheckedChanged.
		mSeekBar.setOnSeekBarChangeListener(this);
		rgTab.setOnCheckedChangeListener(this);
		mSwitch.setOnCheckedChangeListener(this);
		mSwitchAll.setOnCheckedChangeListener(this);

		btnArea.setVisibility(View.VISIBLE);
		tvArea.setVisibility(View.VISIBLE);
		// With a maximum of 100 the progress is a percentage, shown as such by onProgressChanged.
		mSeekBar.setMax(100);

		LayoutInflater mInflater = LayoutInflater.from(this);

		// Both popup lists inflate the same layout. The ids set on them are what onItemClick
		// switches on.
		mLvArea = (ListView) mInflater.inflate(R.layout.popupwindow_content,
				null);
		mLvArea.setId(AREA_LISTVIEW_ID);
		mAreaAdapter = new ItemAdapter(this, mAreaData);
		mLvArea.setAdapter(mAreaAdapter);
		mLvArea.setOnItemClickListener(this);
		mLvDevice = (ListView) mInflater.inflate(R.layout.popupwindow_content,
				null);
		mLvDevice.setId(DEVICE_LISTVIEW_ID);
		mDeviceAdapter = new ItemAdapter(this, mDeviceData);
		mLvDevice.setAdapter(mDeviceAdapter);
		mLvDevice.setOnItemClickListener(this);

		// One progress dialog is shared by every query and command. Each caller only changes its
		// message before showing it.
		mProgressDialog = DialogUtils.createProgressDialog(this,
				ProgressDialog.STYLE_SPINNER, R.string.msg_txt_send, true);
	}

	@Override
	protected void onResume() {
		super.onResume();

		// Runs on every resume, so the first area and its first light are selected again whenever
		// the screen comes back.
		initData();
		HoneyTag.checkAck(this);
	}

	@Override
	public void onItemClick(AdapterView<?> adapterview, View view, int position,
			long id) {
		int vid = adapterview.getId();
		switch (vid) {
		// Area
		case AREA_LISTVIEW_ID:
			mPopupWindow.dismiss();
			area = mAreaData.get(position);
			tvArea.setText(area.getName());
			// loadDevice refills mDeviceData for the picked area, and the first light of that area
			// is then selected.
			loadDevice(area.getId(), area.getHwhost().getHost());
			if (mDeviceData != null && !mDeviceData.isEmpty()) {
				mDeviceAdapter.notifyDataSetChanged();
				HoneyWidget device = mDeviceData.get(0);
				tvDevice.setText(device.getName());
				// The seek bar, the energy text and a new query are refreshed only when the light
				// differs from the current one. Picking the same light again only updates the
				// label.
				if (mSelectedDevice != null) {
					if (!mSelectedDevice.equals(device)) {
						mSelectedDevice = device;
						int dimm = mSelectedDevice.getDimmer();
						mSeekBar.setProgress(dimm);
						int energy = mSelectedDevice.getEnergy();
						String format = getString(R.string.txt_format_nenghao_1);
						String energyStr = String.format(format, energy);
						tvNengHao.setText(energyStr);
						askLight(mSelectedDevice);
					}
				} else {
					mSelectedDevice = device;
					int dimm = mSelectedDevice.getDimmer();
					mSeekBar.setProgress(dimm);
					int energy = mSelectedDevice.getEnergy();
					String format = getString(R.string.txt_format_nenghao_1);
					String energyStr = String.format(format, energy);
					tvNengHao.setText(energyStr);
					askLight(mSelectedDevice);
				}
			} else {
				// An area with no lights leaves nothing selected, so later commands fail their
				// widget check.
				mSelectedDevice = null;
				tvDevice.setText("");
			}

			mDeviceAdapter.notifyDataSetChanged();
			break;

		// Device
		case DEVICE_LISTVIEW_ID:
			mPopupWindow.dismiss();
			HoneyWidget device = mDeviceData.get(position);
			tvDevice.setText(device.getName());
			if (mSelectedDevice != null) {
				if (!mSelectedDevice.equals(device)) {
					mSelectedDevice = device;
					int dimm = mSelectedDevice.getDimmer();
					mSeekBar.setProgress(dimm);
					int energy = mSelectedDevice.getEnergy();
					String format = getString(R.string.txt_format_nenghao_1);
					String energyStr = String.format(format, energy);
					tvNengHao.setText(energyStr);
					askLight(mSelectedDevice);
				}
			} else {
				mSelectedDevice = device;
				int dimm = mSelectedDevice.getDimmer();
				mSeekBar.setProgress(dimm);
				int energy = mSelectedDevice.getEnergy();
				String format = getString(R.string.txt_format_nenghao_1);
				String energyStr = String.format(format, energy);
				tvNengHao.setText(energyStr);
				askLight(mSelectedDevice);
			}
			// In is102 mode askLight returns early, so no reply will clear the switch. The last
			// group is cleared here instead, with its callback swallowed.
			if (HoneyTag.is102) {
				if (curgroup != null) {
					isclearcheck = true;
					curgroup.clearCheck();
				}
			}
			break;
		default:
			break;
		}
	}

	@Override
	protected void loadDevice(int areaid, String hostcode) {
		// A static list holding the widgets of every host.
		ArrayList<HoneyWidget> hw = HoneyHost.getWidgets();
		// With no widgets at all it returns before clearing, so the previous area's lights stay in
		// the list.
		if (hw == null || hw.isEmpty()) {
			return;
		}
		mDeviceData.clear();
		mDeviceAdapter.notifyDataSetChanged();
		int size = hw.size();
		for (int i = 0; i < size; i++) {
			HoneyWidget widget = hw.get(i);
			int type = widget.getType();
			switch (type) {
			// Only types 1 and 14 are listed. Type 14 lights are later driven by the HBus calls.
			case 1:
			case 14:
				switch (areaid) {
				case 0:
					mDeviceData.add(widget);
					break;

				default:
					// Both the area id and the host code must match, so the same area id on
					// another host is not a match.
					int aid = widget.getArea_id();
					String hcode = widget.getHwhost().getHost();
					if (aid == areaid && hcode.equals(hostcode)) {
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
	 * Created on the main thread, so replies posted by onReturnData are handled on that thread and
	 * may touch views.
	 */
	Handler updateHandler = new Handler() {
		@Override
		public void handleMessage(final Message m) {
			String result = m.getData().getString("re");
			if (mProgressDialog != null && mProgressDialog.isShowing()) {
				mProgressDialog.dismiss();
			}
			// The reply releases the query lock at once, without waiting for the 2-second timer.
			isAsk = false;
			boolean success = false;
			if (!TextUtils.isEmpty(result)) {
				// A reply containing "verify" after its first character ends handling here. It
				// also skips the clearCheck at the bottom.
				if (result.indexOf("verify") > 0) {
					isSearch = false;
					return;
				}
				// 登陆失败
				if (!HoneyTag.login) {
					// The hosts are built again if none exist, and then every host is asked to
					// start its connection.
					Enumeration<HoneyHost> hosts = HoneyHost.getHosts();
					if (hosts == null) {
						HoneyHost.init(DengGuangActivity.this);
						hosts = HoneyHost.getHosts();
					}
					if (hosts != null) {
						long delay = 0;
						// The initUpd calls are staggered. The first host starts at 0 ms, the
						// second at 1000 ms, the third at 2000 ms, and so on.
						while (hosts.hasMoreElements()) {
							final HoneyHost host = hosts.nextElement();
							Log.i("changjing", "login");
							// 在间隔之间让出1000MS行程
							updateHandler.postDelayed(new Runnable() {
								@Override
								public void run() {
									host.initUpd(DengGuangActivity.this,
											DengGuangActivity.this,
											DengGuangActivity.this);
								}
							}, delay);
							delay += 1000;

						}
					}
					Toast.makeText(DengGuangActivity.this,
							"\u64cd\u4f5c\u672a\u6210\u529f\uff0c\u8bf7\u7a0d\u540e\u91cd\u8bd5", Toast.LENGTH_SHORT)
							.show();
					// 登陆成功
				} else {
					// Replies are comma-separated. A 7-field reply is the lig form and an 8-field
					// reply is the hbuslig form, which has one more leading field, so every index
					// there is one higher.
					String[] temp = result.split(",");
					if (temp.length == 7) {
						Log.i("DengGuangActivity", "数字" + temp[6]);
						// 过滤非数字
						Pattern p = Pattern.compile("[^0-9]");
						String in = p.matcher(temp[6]).replaceAll("");
						int state = Integer.parseInt(in);

						// optState decides whether this reply counts as success. Any reply not
						// counted as success clears curgroup at the end.
						success = HoneyHost.optState(DengGuangActivity.this,
								state);

						if (success) {
							// An ack to a command copies field 4 (1 means on) into the checkbox.
							if (result.indexOf("$ack,lig,") != -1) {
								System.out.println("------>" + result);
								if (Integer.parseInt(temp[4]) == 1) {
									mState.setChecked(true);
								} else {
									mState.setChecked(false);
								}
								// Codes 5 and 6 in field 3 both lead to a follow-up query, so the
								// screen shows the state the host reports.
								if (Integer.parseInt(temp[3]) == 5) {
									askLight(mSelectedDevice);
								} else if (Integer.parseInt(temp[3]) == 6) {
									askLight(mSelectedDevice);
								}
							} else if (result.indexOf("$res,lig,") != -1) {
								if (Integer.parseInt(temp[4]) == 0) {
									Log.i("DengGuangActivity", "查询状态为关");
									mState.setChecked(false);
									// isSearch is set before check() and cleared only after it, so
									// a check made from a query reply is not sent back to the light
									// as a command.
									isSearch = true;
									mSwitch.check(R.id.close);
									isSearch = false;
									// The cached widget state follows the queried state, not only
									// the state last sent.
									if (mSelectedDevice != null)
										mSelectedDevice.setState(0);
								} else {
									Log.i("DengGuangActivity", "查询状态为开");
									mState.setChecked(true);
									isSearch = true;
									mSwitch.check(R.id.open);
									isSearch = false;
									if (mSelectedDevice != null)
										mSelectedDevice.setState(1);
								}
							}
						} else {
							// Even when the reply is not counted as success, ack codes 5 and 6
							// still lead to a new query.
							if (result.indexOf("$ack,lig,") != -1) {
								if (Integer.parseInt(temp[3]) == 5) {
									askLight(mSelectedDevice);
								} else if (Integer.parseInt(temp[3]) == 6) {
									askLight(mSelectedDevice);
								}
							}
						}
					}

					// Same handling as the 7-field form, for HBus lights, with each index shifted
					// by one.
					if (temp.length == 8) {
						Log.i("DengGuangActivity", "数字" + temp[7]);
						// 过滤非数字
						Pattern p = Pattern.compile("[^0-9]");
						String in = p.matcher(temp[7]).replaceAll("");
						int state = Integer.parseInt(in);

						success = HoneyHost.optState(DengGuangActivity.this,
								state);

						if (success) {
							if (result.indexOf("$ack,hbuslig,") != -1) {
								System.out.println("------>" + result);
								if (Integer.parseInt(temp[5]) == 1) {
									mState.setChecked(true);
								} else {
									mState.setChecked(false);
								}
								if (Integer.parseInt(temp[4]) == 5) {
									askLight(mSelectedDevice);
								} else if (Integer.parseInt(temp[4]) == 6) {
									askLight(mSelectedDevice);
								}
							} else if (result.indexOf("$res,hbuslig,") != -1) {
								if (Integer.parseInt(temp[5]) == 0) {
									Log.i("DengGuangActivity", "查询状态为关");
									mState.setChecked(false);
									isSearch = true;
									mSwitch.check(R.id.close);
									isSearch = false;
									if (mSelectedDevice != null)
										mSelectedDevice.setState(0);
								} else {
									Log.i("DengGuangActivity", "查询状态为开");
									mState.setChecked(true);
									isSearch = true;
									mSwitch.check(R.id.open);
									isSearch = false;
									if (mSelectedDevice != null)
										mSelectedDevice.setState(1);
								}
							}
						} else {
							if (result.indexOf("$ack,hbuslig,") != -1) {
								if (Integer.parseInt(temp[4]) == 5) {
									askLight(mSelectedDevice);
								} else if (Integer.parseInt(temp[4]) == 6) {
									askLight(mSelectedDevice);
								}
							}
						}
					}
				}
			} else {
				// onReturnData never posts null, so this branch handles an empty reply. Both locks
				// are released, so the next press or query can go out.
				isAsk = false;
				isSearch = false;
				Toast.makeText(DengGuangActivity.this,
						"\u64cd\u4f5c\u672a\u6210\u529f\uff0c\u8bf7\u7a0d\u540e\u91cd\u8bd5", Toast.LENGTH_SHORT).show();

			}
			// Clearing the last pressed group lets the same button be pressed again, because
			// RadioGroup does not fire for a button that is already checked.
			if (!success) {
				if (curgroup != null) {
					isclearcheck = true;
					curgroup.clearCheck();
				}
			}
		}
	};

	@Override
	public void onReturnData(String result) {
		// The reply travels in a Bundle under "re", the key updateHandler reads. A null reply is
		// dropped.
		if (result != null) {// 返回后刷新界面
			Message msg = updateHandler.obtainMessage();
			Bundle b = new Bundle();
			b.putString("re", result);
			msg.setData(b);
			updateHandler.sendMessage(msg);
		}
	}

	@Override
	public void onReturnData(boolean result) {
	}

	@Override
	public void onCheckedChanged(RadioGroup group, int checkedId) {
		// Swallows exactly one callback, the one caused by a clearCheck made in code.
		if (isclearcheck) {
			isclearcheck = false;
			return;
		}
		// curgroup is recorded before the -1 check, so even a clearCheck by the user path updates
		// it.
		curgroup = group;
		// -1 means no button is checked, as after clearCheck, so there is nothing to act on.
		if (checkedId == -1) {
			return;
		}
		int gid = group.getId();

		switch (gid) {

		case R.id.rgTab:
			// Switches between the brightness panel and the colour panel. No command is sent.
			switch (checkedId) {
			case R.id.rbhoney:
				llColor.setVisibility(View.GONE);
				lyLiangDu.setVisibility(View.VISIBLE);
				break;
			case R.id.rbOther:
				lyLiangDu.setVisibility(View.GONE);
				llColor.setVisibility(View.VISIBLE);
			}
			break;
		case R.id.rgSwitch:
			// A check set in code while a reply or query is running is not sent back to the light.
			if (!isSearch) {
				switch (checkedId) {
				case R.id.close:
					closeLight(mSelectedDevice);
					break;
				case R.id.open:
					openLight(mSelectedDevice);
					break;
				default:
					break;

				}
				// After 1000 ms the group is cleared again, so the pair acts like push buttons.
				// The runnable clears whatever curgroup holds at that moment.
				this.updateHandler.postAtTime(new Runnable() {
					@Override
					public void run() {
						isclearcheck = true;
						curgroup.clearCheck();
					}
				}, SystemClock.uptimeMillis() + 1000);
			}
			break;
		case R.id.rgSwitchAll:
			// This group has no isSearch guard, so a change here always sends its command.
			switch (checkedId) {
			case R.id.closeAll:
				closeAllLigth();
				break;
			case R.id.openAll:
				openAllLight();
				break;
			default:
				break;
			}
			this.updateHandler.postAtTime(new Runnable() {
				@Override
				public void run() {
					isclearcheck = true;
					curgroup.clearCheck();
				}
			}, SystemClock.uptimeMillis() + 1000);
			break;
		}
	}

	@Override
	public void onProgressChanged(SeekBar seekBar, int progress,
			boolean fromUser) {
		// Only the label changes while dragging. The command goes out in onStopTrackingTouch, once
		// per drag.
		tvLiangDu.setText(progress + "%");
	}

	@Override
	public void onStartTrackingTouch(SeekBar seekBar) {
	}

	@Override
	public void onStopTrackingTouch(SeekBar seekBar) {
		int progress = seekBar.getProgress();
		if (HoneyTag.demoShow) {
			Toast.makeText(this, "灯光亮度为:" + progress, Toast.LENGTH_SHORT).show();
		}
		// Sends the final position, 0 to 100, as the brightness of the selected light.
		dimmLight(mSelectedDevice, progress);
	}

	@Override
	public void onClick(View v) {
		Log.w("DengGuangActivity", "onClick");
		int id = v.getId();
		switch (id) {
		case R.id.backfront:
			this.finish();
			break;
		case R.id.btnArea:
		case R.id.tvArea:
			if (mAreaData != null && !mAreaData.isEmpty()) {
				// The popup opens just right of the button, offset by its width plus one pixel,
				// with the vertical offset from the base class.
				int width = btnArea.getWidth() + 1;
				mPopupWindow.setContentView(mLvArea);
				mPopupWindow.showAsDropDown(btnArea, width, yoffset);
			}
			break;
		case R.id.btnDevice:
		case R.id.tvDevice:
			if (mDeviceData != null && !mDeviceData.isEmpty()) {
				int xoff = btnDevice.getWidth() + 1;
				mPopupWindow.setContentView(mLvDevice);
				mPopupWindow.showAsDropDown(btnDevice, xoff, yoffset);
			}
			break;
		case R.id.tvLab:
		case R.id.btnRefresh:
			// A refresh only asks for state, and only if a light is selected.
			if (mSelectedDevice != null) {
				askLight(mSelectedDevice);
			}
			break;
		case R.id.sysbtn:
			Intent it = new Intent(this, SheZhiActivity.class);
			this.startActivity(it);
			break;
		case R.id.btnColor:
			// The picked colour only changes the preview image. No command is sent to a light.
			dialog = new ColorPickerDialog(this,
					tvColor.getDrawingCacheBackgroundColor(),
					getResources().getString(R.string.btn_color_picker),
					new ColorPickerDialog.OnColorChangedListener() {
						@Override
						public void colorChanged(int color) {
							Drawable dw = new ColorDrawable(color);
							tvColor.setImageDrawable(dw);
						}
					});
			dialog.show();
			break;
		default:
			break;
		}
	}

	private void initData() {
		btnArea.setVisibility(View.VISIBLE);
		tvArea.setVisibility(View.VISIBLE);
		mSeekBar.setMax(100);

		// loadArea fills mAreaData. The first area, and then its first light, are selected the
		// same way as in onItemClick.
		loadArea();

		if (mAreaData != null && !mAreaData.isEmpty()) {
			mAreaAdapter.notifyDataSetChanged();
			area = mAreaData.get(0);
			tvArea.setText(area.getName());
			loadDevice(area.getId(), area.getHwhost().getHost());
			if (mDeviceData != null && !mDeviceData.isEmpty()) {
				mDeviceAdapter.notifyDataSetChanged();
				HoneyWidget device = mDeviceData.get(0);
				tvDevice.setText(device.getName());
				if (mSelectedDevice != null) {
					if (!mSelectedDevice.equals(device)) {
						mSelectedDevice = device;
						int dimm = mSelectedDevice.getDimmer();
						mSeekBar.setProgress(dimm);
						int energy = mSelectedDevice.getEnergy();
						String format = getString(R.string.txt_format_nenghao_1);
						String energyStr = String.format(format, energy);
						tvNengHao.setText(energyStr);
						askLight(mSelectedDevice);
					}
				} else {
					mSelectedDevice = device;
					int dimm = mSelectedDevice.getDimmer();
					mSeekBar.setProgress(dimm);
					int energy = mSelectedDevice.getEnergy();
					String format = getString(R.string.txt_format_nenghao_1);
					String energyStr = String.format(format, energy);
					tvNengHao.setText(energyStr);
					askLight(mSelectedDevice);
				}
			} else {
				mSelectedDevice = null;
				tvDevice.setText("");
			}
		} else {
			// With no areas only the label is blanked. mSelectedDevice keeps whatever it held.
			tvArea.setText("");
		}
	}

	private void askLight(HoneyWidget widget) {
		// No query is made without a widget or host, in demo or is102 mode, or while one is
		// already outstanding. isSearch is cleared so switch presses send commands again.
		if (!(widget != null && !HoneyTag.demoShow && !HoneyTag.is102 && !isAsk && widget
				.getHwhost() != null)) {
			isSearch = false;
			return;
		}
		// While true, a switch change caused by the reply does not go back out as a command.
		isSearch = true;
		ApplicationController app = (ApplicationController) getApplication();
		boolean networkState = app.networkState;
		if (!networkState) {
			isSearch = false;
			DialogUtils.showNetWorkSettingDialog(this, "网络设置提示",
					"网络连接不可用,是否进行设置?");
		} else {
			String msg = this.getString(R.string.msg_find_stats);
			mProgressDialog.setMessage(msg);
			mProgressDialog.show();
			// After 2 seconds both flags are released and the dialog is cancelled, whether or not
			// a reply came.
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

			isAsk = true;
			HoneyHost host = widget.getHwhost();
			if (null != host) {
				// The HBus query takes the area id first and then the light id. optHBusLight takes
				// them in the opposite order.
				if (widget.getType() == 14) {
					host.askHBusLight("" + widget.getArea_id(), ""
							+ widget.getId(), this);
				} else {
					host.askForLight("" + widget.getId(), this);
				}
			} else {
				Log.w("DengGuangActivity", "ths host is null");
			}
		}
	}

	private void openLight(HoneyWidget widget) {
		// Without a usable widget, or in demo mode, only the checkbox is ticked and nothing is
		// sent.
		if (!(widget != null && !HoneyTag.demoShow && widget.getHwhost() != null)) {
			mState.setChecked(true);
			return;
		}
		ApplicationController app = (ApplicationController) getApplication();
		boolean networkState = app.networkState;
		if (!networkState) {
			DialogUtils.showNetWorkSettingDialog(this, "网络设置提示",
					"网络连接不可用,是否进行设置?");
		} else {
			String msg = this.getString(R.string.msg_txt_send);
			mProgressDialog.setMessage(msg);
			mProgressDialog.show();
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

			// The cached state is set to on before the command is sent, not when the ack arrives.
			widget.setState(1);
			HoneyHost host = widget.getHwhost();
			if (widget.getType() == 14) {
				// Arguments are light id, area id, state 1, level 255 and false. The whole-area
				// path passes true for the last one.
				host.optHBusLight("" + widget.getId(), "" + widget.getArea_id(),
						1, 255, false, this);
			} else {
				host.openLight("" + widget.getId(), this);
			}
		}
	}

	private void closeLight(HoneyWidget widget) {
		// Mirror of openLight: the checkbox is cleared and nothing is sent.
		if (!(widget != null && !HoneyTag.demoShow && widget.getHwhost() != null)) {
			mState.setChecked(false);
			return;
		}
		ApplicationController app = (ApplicationController) getApplication();
		boolean networkState = app.networkState;
		if (!networkState) {
			DialogUtils.showNetWorkSettingDialog(this, "网络设置提示",
					"网络连接不可用,是否进行设置?");
		} else {
			String msg = this.getString(R.string.msg_txt_send);
			mProgressDialog.setMessage(msg);
			mProgressDialog.show();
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

			// The cached state is set to off before sending.
			widget.setState(0);
			HoneyHost host = widget.getHwhost();
			if (widget.getType() == 14) {
				// Same argument order as in openLight, with state 0.
				host.optHBusLight("" + widget.getId(), "" + widget.getArea_id(),
						0, 255, false, this);
			} else {
				host.closeLight("" + widget.getId(), this);
			}
		}
	}

	private void openAllLight() {
		// Needs a selected light, because its id and type pick the command even when the whole
		// area is switched.
		if (!(!HoneyTag.demoShow && mSelectedDevice != null)) {
			return;
		}
		ApplicationController app = (ApplicationController) getApplication();
		boolean networkState = app.networkState;
		if (!networkState) {
			DialogUtils.showNetWorkSettingDialog(this, "网络设置提示",
					"网络连接不可用,是否进行设置?");
		} else {

			String msgtxt = this.getString(R.string.msg_txt_send);
			mProgressDialog.setMessage(msgtxt);
			mProgressDialog.show();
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

			// Only the selected light's cached state is marked on. The other lights switched here
			// keep their cached state.
			mSelectedDevice.setState(1);
			// Area 0 sends one all-lights command to every host, built from the selected light.
			if (area.getId() == 0) {
				Enumeration<HoneyHost> allHosts = HoneyHost.getHosts();
				while (allHosts.hasMoreElements()) {
					HoneyHost host = allHosts.nextElement();
					if (mSelectedDevice.getType() == 14) {
						host.optHBusLight("" + mSelectedDevice.getId(), ""
								+ mSelectedDevice.getArea_id(), 1, 255, true,
								this);
					} else {
						host.openAllLight(mSelectedDevice.getId(), this);
					}
				}
			} else {
				// Runs on a worker thread because each command is followed by a 750 ms pause. It
				// keeps the light selected now, whatever the screen selects meanwhile.
				final HoneyWidget selected = mSelectedDevice;
				Thread workThread = new Thread(new Runnable() {

					@Override
					public void run() {
						Enumeration<HoneyHost> allHosts = HoneyHost.getHosts();
						while (allHosts.hasMoreElements()) {
							HoneyHost host = allHosts.nextElement();
							ArrayList<HoneyWidget> widgets = HoneyHost
									.getWidgets();
							// HoneyHost.getWidgets() is static and holds every host's lights. As in
							// loadDevice, the area is the one of the selected light's host, so only
							// that host is sent commands, for its own lights of the area.
							for (HoneyWidget hw : widgets) {
								// isLight decides which widgets are included here, not the type
								// list used by loadDevice.
								if (hw.isLight()
										&& hw.getArea_id() == selected
												.getArea_id()
										&& hw.getHwhost().getHost().equals(host.getHost())
										&& host.getHost().equals(selected.getHwhost().getHost())) {
									if (hw.getType() == 14) {
										host.optHBusLight("" + hw.getId(), ""
												+ hw.getArea_id(), 1, 255,
												false, DengGuangActivity.this);
									} else {
										host.openLight("" + hw.getId(),
												DengGuangActivity.this);
									}
									// 会间隔之间让出750MS行程
									try {
										// Each command is followed by a pause. For three matching
										// lights that is 3 × 750 = 2250 ms in total.
										Thread.sleep(750);
									} catch (InterruptedException e) {
										e.printStackTrace();
									}

								}
							}
						}
					}
				});
				workThread.start();
			}
		}
	}

	private void closeAllLigth() {
		// Mirror of openAllLight with state 0 and the close commands.
		if (!(!HoneyTag.demoShow && mSelectedDevice != null)) {
			return;
		}
		ApplicationController app = (ApplicationController) getApplication();
		boolean networkState = app.networkState;
		if (!networkState) {
			DialogUtils.showNetWorkSettingDialog(this, "网络设置提示",
					"网络连接不可用,是否进行设置?");
		} else {
			String msgtxt = this.getString(R.string.msg_txt_send);
			mProgressDialog.setMessage(msgtxt);
			mProgressDialog.show();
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

			// Only the selected light's cached state is marked off.
			mSelectedDevice.setState(0);
			// As in openAllLight, area 0 sends one close-all command to each host.
			if (area.getId() == 0) {
				Enumeration<HoneyHost> allHosts = HoneyHost.getHosts();
				while (allHosts.hasMoreElements()) {
					HoneyHost host = allHosts.nextElement();
					if (mSelectedDevice.getType() == 14) {
						host.optHBusLight("" + mSelectedDevice.getId(), ""
								+ mSelectedDevice.getArea_id(), 0, 255, true,
								this);
					} else {
						host.closeAllLight(mSelectedDevice.getId(), this);
					}
				}
			} else {
				// The light is captured here, so the worker keeps the area and host of the light
				// selected at the press.
				final HoneyWidget selected = mSelectedDevice;
				Thread workThread = new Thread(new Runnable() {

					@Override
					public void run() {
						Enumeration<HoneyHost> allHosts = HoneyHost.getHosts();
						while (allHosts.hasMoreElements()) {
							HoneyHost host = allHosts.nextElement();
							ArrayList<HoneyWidget> widgets = HoneyHost
									.getWidgets();
							for (HoneyWidget hw : widgets) {
								if (hw.isLight()
										&& hw.getArea_id() == selected
												.getArea_id()
										&& hw.getHwhost().getHost().equals(host.getHost())
										&& host.getHost().equals(selected.getHwhost().getHost())) {
									// Each matching light gets its own off command, and the worker
									// waits 750 ms after each one.
									if (hw.getType() == 14) {
										host.optHBusLight("" + hw.getId(), ""
												+ hw.getArea_id(), 0, 255,
												false, DengGuangActivity.this);
									} else {
										host.closeLight("" + hw.getId(),
												DengGuangActivity.this);
									}
									// 会间隔之间让出 750MS行程
									try {
										Thread.sleep(750);
									} catch (InterruptedException e) {
										e.printStackTrace();
									}

								}
							}
						}
					}
				});
				workThread.start();
			}
		}
	}

	private void dimmLight(HoneyWidget widget, int dimmer) {
		// Without a widget or host, or in demo mode, the new brightness is shown but not sent.
		if (!(widget != null && !HoneyTag.demoShow && widget.getHwhost() != null)) {
			return;
		}
		ApplicationController app = (ApplicationController) getApplication();
		boolean networkState = app.networkState;
		if (!networkState) {
			DialogUtils.showNetWorkSettingDialog(this, "网络设置提示",
					"网络连接不可用,是否进行设置?");
		} else {

			String msg = this.getString(R.string.msg_txt_send);
			mProgressDialog.setMessage(msg);
			// Any dimming marks the light as on in its cached state.
			widget.setState(1);
			mProgressDialog.show();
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
			if (widget.getType() == 14) {
				// For HBus lights the level is the percentage itself. For example, 40 becomes
				// optHBusLight(id, area, 1, 40, false), where a plain open uses 255.
				host.optHBusLight("" + widget.getId(), "" + widget.getArea_id(),
						1, dimmer, false, this);
			} else {
				// Other lights get the percentage as a decimal string.
				host.dimmLight("" + widget.getId(), "" + dimmer, this);
			}
		}
	}
}
