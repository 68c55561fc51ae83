/*
 * An Android screen for viewing and setting one floor-heating device. The user picks an area and a
 * device from popup lists, and the screen asks that device's HoneyHost for its state. Radio-switch
 * and seek-bar changes send on/off and temperature commands through the same host. Replies come
 * back through onReturnData(String) and are posted to updateHandler, which parses the
 * comma-separated fields into the checkbox, switch, seek bar and current-temperature text. The
 * flags isSearch and isclearcheck stop onCheckedChanged from sending a command when the code
 * itself changes the radio group.
 */
package com.dalbeno.smarthomemobile.activity;

import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.Typeface;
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
import com.dalbeno.smarthome.util.DialogUtils;

import java.util.ArrayList;
import java.util.Enumeration;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Acts as its own listener for the switch, clicks, seek bar and popup lists, and as the callback
 * target for host replies and login.
 */
public class DiNuanActivity extends BaseActivity implements RadioGroup.OnCheckedChangeListener, View.OnClickListener,
		Handler.Callback, SeekBar.OnSeekBarChangeListener, HoneyHostHandler, HoneyLoginHandler {

	/**
	 * isSearch makes onCheckedChanged ignore switch changes while it is true; isAsk blocks a
	 * second query until a reply or the 2-second timer clears it; isflush marks a query started by
	 * the refresh control, and isAskCheck is set if that query moved the seek bar.
	 */
	private boolean isSearch = true, isAsk, isflush, isAskCheck;
	/*
	 * 刷新的变量设置
	 */
	private final int MSG_UPDATE_TEM = 256 * 9;
	/*
	 * 初始化页面的变量设置
	 */
	private Button btnArea, btnDevice;
	private TextView tvArea, tvDevice;
	private RadioGroup mSwitch;
	private TextView mSettingWenDu, mCurrentWenDu, tvNengHao;
	private SeekBar mWenDuSeekBar;
	private CheckBox mState;
	/**
	 * Group from the last switch check the user made; it stays null until the first one, so the
	 * clear-check code tests it for null before use.
	 */
	RadioGroup curgroup;
	/**
	 * isclearcheck is set just before clearCheck() so the callback that clearing fires returns
	 * early and resets the flag.
	 */
	boolean isclearcheck,isAiteopen;
	private HoneyWidget mSelectedDevice;
	/*
	 * 进度条出来的变量设置
	 */
	private ProgressDialog mProgressDialog;
	private Handler mHandler;
	/**
	 * offon holds the last known state, 0 for off and 1 for on, and picks which setpoint the seek
	 * bar edits.
	 */
	private int cot = 0,offon = 0;
	/**
	 * Seek-bar progress plus this offset is the temperature, so progress 0 means 16 and progress
	 * 11 means 27.
	 */
	private final int baseOffset = 16;
	/**
	 * The device keeps separate setpoints for the on and off states; temperature starts at 27
	 * (progress 11) and temperatureOff at 16 (progress 0).
	 */
	private int temperature = 27, temperatureOff = baseOffset;
	/*
	 * 第一步查找当前按钮的状态，保留到offon里,报错就在toast里边显示查询失败
	 * 第二步，下方列表的按钮被按下保存到当前的offon中
	 * 第三步，状态按钮id 为 R.id.close 和 R.id.open
	 * 第四步，当offon和当前温度产生变化时发送设置
	 * 第五步，发送请求时添加一个对话框，根据接收过来之后判断成功修改显示
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.dinuan);
	    mWenDuSeekBar = (SeekBar) findViewById(R.id.skWenDu);
	    mWenDuSeekBar.setOnSeekBarChangeListener(this);
	    mSettingWenDu = (TextView) findViewById(R.id.tvSetting);
	    mCurrentWenDu = (TextView) findViewById(R.id.tvCurrent);
	    tvArea = (TextView) findViewById(R.id.tvArea);
		tvDevice = (TextView) findViewById(R.id.tvDevice);
		btnArea = (Button) findViewById(R.id.btnArea);
		btnDevice = (Button) findViewById(R.id.btnDevice);
		btnArea.setVisibility(View.VISIBLE);
		tvArea.setVisibility(View.VISIBLE);
	    mSwitch = (RadioGroup) findViewById(R.id.rgSwitch);
	    mSwitch.setOnCheckedChangeListener(this);
	    tvNengHao = (TextView) findViewById(R.id.tvNengHao);
	    mState = (CheckBox) findViewById(R.id.cbState);
	    try {
	    	// If the digital font asset fails to load, the stack trace is printed and both
	    	// temperature views keep the default typeface.
	    	Typeface tf = Typeface.createFromAsset(getAssets(),"fonts/dsdigi.TTF");
	    	mSettingWenDu.setTypeface(tf);
	    	mCurrentWenDu.setTypeface(tf);
	    } catch (Exception e) {
	    	e.printStackTrace();
	    }
	    //填充popupwindow中的ListView
		mLvDevice = (ListView) LayoutInflater.from(this).inflate(R.layout.popupwindow_content, null);
		// The ID lets onItemClick tell device-list clicks from area-list clicks through
		// parent.getId().
		mLvDevice.setId(DEVICE_LISTVIEW_ID);
	    mDeviceAdapter = new ItemAdapter(this, mDeviceData);
	    mLvDevice.setAdapter(mDeviceAdapter);
	    mLvDevice.setOnItemClickListener(this);
	    // One dialog is reused for both status queries and commands; only its message changes.
	    mProgressDialog = DialogUtils.createProgressDialog(this, ProgressDialog.STYLE_SPINNER, R.string.msg_txt_send, true);
		// Messages from onProgressChanged are handled by this activity's handleMessage.
		mHandler = new Handler(this);
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		// Reloads areas and devices on every resume; a new query is sent only when the first
		// device differs from the current selection.
		initData();
		HoneyTag.checkAck(this);
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// Both popup lists share this listener, and the parent view's ID says which list was
		// clicked.
		int vid = parent.getId();
		switch (vid) {
		case AREA_LISTVIEW_ID:
			mPopupWindow.dismiss();
			HoneyWidget area = mAreaData.get(position);
			tvArea.setText(area.getName());
			// After the area changes, the device list is rebuilt and its first entry is selected
			// automatically; the device is queried only when it is not equal to the current one.
			loadDevice(area.getId(), area.getHwhost().getHost());
			if (mDeviceData == null || mDeviceData.isEmpty()) {
				mSelectedDevice = null;
				tvDevice.setText("");
			} else {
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
						askUfh(mSelectedDevice);
					}
				} else {
					mSelectedDevice = device;
					int energy = mSelectedDevice.getEnergy();
					String format = getString(R.string.txt_format_nenghao_1);
					String energyStr = String.format(format, energy);
					tvNengHao.setText(energyStr);
					askUfh(mSelectedDevice);
				}
			}
			mDeviceAdapter.notifyDataSetChanged();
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
					askUfh(mSelectedDevice);
				}
			} else {
				mSelectedDevice = device;
				int energy = mSelectedDevice.getEnergy();
				String format = getString(R.string.txt_format_nenghao_1);
				String energyStr = String.format(format, energy);
				tvNengHao.setText(energyStr);
				askUfh(mSelectedDevice);
			}
			// In is102 mode a device change also clears the last switch selection; isclearcheck
			// keeps that clear from sending a command.
			if (HoneyTag.is102) {
				if(curgroup!=null)
				{
					isclearcheck=true;
					curgroup.clearCheck();
				}
			}
			break;
		}
	}
	
	/**
	 * 把某个区域内的地暖设备列表装载到mDeviceData
	 * @param areaid
	 * @param hostcode
	 */
	@Override
	protected void loadDevice(int areaid, String hostcode) {
		// Widgets are taken from HoneyHost; if there are none, it returns early and mDeviceData
		// keeps its previous contents.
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
			// Only widgets of type 5 are listed.
			case 5:
				switch (areaid) {
				// Area ID 0 takes every type-5 widget; any other ID needs both the area ID and the
				// host code to match, so area 3 on host "A" skips an area-3 widget on host "B".
				case 0:
					mDeviceData.add(widget);
					break;
				default:
					int aid = widget.getArea_id();
					String hcode = widget.getHwhost().getHost();
					if ((aid == areaid) && hcode.equals(hostcode)) {
						mDeviceData.add(widget);
					}
					break;
				}
				break;
			}
		}
	}

	/**
	 * Selects the first area and then the first device in it, or clears the labels when either
	 * list is empty.
	 */
	private void initData() {
		loadArea();
		if (mAreaData == null || mAreaData.isEmpty()) {
			tvArea.setText("");
		} else {
			mAreaAdapter.notifyDataSetChanged();
			HoneyWidget area = mAreaData.get(0);
			tvArea.setText(area.getName());
			loadDevice(area.getId(), area.getHwhost().getHost());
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
						askUfh(mSelectedDevice);
					}
				} else {
					mSelectedDevice = device;
					int energy = mSelectedDevice.getEnergy();
					String format = getString(R.string.txt_format_nenghao_1);
					String energyStr = String.format(format, energy);
					tvNengHao.setText(energyStr);
					askUfh(mSelectedDevice);
				}
			} else {
				mSelectedDevice = null;
				tvDevice.setText("");
			}
		}
	}
	
	private void askUfh(HoneyWidget hw) {
		// Nothing is sent when there is no device or host, in demo or is102 mode, or while a query
		// is pending; isSearch is reset so switch changes are not blocked.
		if(hw == null || HoneyTag.demoShow || HoneyTag.is102 || isAsk || hw.getHwhost() == null) {
			isSearch = false;
			return;
		}
		isSearch = true;
	    ApplicationController app = (ApplicationController) getApplication();
	    boolean networkAvailable = app.networkState;
	    if (!networkAvailable) {
	    	isSearch = false;
	    	DialogUtils.showNetWorkSettingDialog(DiNuanActivity.this, "网络设置提示", "网络连接不可用,是否进行设置?");
	    } else {
	    	String msg = getString(R.string.msg_find_stats);
			mProgressDialog.setMessage(msg);
			// The background thread clears isAsk and isSearch and closes the dialog after 2
			// seconds, so the screen unlocks even if no reply arrives.
			isAsk = true;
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
	    	// The widget ID is sent as a string; the answer returns through onReturnData(String).
	    	host.askForToWarm(hw.getId()+"", this);
	    }
	}

	private void optUfh(HoneyWidget hw, int offon,int temp) {
		// Without a device or host, or in demo mode, only the checkbox is set to mirror the
		// requested state.
		if(hw==null||HoneyTag.demoShow||hw.getHwhost()==null) {
			if (offon == 1) {
				mState.setChecked(true);
			} else {
				mState.setChecked(false);
			}
			return;
		}
	    ApplicationController app = (ApplicationController) getApplication();
	    boolean networkAvailable = app.networkState;
	    if (!networkAvailable) {
	    	DialogUtils.showNetWorkSettingDialog(DiNuanActivity.this, "网络设置提示", "网络连接不可用,是否进行设置?");
	    }else
	    {
	    	String msg = getString(R.string.msg_txt_send);
			mProgressDialog.setMessage(msg);
			// The widget's state is set locally before the command is sent; the device's answer is
			// checked later in updateHandler.
			hw.setState(offon);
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
	    	// temp is the setpoint for the requested state, for example temperatureOff when
	    	// switching off.
	    	host.opentToWarm(hw.getId()+"", offon,temp, this);
	    }
	}

	@Override
	public void onReturnData(boolean result) {
	}
	  /**
	   * Parses host replies on the activity's main looper, so views can be changed directly.
	   */
	  Handler updateHandler = new Handler() {			
			@Override
			public void handleMessage(Message msg) {
				boolean isok=false;
				String result = msg.getData().getString("re");
				if (mProgressDialog != null && mProgressDialog.isShowing()) {
					mProgressDialog.dismiss();
				}
				// An empty reply clears both query flags and shows a failure toast.
				if (TextUtils.isEmpty(result)) {
					isAsk = false;
					isSearch = false;
					Toast.makeText(DiNuanActivity.this, "\u64cd\u4f5c\u672a\u6210\u529f\uff0c\u8bf7\u7a0d\u540e\u91cd\u8bd5", Toast.LENGTH_SHORT).show();
				} else {
					// A reply containing "verify" after its first character is ignored, and the
					// return skips the clear-check at the end.
					if(result.indexOf("verify")>0)
					{
						isSearch=false;
						return;
					}
					// When not logged in, hosts are loaded if needed and each one's initUpd is
					// scheduled 1 second apart (0, 1000 and 2000 ms for three hosts) before a
					// failure toast.
					if(!HoneyTag.login)
					{
						Enumeration<HoneyHost> hosts = HoneyHost.getHosts();
						if(hosts==null )
						{
							HoneyHost.init(DiNuanActivity.this);
							hosts = HoneyHost.getHosts();
						}
						if(hosts!=null)
						{
							long delay = 0;
							while(hosts.hasMoreElements())
							{
								final HoneyHost host = hosts.nextElement();
								Log.i("changjing","login");
								updateHandler.postDelayed(new Runnable() {
									@Override
									public void run() {
										host.initUpd(DiNuanActivity.this, DiNuanActivity.this, DiNuanActivity.this);
									}
								}, delay);
								delay += 1000;
							}
						}
						Toast.makeText(DiNuanActivity.this, "\u64cd\u4f5c\u672a\u6210\u529f\uff0c\u8bf7\u7a0d\u540e\u91cd\u8bd5", Toast.LENGTH_SHORT).show();
					} else {
					isAsk = false;
					// A reply is used only if it has exactly 7 comma fields; non-digits are
					// stripped from field 6, so "12*" gives 12, which optState checks.
					String ts[] = result.split(",");
					if(ts.length==7)
					{
						Log.i("DiNuanActivity", "数字"+ts[6]);
						Pattern p = Pattern.compile("[^0-9]");
		                Matcher m = p.matcher(ts[6]);
		                String stt=m.replaceAll("") ;
		                int st=Integer.parseInt(stt);
		                isok = HoneyHost.optState(DiNuanActivity.this,st);
		                Log.i("DiNuanActivity", "成功与否"+st+isok);
						if(isok)
						{
							Log.i("DiNuanActivity", "成功与否"+ts[0]+isok);
							// An ack reply confirms a command; field 3 gives the state, and the
							// seek bar returns to the stored setpoint for it.
							if(result.indexOf("$ack,ufh,")!=-1)
							//操作命令
							{
								if(Integer.parseInt(ts[3])==1)
						        {
						        	mState.setChecked(true);
						        	mWenDuSeekBar.setProgress(temperature-baseOffset);
						        }else
						        {
						        	mState.setChecked(false);
						        	mWenDuSeekBar.setProgress(temperatureOff-baseOffset);
						        }
							}else if((result.indexOf("$res,ufh,")!=-1))
							{
								if(Integer.parseInt(ts[3])==0) {
									Log.i("DiNuanActivity", "查询状态为关");
									mState.setChecked(false);
									// isSearch is true while the code checks the switch, so
									// onCheckedChanged does not send the state back as a command.
									isSearch = true;
									mSwitch.check(R.id.close);
									isSearch = false;
									if(mSelectedDevice!=null)
										mSelectedDevice.setState(0);
									offon = 0;
									temperatureOff=Integer.parseInt(ts[4]);
							    }
							    else {
							    	Log.i("DiNuanActivity", "查询状态为开");
							    	mState.setChecked(true);
							    	isSearch = true;
							    	mSwitch.check(R.id.open);
							    	isSearch = false;
							    	if(mSelectedDevice!=null)
										mSelectedDevice.setState(1);
							    	offon = 1;
							    	temperature=Integer.parseInt(ts[4]);
							    }
								Log.i("DiNuanActivity", "查询状态设置温度为"+ts[4]);
								Log.i("DiNuanActivity", "查询状态当前温度为"+ts[5]);
								// The setpoint for the reported state is chosen; for example, on
								// at 22 moves the seek bar to progress 6 only if it is not already
								// there.
								int worefresh=temperature;
								if(offon==0)
								{
									worefresh=temperatureOff;
								}
								int old=mWenDuSeekBar.getProgress()+baseOffset;
								if(old!=worefresh)
								{
									mWenDuSeekBar.setProgress(worefresh-baseOffset);
									// Only a refresh-triggered query that moved the seek bar sets
									// isAskCheck.
									if(isflush)
									{
										isAskCheck=true;
										isflush=false;
									}
								}
								mCurrentWenDu.setText(ts[5]);
						    }
						}
					}
					}
				}
				// Any reply that optState does not confirm, including empty and unparsed ones,
				// clears the user's last switch selection.
				if(!isok) {
					if(curgroup!=null)
					{
						isclearcheck=true;
						curgroup.clearCheck();
					}
				}
			}			
		};
	@Override
	public void onReturnData(String rxs) {
		// Null replies are dropped; others go to updateHandler under the key "re".
		if (rxs != null) {
			Message msg = updateHandler.obtainMessage();
			Bundle bundle = new Bundle();
			bundle.putString("re", rxs);
			msg.setData(bundle);
			updateHandler.sendMessage(msg);
		}
	}
	@Override
	public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
		// Fires for user drags and for code calls to setProgress, so the setpoint text always
		// follows the bar.
		Message msg = mHandler.obtainMessage();
		msg.what = MSG_UPDATE_TEM;
		msg.arg1 = progress;
		mHandler.sendMessage(msg);
	}

	@Override
	public void onStartTrackingTouch(SeekBar seekBar) {
	}

	@Override
	public void onStopTrackingTouch(SeekBar seekBar) {
		// On release the new value is sent only if it differs from the setpoint for the current
		// state; progress 10 gives 26.
		int temp = seekBar.getProgress() + baseOffset;
		if (offon==1) {
			if (temperature != temp) {
				temperature = temp;
				optUfh(mSelectedDevice, offon,temperature);
			}
		} else {
			if (temperatureOff != temp) {
				temperatureOff= temp;
				optUfh(mSelectedDevice, offon,temperatureOff);
			}
		}
		if(HoneyTag.demoShow)
		{
			Toast.makeText(this, "\u4f60\u9009\u62e9\u8bbe\u7f6e\u5730\u6696\u6e29\u5ea6"+temperature, Toast.LENGTH_SHORT).show();
		}
	}
	
	@Override
	public void onClick(View v) {
		int vid = v.getId();
		switch (vid) {
		case R.id.backfront:
			finish();
			break;
		// 选择区域
		case R.id.btnArea:
		case R.id.tvArea:
			if (mAreaData == null || mAreaData.isEmpty()) {
				return;
			}
			// The popup opens to the right of the button, shifted by the button's width plus one
			// pixel.
			int width = btnArea.getWidth() + 1;
			mPopupWindow.setContentView(mLvArea);
			mPopupWindow.showAsDropDown(btnArea, width, yoffset);
			break;
		// 选择设备
		case R.id.btnDevice:
		case R.id.tvDevice:
			if (mDeviceData == null || mDeviceData.isEmpty()) {
				return;
			}
			width = btnDevice.getWidth() + 1;
			mPopupWindow.setContentView(mLvDevice);
			mPopupWindow.showAsDropDown(btnDevice, width, yoffset);
			break;
		case R.id.tvLab:
		case R.id.btnRefresh:
			// Manual refresh; isflush lets the status reply report whether the seek bar was moved.
			askUfh(mSelectedDevice);
			isflush=true;
			break;
		case R.id.sysbtn:
			Intent it = new Intent(this, SheZhiActivity.class);
			startActivity(it);
			break;
		}

	}
	@Override
	public void onCheckedChanged(RadioGroup group, int checkedId) {
		// The clear-check flag is tested first so programmatic clears never reach the command
		// code.
		if(isclearcheck)
		{
			isclearcheck=false;
			return;
		}
		else
		{
			curgroup=group;
		}
		// Changes made while a query is in flight, or by code, are ignored here.
		if(isSearch){
			return;
		}
		switch (checkedId) {
		case R.id.close:
			// optUfh gets the new state directly because offon is updated only after the call.
			optUfh(mSelectedDevice, 0,temperatureOff);
			offon = 0;
			if(HoneyTag.demoShow && mSelectedDevice != null)
			{
				Toast.makeText(this, "\u4f60\u9009\u62e9\u5173\u95ed\u5730\u6696"+mSelectedDevice.getName(), Toast.LENGTH_SHORT).show();
			}
			break;
		case R.id.open:
			optUfh(mSelectedDevice, 1,temperature);
			offon = 1;
			if(HoneyTag.demoShow && mSelectedDevice != null)
			{
				Toast.makeText(this, "\u4f60\u9009\u62e9\u6253\u5f00\u5730\u6696"+mSelectedDevice.getName(), Toast.LENGTH_SHORT).show();
			}
			break;
		}
		// 一秒后清除开关的选中状态
		updateHandler.postAtTime(new Runnable(){
		    @Override 
		    public void run() {
		    	isclearcheck=true;
		    	curgroup.clearCheck();
		    }
		}, SystemClock.uptimeMillis() + 1000);
	}

	@Override
	public boolean handleMessage(Message msg) {
		switch (msg.what) {
		case MSG_UPDATE_TEM:
			mSettingWenDu.setText("" + (msg.arg1 + baseOffset));
			break;
		}
		return true;
	}
}
