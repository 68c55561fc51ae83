/*
 * Controls curtains from a screen where the user picks an area and a curtain device from drop-down
 * lists, reads back that device's state and sends open, close or stop commands through the
 * device's host. Selecting a device in onItemClick or initData leads to askCurtain. Radio taps go
 * through onCheckedChanged to openCurtain, closeCurtain or stopCurtain. Replies arrive in
 * onReturnData(String), are posted to updateHandler and are parsed there to update the checkbox
 * and radio group. The flags isSearch, isAsk and isclearcheck are shared across these paths so
 * that programmatic radio changes send no command and queries do not overlap.
 */
package com.dalbeno.smarthomemobile.activity;

import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.StateListDrawable;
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
import com.dalbeno.smarthome.util.DialogUtils;

import java.util.ArrayList;
import java.util.Enumeration;
import java.util.regex.Pattern;

/**
 * 窗帘的操作，包括选择窗帘，获取窗帘状态，打开窗帘，关闭窗帘，停止
 */
public class ChuangLianActivity extends BaseActivity implements
		RadioGroup.OnCheckedChangeListener, View.OnClickListener, HoneyHostHandler,HoneyLoginHandler {

	private TextView tvArea;

	private TextView tvDevice;

	private Button btnArea;

	private Button btnDevice;

	private CheckBox mState;

	private RadioGroup mSwitch;

	// 查询状态期间忽略单选按钮的变化
	private boolean isSearch = true;

	/**
	 * True while a state query is in flight; askCurtain refuses to start another until the reply
	 * handler or the 2-second timer clears it.
	 */
	private boolean isAsk;

	/**
	 * Created once in onCreate and reused for every query and command; only its message text
	 * changes between them.
	 */
	private ProgressDialog mProgressDialog;

	/**
	 * The curtain that commands target; null when the chosen area has no curtain devices, in which
	 * case no command reaches any host.
	 */
	private HoneyWidget mSelectedDevice;

	private TextView tvNengHao;

	/**
	 * Set just before a clearCheck call so that the onCheckedChanged it triggers is swallowed
	 * instead of being treated as a user tap; onCheckedChanged resets it.
	 */
	boolean isclearcheck;
	int isAiteState;

	/**
	 * The radio group from the last user-driven change, kept so the reply handler and the delayed
	 * reset can clear its selection later; null until the first change.
	 */
	RadioGroup curgroup;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.chuanglian);
		tvArea = (TextView) findViewById(R.id.tvArea);
		tvDevice = (TextView) findViewById(R.id.tvDevice);
		btnArea = (Button) findViewById(R.id.btnArea);
		btnDevice = (Button) findViewById(R.id.btnDevice);
		mState = (CheckBox) findViewById(R.id.cbState);
		// The cast assumes the checkbox background is a state list whose current drawable is an
		// animation; any other background throws ClassCastException here or in the runnable.
		final StateListDrawable sld = (StateListDrawable) mState
				.getBackground();
		// Starting the animation is posted 500 ms later rather than done here, so it runs once the
		// view is on screen.
		mState.postDelayed(new Runnable() {

			@Override
			public void run() {
				AnimationDrawable ad = (AnimationDrawable) sld.getCurrent();
				ad.start();
			}
		}, 500);

		mSwitch = (RadioGroup) findViewById(R.id.rgSwitch);
		tvNengHao = (TextView) findViewById(R.id.tvNengHao);

		mSwitch.setOnCheckedChangeListener(this);

		btnArea = (Button) findViewById(R.id.btnArea);
		btnArea.setVisibility(View.VISIBLE);
		tvArea.setVisibility(View.VISIBLE);

		LayoutInflater mInflater = LayoutInflater.from(this);
		mLvArea = (ListView) mInflater
				.inflate(R.layout.popupwindow_content, null);
		// The ids let onItemClick tell the area list from the device list, since both share one
		// listener and one popup window.
		mLvArea.setId(AREA_LISTVIEW_ID);
		mAreaAdapter = new ItemAdapter(this, mAreaData);
		mLvArea.setAdapter(mAreaAdapter);
		mLvArea.setOnItemClickListener(this);

		mLvDevice = (ListView) mInflater
				.inflate(R.layout.popupwindow_content, null);
		mLvDevice.setId(DEVICE_LISTVIEW_ID);
		mDeviceAdapter = new ItemAdapter(this, mDeviceData);
		mLvDevice.setAdapter(mDeviceAdapter);
		mLvDevice.setOnItemClickListener(this);
		mProgressDialog = DialogUtils.createProgressDialog(this,
				ProgressDialog.STYLE_SPINNER, R.string.msg_txt_send, true);

	}

	@Override
	protected void onResume() {
		super.onResume();
		// Areas and devices are reloaded on every resume, so the lists reflect host data that
		// changed while the screen was away.
		initData();
		HoneyTag.checkAck(this);
	}

	/**
	 * Created as a field on the main thread, so it runs on the main looper; reply strings from
	 * onReturnData are parsed here and all UI changes happen here.
	 */
	Handler updateHandler = new Handler() {
		@Override
		public void handleMessage(Message mesg) {
			String result = mesg.getData().getString("re");
			// 隐藏进行操作的dialog
			if (mProgressDialog != null && mProgressDialog.isShowing()) {
				mProgressDialog.dismiss();
			}
			// Any reply ends the in-flight query, so a new askCurtain can start.
			isAsk = false;
			boolean flag=false;
			if(!TextUtils.isEmpty(result)){
				// A reply containing verify after its first character ends the search and returns
				// early, which also skips the radio reset at the end.
				if (result.indexOf("verify")>0) {
					isSearch=false;
					return;
				}
				// When not logged in, each known host is asked to re-initialise at 0, 1000, 2000
				// ms and so on, one per second rather than all at once, and the user is told to
				// retry.
				if (!HoneyTag.login) {
					Enumeration<HoneyHost> hosts = HoneyHost.getHosts();
					// If the host table was never built, it is initialised from this activity
					// before being walked.
					if (hosts == null) {
						HoneyHost.init(ChuangLianActivity.this);
						hosts = HoneyHost.getHosts();
					}
					if (hosts != null) {
						long delay = 0;
						while (hosts.hasMoreElements()) {
							final HoneyHost host=hosts.nextElement();
							Log.i("changjing", "login");
							updateHandler.postDelayed(new Runnable() {
								@Override
								public void run() {
									host.initUpd(ChuangLianActivity.this, ChuangLianActivity.this, ChuangLianActivity.this);
								}
							}, delay);
							delay += 1000;
						}
					}
					Toast.makeText(ChuangLianActivity.this, "操作未成功，请稍后重试",
							Toast.LENGTH_SHORT).show();
				} else {
					// Reply fields are comma-separated; seven fields are handled as a curtain
					// reply and eight as an hbuscurtain reply, each with its own field positions.
					String re[] = result.split(",");
					if (re.length == 7) {
						Log.i("ChuangLianActivity", "数字"+re[6]);
						// Every non-digit character is stripped from the last field before
						// parsing, so 12# becomes 12; a field with no digits leaves an empty
						// string and parseInt throws NumberFormatException.
						Pattern p = Pattern.compile("[^0-9]");
						String in = p.matcher(re[6]).replaceAll("");
						int state = Integer.parseInt(in);
						// optState judges from the status code whether the operation succeeded;
						// its result also decides whether the radio selection is cleared at the
						// end.
						flag=HoneyHost.optState(ChuangLianActivity.this, state);
						Log.i("ChuangLianActivity", "成功与否"+state);
						// Only $res replies that are not $ack update the UI; field 4 is read as
						// the state, where 0 means closed and any other number open.
						if (flag&&result.indexOf("$ack,curtain,")==-1&&result.indexOf("$res,curtain,")!=-1) {
							if (Integer.parseInt(re[4]) == 0) {
								Log.i("ChuangLianActivity", "查询状态为关");
								mState.setChecked(false);
								// mSwitch.check fires onCheckedChanged, so isSearch is set to
								// true first and no command is sent; isSearch must be cleared only after
								// this call.
								isSearch=true;
								mSwitch.check(R.id.close);
								isSearch=false;
								if (mSelectedDevice != null)
									mSelectedDevice.setState(0);
							} else {
								Log.i("ChuangLianActivity", "查询状态为开");
								mState.setChecked(true);
								isSearch=true;
								mSwitch.check(R.id.open);
								isSearch=false;
								if (mSelectedDevice != null)
									mSelectedDevice.setState(1);
							}
						} 
					}
					// Same handling for the eight-field form, with the status in field 7 and the
					// open or closed value in field 5.
					if (re.length == 8) {
						Log.i("ChuangLianActivity", "数字"+re[7]);
						Pattern p = Pattern.compile("[^0-9]");
						String in = p.matcher(re[7]).replaceAll("");
						int state = Integer.parseInt(in);
						flag=HoneyHost.optState(ChuangLianActivity.this, state);
						Log.i("ChuangLianActivity", "成功与否"+state);
						if (flag&&result.indexOf("$ack,hbuscurtain,")==-1&&result.indexOf("$res,hbuscurtain,")!=-1) {
							if (Integer.parseInt(re[5]) == 0) {
								Log.i("ChuangLianActivity", "查询状态为关");
								mState.setChecked(false);
								isSearch=true;
								mSwitch.check(R.id.close);
								isSearch=false;
								if (mSelectedDevice != null)
									mSelectedDevice.setState(0);
							} else {
								Log.i("ChuangLianActivity", "查询状态为开");
								mState.setChecked(true);
								isSearch=true;
								mSwitch.check(R.id.open);
								isSearch=false;
								if (mSelectedDevice != null)
									mSelectedDevice.setState(1);
							}
						} 
					}
				}
			}else{
				// An empty reply clears both flags so the radio group accepts taps again.
				isAsk = false;
				isSearch=false;
				Toast.makeText(ChuangLianActivity.this, "操作未成功，请稍后重试",
						Toast.LENGTH_SHORT).show();
			}
			// Whenever the reply was not judged successful, the last tapped radio button is
			// unchecked, with isclearcheck set so that the uncheck sends nothing.
			if(!flag&&curgroup!=null){
				isclearcheck=true;
				curgroup.clearCheck();
			}
		}
	};

	/**
	 * Sends a state query for the widget unless demo mode, is102 mode, a query already in flight
	 * or a missing host rules it out; every path that sends nothing, including the no-network one,
	 * clears isSearch so taps work again.
	 */
	private void askCurtain(HoneyWidget widget) {
		if (widget != null && !HoneyTag.demoShow && !HoneyTag.is102&&!isAsk&&widget.getHwhost()!=null) {
			// isSearch is raised before sending so that radio changes made while the reply is
			// applied send no command.
			isSearch = true;
			ApplicationController app = (ApplicationController) getApplication();
			boolean isOn = app.networkState;
			if (!isOn) {
				isSearch = false;
				DialogUtils.showNetWorkSettingDialog(ChuangLianActivity.this,
						"网络设置提示", "网络连接不可用,是否进行设置?");
			} else {
				String msg = getString(R.string.msg_find_stats);
				mProgressDialog.setMessage(msg);
				isAsk = true;
				mProgressDialog.show();
				// Acts as a timeout: after 2 s it clears both flags and cancels the dialog whether
				// or not a reply has arrived.
				Thread t = new Thread(new Runnable() {
	
					@Override
					public void run() {
						try {
							Thread.sleep(2000);
							isAsk = false;
							isSearch=false;
							mProgressDialog.cancel();
						} catch (InterruptedException e) {
						}
					}
	
				});
				t.start();
				HoneyHost host = widget.getHwhost();
				// The id is passed as a decimal string, and the reply comes back through
				// onReturnData(String).
				host.askForCurtain(widget.getId() + "", this);
			}
		}else{
			isSearch=false;
		}
	}

	/**
	 * Sends an open command; the widget's state is set to 1 before sending, so it reads open even
	 * if the command fails.
	 */
	private void openCurtain(HoneyWidget hw) {
		if (hw != null && !HoneyTag.demoShow&&hw.getHwhost()!=null) {
			ApplicationController app = (ApplicationController) getApplication();
			boolean isOn = app.networkState;
			if (!isOn) {
				DialogUtils.showNetWorkSettingDialog(ChuangLianActivity.this,
						"网络设置提示", "网络连接不可用,是否进行设置?");
			} else {
				String msg = getString(R.string.msg_txt_send);
				mProgressDialog.setMessage(msg);
				hw.setState(1);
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
				HoneyHost host = hw.getHwhost();
				// Type 15 devices use the combined optHBusCurtain call with the area id and action
				// code 1 for open; other types use the dedicated open call.
				if (hw.getType() == 15) {
					host.optHBusCurtain(hw.getId() + "", hw.getArea_id() + "", 1,
							this);
				} else {
					host.opentCurtain(hw.getId() + "", this);
				}
			}
		}else{
			// Without a usable device, the checkbox is set to checked.
			mState.setChecked(true);
		}
	}

	/**
	 * Mirrors openCurtain with action code 0 and widget state 0.
	 */
	private void closeCurtain(HoneyWidget widget) {
		if (widget != null && !HoneyTag.demoShow&&widget.getHwhost()!=null) {
			ApplicationController app = (ApplicationController) getApplication();
			boolean isOn = app.networkState;
			if (!isOn) {
				DialogUtils.showNetWorkSettingDialog(ChuangLianActivity.this,
						"网络设置提示", "网络连接不可用,是否进行设置?");
			} else {
				String msg = getString(R.string.msg_txt_send);
				mProgressDialog.setMessage(msg);
				widget.setState(0);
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
				if (widget.getType() == 15) {
					host.optHBusCurtain(widget.getId() + "", widget.getArea_id()
							+ "", 0, this);
				} else {
					host.closeCurtain(widget.getId() + "", this);
				}
			}
		}else{
			mState.setChecked(true);
		}
	}

	/**
	 * Like closeCurtain but with action code 2; the widget state is also set to 0, and nothing on
	 * screen changes when there is no usable device.
	 */
	private void stopCurtain(HoneyWidget widget) {
		if (widget != null && !HoneyTag.demoShow&&widget.getHwhost()!=null) {
			ApplicationController app = (ApplicationController) getApplication();
			boolean isOn = app.networkState;
			if (!isOn) {
				DialogUtils.showNetWorkSettingDialog(ChuangLianActivity.this,
						"网络设置提示", "网络连接不可用,是否进行设置?");
			} else {
				String msg = getString(R.string.msg_txt_send);
				mProgressDialog.setMessage(msg);
				widget.setState(0);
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
				if (widget.getType() == 15) {
					host.optHBusCurtain(widget.getId() + "", widget.getArea_id()
							+ "", 2, this);
				} else {
					host.stopCurtain(widget.getId() + "", this);
				}
			}
		}
	}

	@Override
	public void onClick(View v) {
		int v_id = v.getId();
		switch (v_id) {
		case R.id.backfront:
			finish();
			break;
		case R.id.btnArea:
		case R.id.tvArea:
			if (mAreaData != null && !mAreaData.isEmpty()) {
				// The popup opens to the right of the button, one pixel past its width, using the
				// vertical offset from the base class.
				int xoff = btnArea.getWidth() + 1;
				mPopupWindow.setContentView(mLvArea);
				mPopupWindow.showAsDropDown(btnArea, xoff, yoffset);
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
		// Refresh re-queries the current device; askCurtain drops the request while a query is
		// still in flight.
		case R.id.tvLab:
		case R.id.btnRefresh:
			if (mSelectedDevice != null) {
				askCurtain(mSelectedDevice);
			}
			break;
		case R.id.sysbtn:
			Intent it = new Intent(this, SheZhiActivity.class);
			startActivity(it);
			break;
		}
	}

	@Override
	public void onItemClick(AdapterView<?> list, View view, int item, long rowId) {
		int id = list.getId();
		switch (id) {
		case AREA_LISTVIEW_ID:
			mPopupWindow.dismiss();
			HoneyWidget area = mAreaData.get(item);
			tvArea.setText(area.getName());
			// Choosing an area reloads its curtains and selects the first one, querying only when
			// it differs from the current device, so picking the same area again sends nothing.
			loadDevice(area.getId(), area.getHwhost().getHost());
			if (mDeviceData != null && !mDeviceData.isEmpty()) {
				mDeviceAdapter.notifyDataSetChanged();
				HoneyWidget mwd = mDeviceData.get(0);
				tvDevice.setText(mwd.getName());

				if (mSelectedDevice != null) {
					if (!mSelectedDevice.equals(mwd)) {
						mSelectedDevice = mwd;
						int nengHao = mSelectedDevice.getEnergy();
						String s = getString(R.string.txt_format_nenghao_1);
						String msg = String.format(s, nengHao);
						tvNengHao.setText(msg);
						askCurtain(mSelectedDevice);
					}
				} else {
					mSelectedDevice = mwd;
					int nengHao = mSelectedDevice.getEnergy();
					String s = getString(R.string.txt_format_nenghao_1);
					String msg = String.format(s, nengHao);
					tvNengHao.setText(msg);
					askCurtain(mSelectedDevice);
				}
			} else {
				// An area with no curtains leaves no target, so later taps reach no host.
				mSelectedDevice = null;
				tvDevice.setText("");
			}
			mDeviceAdapter.notifyDataSetChanged();
			break;
		case DEVICE_LISTVIEW_ID:
			mPopupWindow.dismiss();
			HoneyWidget device = mDeviceData.get(item);
			tvDevice.setText(device.getName());
			if (mSelectedDevice != null) {
				if (!mSelectedDevice.equals(device)) {
					mSelectedDevice = device;
					int nengHao = mSelectedDevice.getEnergy();
					String s = getString(R.string.txt_format_nenghao_1);
					String msg = String.format(s, nengHao);
					tvNengHao.setText(msg);
					askCurtain(mSelectedDevice);
				}
			} else {
				mSelectedDevice = device;
				int nengHao = mSelectedDevice.getEnergy();
				String s = getString(R.string.txt_format_nenghao_1);
				String msg = String.format(s, nengHao);
				tvNengHao.setText(msg);
				askCurtain(mSelectedDevice);
			}
			// In is102 mode the radio selection is cleared on every device pick, with isclearcheck
			// set to absorb the resulting change.
			if (HoneyTag.is102) {
				if (curgroup != null) {
				isclearcheck=true;
				curgroup.clearCheck();
				}
			}
			break;
		}
	}

	/**
	 * 根据传入的房间id进行设备的筛选
	 * 
	 * @param areaid
	 *            房间id，为0时表示全部
	 */
	@Override
	protected void loadDevice(int areaid,String hostcode) {
		// With no widgets at all, the method returns before clearing, which leaves the previous
		// device list in place.
		ArrayList<HoneyWidget> hw = HoneyHost.getWidgets();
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
			// Only types 4 and 15 are listed; area 0 keeps all of them, otherwise both the area id
			// and the host code must match, so a device in area 3 on a different host is left out.
			case 4:
				case 15:
					switch (areaid) {
					case 0:
						mDeviceData.add(widget);
						break;
					default:
						int aid = widget.getArea_id();
						String hcode=widget.getHwhost().getHost();
						if (aid == areaid&&hcode.equals(hostcode)) {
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
	 * The radio group acts as a set of momentary buttons: a user tap sends its command, and the
	 * selection is cleared a second later so the same button can be pressed again.
	 */
	@Override
	public void onCheckedChanged(RadioGroup group, int checkedId) {
		Log.i("cl======", "isSearch"+isSearch+isclearcheck);
		// A change caused by clearCheck consumes the flag and sends nothing.
		if (isclearcheck) {
			isclearcheck = false;
		} else {
			curgroup=group;
			// While a query result is being applied, a change only records curgroup.
			if (!isSearch) {
				switch (checkedId) {
				case R.id.close:
					closeCurtain(mSelectedDevice);
					Log.e("dianjishijian","queshidianjileanniu");
					mState.setChecked(false);
					break;
				case R.id.open:
					openCurtain(mSelectedDevice);
					mState.setChecked(true);
					break;
				case R.id.stop:
					stopCurtain(mSelectedDevice);
					break;
				}
				// Uptime plus 1000 ms amounts to a 1-second delay; the clear is marked with
				// isclearcheck so it sends nothing.
				updateHandler.postAtTime(new Runnable(){

					@Override
					public void run() {
						isclearcheck=true;
						curgroup.clearCheck();
					}
					
				}, SystemClock.uptimeMillis()+1000);
			}
		}
	}

	/**
	 * Selects the first area and its first curtain, querying only when the selection changed since
	 * the last resume; with no areas or no devices, the matching label is blanked.
	 */
	private void initData() {
		btnArea.setVisibility(View.VISIBLE);
		tvArea.setVisibility(View.VISIBLE);
		loadArea();
		if (mAreaData != null && !mAreaData.isEmpty()) {
			mAreaAdapter.notifyDataSetChanged();
			HoneyWidget mwa = mAreaData.get(0);
			tvArea.setText(mwa.getName());

			loadDevice(mwa.getId(),mwa.getHwhost().getHost());
			if (mDeviceData != null && !mDeviceData.isEmpty()) {
				mDeviceAdapter.notifyDataSetChanged();
				HoneyWidget mwd = mDeviceData.get(0);
				tvDevice.setText(mwd.getName());

				if (mSelectedDevice != null) {
					if (!mSelectedDevice.equals(mwd)) {
						mSelectedDevice = mwd;
						int nengHao = mSelectedDevice.getEnergy();
						String s = getString(R.string.txt_format_nenghao_1);
						String msg = String.format(s, nengHao);
						tvNengHao.setText(msg);
						askCurtain(mSelectedDevice);
					}
				} else {
					mSelectedDevice = mwd;
					int nengHao = mSelectedDevice.getEnergy();
					String s = getString(R.string.txt_format_nenghao_1);
					String msg = String.format(s, nengHao);
					tvNengHao.setText(msg);
					askCurtain(mSelectedDevice);
				}
			} else {
				tvDevice.setText("");
			}
		} else {
			tvArea.setText("");
		}
	}

	@Override
	public void onReturnData(boolean result) {
	}
	/**
	 * Hands the reply to updateHandler in a Bundle under key re, so parsing and UI updates happen
	 * on the main looper; null replies are dropped, so the handler's empty-reply branch sees only
	 * empty strings.
	 */
	@Override
	public void onReturnData(String str) {
		if(str!=null){
			Message m=updateHandler.obtainMessage();
			Bundle b=new Bundle();
			b.putString("re", str);
			m.setData(b);
			updateHandler.sendMessage(m);
		}
	}
}
