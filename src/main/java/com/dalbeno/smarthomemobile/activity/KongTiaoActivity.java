/*
 * Shows a control screen for devices chosen by area, sends them power, mode, fan-speed and
 * temperature commands through HoneyHost, and applies the replies to the UI. Picking an area or
 * device fills mDeviceData and mSelectedDevice. The selected device then decides which child of
 * mPanel is shown: a grid of mode buttons (mModeData) or radio groups plus a temperature seek bar.
 * Outgoing calls pass this activity as the reply handler. Replies reach onReturnData(String), are
 * posted to updateHandler, and are parsed there by comma count. The flags isSearch, isAsk and
 * isclearcheck are shared by these paths and keep programmatic widget changes from sending
 * commands.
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
import android.widget.GridView;
import android.widget.ListView;
import android.widget.RadioGroup;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.ViewSwitcher;

import cn.com.dalbeno.smartcloud.ApplicationController;
import cn.com.dalbeno.smartcloud.R;

import com.dalbeno.smarthome.adapter.GridViewAdapter;
import com.dalbeno.smarthome.adapter.ItemAdapter;
import com.dalbeno.smarthome.data.HoneyHost;
import com.dalbeno.smarthome.data.HoneyHostHandler;
import com.dalbeno.smarthome.data.HoneyLoginHandler;
import com.dalbeno.smarthome.data.HoneyTag;
import com.dalbeno.smarthome.data.HoneyWidget;
import com.dalbeno.smarthome.util.DialogUtils;

import java.util.ArrayList;
import java.util.Enumeration;
import java.util.Vector;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class KongTiaoActivity extends BaseActivity implements View.OnClickListener,
		SeekBar.OnSeekBarChangeListener, Handler.Callback, RadioGroup.OnCheckedChangeListener, HoneyHostHandler, 
		HoneyLoginHandler {
	/**
	 * what code of the messages sent to mHandler, whose callback copies msg.arg1 into the
	 * set-temperature text.
	 */
	private final int MSG_TXT_CHANGE_WENDU = 0x2001;
	private SeekBar mWenDuSeekBar;
	private TextView mSettingWenDu, mCurrentWenDu,tvArea,tvDevice;
	private Button btnArea, btnDevice;
	private TextView tvNengHao;
	private RadioGroup mSwitch, mMode, mFengSu;
	private CheckBox mState;
	private ViewSwitcher mPanel;
	private GridView mModeGridView;
	
	private ProgressDialog mProgressDialog;
	private GridViewAdapter mModeAdapter;
	private Handler mHandler;
	/**
	 * Starts true, so switch-group changes are ignored until a status query finishes or askac485
	 * skips the query.
	 */
	private boolean isSearch = true;
	/**
	 * offon is 0 or 1. temp_set is the temperature sent while on and temp_set_off the one sent
	 * while off. onCheckedChanged sets mode to 1 to 4 and fan to 1 to 3.
	 */
	private int offon = 0,temp_set = 27,temp_set_off = 16,mode = 3,fan = 3,cot=0;
	/**
	 * Seek-bar progress is degrees minus this offset, e.g. progress 11 shows and sends 27,
	 * progress 0 means 16.
	 */
	private final int baseOffset = 16;
	protected HoneyWidget mSelectedDevice;
	/**
	 * Holds the type-3 widgets whose id equals the selected device's id; each becomes one button
	 * in mModeGridView.
	 */
	private ArrayList<HoneyWidget> mModeData = new ArrayList<HoneyWidget>(10);
	
	boolean isAiteopen = false;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.kongtiao);
		mWenDuSeekBar = (SeekBar) findViewById(R.id.skWenDu);
		mWenDuSeekBar.setOnSeekBarChangeListener(this);
		mSettingWenDu = (TextView) findViewById(R.id.tvSetting);
		mCurrentWenDu = (TextView) findViewById(R.id.tvCurrent);
		try{
		    // If the font asset fails to load, the exception is only printed and both views keep
		    // their default typeface.
		    Typeface tf = Typeface.createFromAsset(getAssets(), "fonts/dsdigi.TTF"); 
		    mSettingWenDu.setTypeface(tf);
		    mCurrentWenDu.setTypeface(tf);	
		}catch(Exception e)
		{
			e.printStackTrace();
		}
		tvArea = (TextView) findViewById(R.id.tvArea);
		tvDevice = (TextView) findViewById(R.id.tvDevice);
		btnArea = (Button) findViewById(R.id.btnArea);
		btnDevice = (Button) findViewById(R.id.btnDevice);
		tvNengHao = (TextView) findViewById(R.id.tvNengHao);
		mSwitch = (RadioGroup) findViewById(R.id.rgSwitch);
		mState = (CheckBox) findViewById(R.id.cbState);
		mMode = (RadioGroup) findViewById(R.id.rgmode);
		mFengSu = (RadioGroup) findViewById(R.id.rgfengsu);
		mPanel = (ViewSwitcher) findViewById(R.id.vsPanl);
		mModeGridView = (GridView) findViewById(R.id.gvHongWaiMoShi_ac);
		mSwitch.setOnCheckedChangeListener(this);
		mMode.setOnCheckedChangeListener(this);
		mFengSu.setOnCheckedChangeListener(this);
		
		// Every mode button in the grid shares this listener, which sends the button's view id as
		// the mode.
		final ModeOnClickListener mListener = new ModeOnClickListener();
		mModeAdapter = new GridViewAdapter(this, mModeData, mListener, R.layout.kongtiao_mode_item);
		mModeGridView.setAdapter(mModeAdapter);
		
		// Progress changes are turned into messages on this handler and handled in handleMessage
		// below.
		mHandler = new Handler(this);
		
		btnArea.setVisibility(View.VISIBLE);
		tvArea.setVisibility(View.VISIBLE);
		
		mLvDevice = (ListView) LayoutInflater.from(this)
				.inflate(R.layout.popupwindow_content, null);
		// 512 identifies the device list, 256 the area list
		mLvDevice.setId(DEVICE_LISTVIEW_ID);
		// The adapter wraps mDeviceData itself, so loadDevice's clear and add calls only show
		// after notifyDataSetChanged.
		mDeviceAdapter = new ItemAdapter(this, mDeviceData);
		mLvDevice.setAdapter(mDeviceAdapter);
		mLvDevice.setOnItemClickListener(this);
		
		// One dialog is reused for queries and commands; its message is replaced before each show.
		mProgressDialog = DialogUtils.createProgressDialog(this, ProgressDialog.STYLE_SPINNER,
				R.string.msg_txt_send, true);
		
	}
	/**
	 * Set by the refresh button; the next reply that moves the seek bar clears it and sets
	 * isAskCheck.
	 */
	private boolean isflush = false;
	
	@Override
	protected void onResume() {
		super.onResume();
		// Runs on every resume to re-read areas and devices. If the first device still equals the
		// selected one, the panel is kept and no query is sent.
		initData();
		HoneyTag.checkAck(this);
	}

	@SuppressWarnings("deprecation")
	@Override
	public void onItemClick(AdapterView<?> adapterView, View view, int position,
			long id) {
		// The popup list's view id tells whether an area or a device row was tapped.
		final int vid = adapterView.getId();
		switch (vid) {
		case AREA_LISTVIEW_ID:
			mPopupWindow.dismiss();
			HoneyWidget area = mAreaData.get(position);
			tvArea.setText(area.getName());
			// loadDevice refills mDeviceData synchronously, so its first entry can become the
			// default device right away.
			loadDevice(area.getId(), area.getHwhost().getHost());
			if (mDeviceData == null || mDeviceData.isEmpty()) {
				mSelectedDevice = null;
				tvDevice.setText("");
			} else {
				mDeviceAdapter.notifyDataSetChanged();
				HoneyWidget device = mDeviceData.get(0);
				tvDevice.setText(device.getName());
				// Only a different device resets the energy text and panel; choosing the same
				// device again changes nothing.
				if (mSelectedDevice != null) {
					if (!mSelectedDevice.equals(device)) {
						mSelectedDevice = device;
						int energy = mSelectedDevice.getEnergy();
						final String format = getString(R.string.txt_format_nenghao_1);
						final String energyStr = String.format(format, energy);
						tvNengHao.setText(energyStr);

						// Devices for which isIrac is true get the mode-button grid (child 1).
						// Others get the radio panel (child 0) and a status query.
						if (mSelectedDevice.isIrac()) {
							loadModeData(mSelectedDevice.getId());
							mModeAdapter.notifyDataSetChanged();
							mPanel.setDisplayedChild(1);
						} else {
							mPanel.setDisplayedChild(0);
							askac485(mSelectedDevice);
						}
					}
				} else {
					mSelectedDevice = device;
					int energy = mSelectedDevice.getEnergy();
					final String format = getString(R.string.txt_format_nenghao_1);
					final String energyStr = String.format(format, energy);
					tvNengHao.setText(energyStr);
					if (mSelectedDevice.isIrac()) {
						loadModeData(mSelectedDevice.getId());
						mModeAdapter.notifyDataSetChanged();
						mPanel.setDisplayedChild(1);
					} else {
						mPanel.setDisplayedChild(0);
						askac485(mSelectedDevice);
					}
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
					final String format = getString(R.string.txt_format_nenghao_1);
					final String energyStr = String.format(format, energy);
					tvNengHao.setText(energyStr);

					if (mSelectedDevice.isIrac()) {
						loadModeData(mSelectedDevice.getId());
						mModeAdapter.notifyDataSetChanged();
						mPanel.setDisplayedChild(1);
					} else {
						mPanel.setDisplayedChild(0);
						askac485(mSelectedDevice);
					}

				}
			} else {
				mSelectedDevice = device;
				int energy = mSelectedDevice.getEnergy();
				final String format = getString(R.string.txt_format_nenghao_1);
				final String energyStr = String.format(format, energy);
				tvNengHao.setText(energyStr);
				if (mSelectedDevice.isIrac()) {
					loadModeData(mSelectedDevice.getId());
					mModeAdapter.notifyDataSetChanged();
					mPanel.setDisplayedChild(1);
				} else {
					mPanel.setDisplayedChild(0);
					askac485(mSelectedDevice);
				}
			}
			// The nested if is the body of the HoneyTag.is102 check. isclearcheck makes the
			// onCheckedChanged call caused by clearCheck return at once.
			if(HoneyTag.is102)
			if(curgroup!=null)
			{
				isclearcheck = true;
				curgroup.clearCheck();
			}
			break;
		}
	}
	
	
	@Override
	protected void loadDevice(final int areaid,final String hostcode) {
		// Area id 0 keeps devices from every area. Type-2 widgets must match both area id and host
		// code. Type-3 widgets match on area id only and are kept once per id, since several share
		// one device id. Example: two type-3 widgets with id 7 in area 2 give one list entry.
		ArrayList<HoneyWidget> hw = HoneyHost.getWidgets();
		// A null or empty widget list returns before the clear, so the previous device list stays.
		if(hw==null||hw.isEmpty())
			return;
		mDeviceData.clear();
		mDeviceAdapter.notifyDataSetChanged();
		int size = hw.size();
		Vector<Integer> seenIds = new Vector<Integer>(); 
		for (int i = 0; i < size; i++) {
			HoneyWidget widget = hw.get(i);
			final int type = widget.getType();
			
			switch (type) {
			case 2:
				switch(areaid)
				{
				case 0:
					mDeviceData.add(widget);
					break;
				default:
					int aid = widget.getArea_id();
					String hcode = widget.getHwhost().getHost();
					if(aid == areaid&&hcode.equals(hostcode))
					{
						mDeviceData.add(widget);
					}
					break;
				}
				
				break;
			case 3:
				final int id = widget.getId();
				if(!seenIds.contains(id))
				{
					seenIds.add(id);
					switch(areaid)
					{
					case 0:
						mDeviceData.add(widget);
						break;
					default:
						int aid = widget.getArea_id();
						if(aid == areaid)
						{
							mDeviceData.add(widget);
						}
						break;
					}
				}
				break;
			}
		}
		seenIds.clear();
	}

	/**
	 * Boolean replies are ignored by this screen.
	 */
	@Override
	public void onReturnData(boolean state) {	

	}

	@Override
	public void onReturnData(String s) {
	
		// A reply holding "verify" after its first character only releases the switch group. Every
		// other non-null reply goes to updateHandler, which was created on the activity's thread.
		if(s!=null)
		{
			if(s.indexOf("verify")>0)
			{
				isSearch = false;
			}else
			{

				Message msg = updateHandler.obtainMessage();
				Bundle bundle=new Bundle();
				bundle.putString("re", s);
				msg.setData(bundle);
				updateHandler.sendMessage(msg);
			}
			
		}
	}
	Handler updateHandler = new Handler()
	{
	  @Override
	  public void handleMessage(Message msg) {
	     
	     String result;
	     result =msg.getData().getString("re");
	     // The dialog is closed and isAsk cleared on any reply, so another query may be sent.
	     if(mProgressDialog!=null&&mProgressDialog.isShowing())
	    	 mProgressDialog.dismiss();
			isAsk = false;
			boolean isTrue = false;
			if(!TextUtils.isEmpty(result))
			{
				// While logged out, every host is re-initialised on this handler's thread, one
				// second apart, and the toast is shown.
				if(!HoneyTag.login)
				{
					Enumeration<HoneyHost> e =   HoneyHost.getHosts();
					if(e ==null ){
						// When no hosts can be enumerated, HoneyHost is initialised once and the
						// hosts are read again.
						HoneyHost.init(KongTiaoActivity.this);
						 e =   HoneyHost.getHosts();
					}
					if(e!=null){
						long delay = 0;
						while (e.hasMoreElements()) {
							
							final HoneyHost hk = e.nextElement();
							Log.i("changjing", "login");
							updateHandler.postDelayed(new Runnable() {
								@Override
								public void run() {
									hk.initUpd(KongTiaoActivity.this,KongTiaoActivity.this,KongTiaoActivity.this);
								}
							}, delay);
							// Re-initialisation is staggered: the first host at 0 ms, the second
							// at 1000 ms, the third at 2000 ms.
							delay += 1000;
						}

					}
					
					Toast.makeText(KongTiaoActivity.this, "操作未成功，请稍后重试", Toast.LENGTH_SHORT).show();
					
				}else
				{
					// Logged in: a 10-field reply carries power (field 3), set temperature (7),
					// current temperature (8) and a result code (9). A 5-field reply carries a
					// mode (3) and a result code (4). Other lengths change nothing but are treated
					// as failures below.
					String [] temp = result.split(",");
				
					if(temp.length==10)
					{
						Log.i("KongTiaoActivity", "数字" + temp[9]);  
			            // Only whitespace is stripped, so any other character left in field 9
			            // makes parseInt throw.
			            Pattern p = Pattern.compile("\\s*|\t|\r|\n");  
			            Matcher mcp = p.matcher(temp[9]);  
			            String after = mcp.replaceAll("");          	  
			            int ints = Integer.parseInt(after); 
						
			            // Only when HoneyHost.optState accepts the result code is the reply
			            // applied to the UI.
			            isTrue = HoneyHost.optState(KongTiaoActivity.this, ints);
			            Log.i("KongTiaoActivity", "成功与否"+ints);
			           
			            if(isTrue)
			            {
			            	// Replies containing "ack,ac" update just the stored temperature for
			            	// the current power state. Other replies are status answers that also
			            	// set the power switch.
			            	if(result.indexOf("ack,ac")!=-1)
			            	{
			            		Log.i("KongTiaoActivity", "设置温度"+temp[7]);
			            		if(offon == 1)
			            		{
			            			temp_set = Integer.parseInt(temp[7]);
			            		}else
			            		{
			            			temp_set_off = Integer.parseInt(temp[7]);
			            		}
			                	int tempera;
					         	if(offon==0){
					         		tempera = temp_set_off;
					         	}else{
					         		tempera = temp_set;
					         	}
					         	// The bar moves only when it differs, e.g. progress 11 (27) and a
					         	// reply of 25 gives setProgress(9). That updates the text through
					         	// onProgressChanged but sends nothing, since commands go out only
					         	// from onStopTrackingTouch.
					         	final int seekbar_temper = mWenDuSeekBar.getProgress()+baseOffset;
					         
					         	if ( seekbar_temper != tempera ) {
					         		mWenDuSeekBar.setProgress(tempera -baseOffset);
					         		if(isflush){
						         		isAskCheck = true;
						         		isflush = false;
					         		}
					         	} 
			            	}else
			            	{
								Log.i("KongTiaoActivity", "设置温度"+temp[7]+"当前温度"+temp[8]);
								// Field 7 is written to temp_set before the power field is read;
								// when the power is off it is copied to temp_set_off too.
								temp_set=Integer.parseInt(temp[7]);
			                	if(Integer.parseInt(temp[3])==0){
			                		Log.i("KongTiaoActivity", "查询状态为关");
			                		mState.setChecked(false);
			                		// The switch is checked while isSearch is set true, so the
			                		// resulting onCheckedChanged returns without sending a
			                		// command.
			                		isSearch = true;
			                		mSwitch.check(R.id.close);
			               	        isSearch = false;
			               	        if (mSelectedDevice != null) {
			               	        	mSelectedDevice.setState(0);
			               	        }
			               	     	// offon follows the reported power so the next command and the
			               	     	// seek-bar comparison below use the right stored temperature.
			               	     	offon = 0;
			               	     	temp_set_off=Integer.parseInt(temp[7]);
			                	}else
			                	{
			                		Log.i("KongTiaoActivity", "查询状态为开");
			                		mState.setChecked(true);
			                		isSearch = true;
			                		mSwitch.check(R.id.open);
			                   	 	isSearch = false;
			                   	 	if (mSelectedDevice != null) {
			                   	 		mSelectedDevice.setState(1);
			                   	 	}
			                   	 	offon = 1;
			                   	 	temp_set=Integer.parseInt(temp[7]);
			                	}
			                	
			                	
			            		
					         	final int tempera;
					         	if(offon==0){
					         		tempera = temp_set_off;
					         	}else{
					         		tempera = temp_set;
					         	}
					         	final int seekbar_temper = mWenDuSeekBar.getProgress()+baseOffset;
					         
					         	if ( seekbar_temper != tempera ) {
					         		mWenDuSeekBar.setProgress(tempera -baseOffset);
					         		if(isflush){
						         		isAskCheck = true;
						         		isflush = false;
					         		}
					         	} 
					         	
			            	}
			            }
					}else if(temp.length==5)
					{
						Log.i("KongTiaoActivity", "数字" + temp[4]);  
			            // Every non-digit is removed from field 4 before parsing, e.g. " 1\r\n"
			            // becomes "1"; the mode field is only logged.
			            Pattern p = Pattern.compile("[^0-9]");  
			            Matcher mcp = p.matcher(temp[4]);  
			            String after = mcp.replaceAll("");          	  
			            int ints = Integer.parseInt(after); 
			            isTrue = HoneyHost.optState(KongTiaoActivity.this, ints);
			            Log.i("KongTiaoActivity", "成功与否"+ints);
			            if(isTrue)
			            {
			    			Log.i("KongTiaoActivity", "设置模式"+temp[3]);
			            }
					}
				}
			}else
			{
				// An empty reply releases both the query flag and the switch group and shows the
				// failure toast.
				isAskCheck = false;
				isSearch = false;
				Toast.makeText(KongTiaoActivity.this, "操作未成功，请稍后重试", Toast.LENGTH_SHORT).show();
			}
			// Any reply not confirmed by optState clears the last-used radio group. isclearcheck
			// stops that clearing from being handled as a user choice.
			if (isTrue == false&&curgroup!=null) {
				isclearcheck = true;
				curgroup.clearCheck();
			}
	  }
	};
	/**
	 * One-shot flag: the next onCheckedChanged call only resets it and returns. It is set before
	 * every programmatic clearCheck.
	 */
	boolean isclearcheck = false;
	/**
	 * The radio group of the last handled change; both clear-check paths act on it.
	 */
	RadioGroup curgroup;
		
	@Override
	public void onCheckedChanged(RadioGroup group, int checkedId) {
		if(isclearcheck)
		{
			isclearcheck = false;
			return;
		}
		curgroup = group;
		final int gid = group.getId();

		switch (gid) {
		case R.id.rgSwitch:
			// Only the power group waits for isSearch; mode and fan choices are sent at once.
			if(isSearch)
			{
				return;
			}
			switch (checkedId) {
			case R.id.open:
				Toast.makeText(this,
						"你选择打开空调:" + (mSelectedDevice != null ? mSelectedDevice.getName() : ""),
						Toast.LENGTH_SHORT).show();
				// Turning on sends temp_set and turning off sends temp_set_off, along with the
				// stored mode and fan.
				optac485(mSelectedDevice, 1,mode,fan,temp_set);
				offon = 1;
				mState.setChecked(true);
				break;
			case R.id.close:
				Toast.makeText(this,
						"你选择关闭空调:" + (mSelectedDevice != null ? mSelectedDevice.getName() : ""),
						Toast.LENGTH_SHORT).show();
				optac485(mSelectedDevice, 0,mode,fan,temp_set_off);
				offon = 0;
				mState.setChecked(false);
				break;
			}
			
			break;
		case R.id.rgmode:
			switch (checkedId) {
			case R.id.mode_lengfeng:
				Toast.makeText(this, "你选择了风模式", Toast.LENGTH_SHORT).show();
				mode = 1;
				// Mode and fan commands always send temp_set with the current power state, even
				// while off.
				optac485(mSelectedDevice, offon,mode,fan,temp_set);
				break;
			case R.id.mode_chushi:
				Toast.makeText(this, "你选择了除湿模式", Toast.LENGTH_SHORT).show();
				mode = 4;
				optac485(mSelectedDevice, offon,mode,fan,temp_set);
				break;
			case R.id.mode_zhileng:
				Toast.makeText(this, "你选择了制冷模式", Toast.LENGTH_SHORT).show();
				mode = 3;
				optac485(mSelectedDevice, offon,mode,fan,temp_set);
				break;
			case R.id.mode_zhire:
				Toast.makeText(this, "你选择了制热模式", Toast.LENGTH_SHORT).show();
				mode = 2;
				optac485(mSelectedDevice, offon,mode,fan,temp_set);
				break;
			}
			break;
		case R.id.rgfengsu:
			switch (checkedId) {
			case R.id.fengsu_disu:
				Toast.makeText(this, "你选择了低风速", Toast.LENGTH_SHORT).show();
				fan = 1;
				optac485(mSelectedDevice, offon,mode,fan,temp_set);
				break;
			case R.id.fengsu_zhongsu:
				Toast.makeText(this, "你选择了中风速", Toast.LENGTH_SHORT).show();
				fan = 2;
				optac485(mSelectedDevice, offon,mode,fan,temp_set);
				break;
			case R.id.fengsu_gaosu:
				Toast.makeText(this, "你选择了高风速", Toast.LENGTH_SHORT).show();
				fan = 3;
				optac485(mSelectedDevice, offon,mode,fan,temp_set);
				break;
			}
			break;
		}
	    // One second after each handled change the group is cleared, so its buttons act like
	    // momentary keys. The clear's own callback is swallowed through isclearcheck.
	    updateHandler.postAtTime(new Runnable() {
			@Override
			public void run() {
				isclearcheck = true;
				curgroup.clearCheck();
			}
		}, SystemClock.uptimeMillis() + 1000);
	}

	@Override
	public boolean handleMessage(Message msg) {
		switch (msg.what) {
		case MSG_TXT_CHANGE_WENDU:
			mSettingWenDu.setText("" + msg.arg1);
			break;
		}
		return false;
	}

	@Override
	public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {

		 // Fires for user and programmatic changes alike, so the set-temperature text always
		 // tracks the bar.
		 Message msg = mHandler.obtainMessage();
		 msg.what = MSG_TXT_CHANGE_WENDU;
		 msg.arg1 = progress+baseOffset;
		 mHandler.sendMessage(msg);
		
	}

	@Override
	public void onStartTrackingTouch(SeekBar seekBar) {

	}

	@Override
	public void onStopTrackingTouch(SeekBar seekBar) {
		// Sent only on release, and only if the value changed for the current power state.
		// Example: off, temp_set_off 16, release at progress 8 gives 24, which is stored and sent
		// with power 0.
		final   int tempera = seekBar.getProgress()+baseOffset;
		
		if(offon==1){
		        if(temp_set != tempera){
		        	temp_set = tempera;	        
		            optac485(mSelectedDevice, offon,mode,fan,temp_set);
		        }
		    }else{
		    	if(temp_set_off != tempera){
		    		temp_set_off = tempera;
		            optac485(mSelectedDevice, offon,mode,fan,temp_set_off);
		        }
		
		    } 
		
		 if(HoneyTag.demoShow)
			 Toast.makeText(KongTiaoActivity.this, "你选择的温度为:" + tempera, Toast.LENGTH_SHORT).show();
	}

	@Override
	public void onClick(View v) {
		final int vid = v.getId();
		switch (vid) {
		case R.id.btnArea:
		case R.id.tvArea:
			if(mAreaData==null||mAreaData.isEmpty())
				return;
			// The popup opens one pixel past the button's width to its right; yoffset is used for
			// the vertical shift.
			int width = btnArea.getWidth() + 1;
			mPopupWindow.setContentView(mLvArea);
			mPopupWindow.showAsDropDown(btnArea, width, yoffset);
			break;
		case R.id.btnDevice:
		case R.id.tvDevice:
			if(mDeviceData==null||mDeviceData.isEmpty())
				return;
			width = btnDevice.getWidth() + 1;
			mPopupWindow.setContentView(mLvDevice);
			mPopupWindow.showAsDropDown(btnDevice, width, yoffset);
			break;
		// tvLab falls through and acts like the refresh button.
		case R.id.tvLab:
			
		case R.id.btnRefresh:
			if(mSelectedDevice!=null)
			{
				askac485(mSelectedDevice);
				// isflush is set even when askac485 skips the query.
				isflush = true;
			}
			break;
		case R.id.sysbtn:
			Intent it = new Intent(this, SheZhiActivity.class);
			startActivity(it);
			break;
		case R.id.backfront:
			finish();
			break;
		}
	}
	/**
	 * A null or empty widget list returns before clearing, so the previous mode buttons stay.
	 */
	private void loadModeData(int deviceId) {
		ArrayList<HoneyWidget> widgets = HoneyHost.getWidgets();
		if (widgets == null || widgets.isEmpty())
			return;
		mModeData.clear();
		mModeAdapter.notifyDataSetChanged();
		int size = widgets.size();
		for (int i = 0; i < size; i++) {
			HoneyWidget widget = widgets.get(i);
			final int type = widget.getType();

			switch (type) {
			case 3:
				final int id = widget.getId();
				if(id==deviceId)
	   		        mModeData.add(widget);
				break;
			}
		}
	}
	/**
	 * Mirrors the area tap in onItemClick, but always with the first area and its first device.
	 */
	private void initData() {

		btnArea.setVisibility(View.VISIBLE);
		tvArea.setVisibility(View.VISIBLE);
		loadArea();

		if (mAreaData == null || mAreaData.isEmpty()) {
			tvArea.setText("");
		} else {
			mAreaAdapter.notifyDataSetChanged();
			HoneyWidget area = mAreaData.get(0);
			tvArea.setText(area.getName());
			loadDevice(area.getId(), area.getHwhost().getHost());
			if (mDeviceData == null || mDeviceData.isEmpty()) {
				tvDevice.setText("");
			} else {
				mDeviceAdapter.notifyDataSetChanged();
				HoneyWidget device = mDeviceData.get(0);
				tvDevice.setText(device.getName());
				
				if (mSelectedDevice != null) {
					// The same device returns early: no energy refresh, panel switch or status
					// query.
					if (mSelectedDevice.equals(device)) {
						return;
					}else
					{
						mSelectedDevice = device;
						final int energy = mSelectedDevice.getEnergy();
						final String format = getString(R.string.txt_format_nenghao_1);
						final String energyStr = String.format(format, energy);
						tvNengHao.setText(energyStr);

						if (mSelectedDevice.isIrac()) {
							loadModeData(mSelectedDevice.getId());
							mModeAdapter.notifyDataSetChanged();
							mPanel.setDisplayedChild(1);
						} else {
							mPanel.setDisplayedChild(0);
							askac485(mSelectedDevice);
						}
					}
				} else {
					mSelectedDevice = device;
					final int energy = mSelectedDevice.getEnergy();
					final String format = getString(R.string.txt_format_nenghao_1);
					final String energyStr = String.format(format, energy);
					tvNengHao.setText(energyStr);
					if (mSelectedDevice.isIrac()) {
						loadModeData(mSelectedDevice.getId());
						mModeAdapter.notifyDataSetChanged();
						mPanel.setDisplayedChild(1);
					} else {
						mPanel.setDisplayedChild(0);
						askac485(mSelectedDevice);
					}
				}
			}

		}
	}
	/**
	 * isAsk is true while a status query is pending and blocks further queries; a reply or the
	 * 2-second timer clears it.
	 */
	private boolean isAsk = false,isAskCheck = false;
	/**
	 * Demo mode, is102, a query already pending, no host or no network all skip the query and
	 * release the switch. Otherwise isSearch stays true until the reply arrives or the 2-second
	 * timer ends.
	 */
	private void askac485(HoneyWidget hw) {
		if(hw==null||HoneyTag.demoShow||HoneyTag.is102||isAsk||hw.getHwhost()==null)
		{
			isSearch = false;
			return;
		}
		isSearch = true;
	    ApplicationController app = (ApplicationController) getApplication();
	    boolean state = app.networkState;   
	    if(state==false)
	    {
	        isSearch = false;
	        DialogUtils.showNetWorkSettingDialog(this, "网络设置提示", "网络连接不可用,是否进行设置?");
	    }
	    else  
	    {
	    	String msg = getString(R.string.msg_find_stats);
			mProgressDialog.setMessage(msg);
			isAsk = true;
			isAskCheck = true;
			mProgressDialog.show();
				// The timer releases the flags and dismisses the dialog after two seconds, whether
				// or not a reply has come.
				Thread t = new Thread(new Runnable(){  							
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
				// The device id is sent as a decimal string; the answer returns through
				// onReturnData(String).
				host.askForAirCondition(""+hw.getId(), this);
			}
		

	}
	/**
	 * With no device, in demo mode or without a host, only the state checkbox follows offon 0 or 1
	 * and nothing is sent. Without network only the settings dialog appears.
	 */
	private void optac485(HoneyWidget hw, int offon,int mode,int fan,int temp) {
		if(hw==null||HoneyTag.demoShow||hw.getHwhost()==null)
		{

			switch(offon){
			case 0:
				mState.setChecked(false);
				break;
			case 1:
				mState.setChecked(true);
				break;

			}
			return;
		}
		
		ApplicationController app = (ApplicationController) getApplication();
	    boolean state = app.networkState;
	    
	    if(state!=true)
	    {
	    	 DialogUtils.showNetWorkSettingDialog(KongTiaoActivity.this, "网络设置提示", "网络连接不可用,是否进行设置?");
	    }
	    else    
	    {
		String msg = getString(R.string.msg_txt_send);
		mProgressDialog.setMessage(msg);
		// The widget's stored state changes before sending, whatever the reply later says.
		hw.setState(offon);
		mProgressDialog.show();
		// After two seconds this thread clears isSearch and dismisses the dialog, whether or not a
		// reply has come.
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
		host.airCondition("" + hw.getId(), offon, mode, fan, temp,this);
	    }
	}
	/**
	 * Sends the mode as a decimal string and marks the widget on (state 1). It returns silently
	 * with no device, in demo mode or without a host.
	 */
	private void optirac(HoneyWidget hw,int mode) {
		if(hw==null||HoneyTag.demoShow)
		{

			return;
		}
		if(hw.getHwhost()==null)
			return;

		ApplicationController app = (ApplicationController) getApplication();
	    boolean state = app.networkState;
	    if(state!=true)
	    {
	    	 DialogUtils.showNetWorkSettingDialog(KongTiaoActivity.this, "网络设置提示", "网络连接不可用,是否进行设置?");
	    }
	    else     
	    {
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
		host.opentIrAC("" + hw.getId(), ""+mode,this);
	    }
	}	
	
	/**
	 * The clicked button's view id is used as the mode code. Demo mode shows a toast and still
	 * calls optirac, which returns at once on demoShow.
	 */
	private class ModeOnClickListener implements View.OnClickListener {

		@Override
		public void onClick(View v) {
			int mid = v.getId();
			if (mSelectedDevice != null&&mSelectedDevice.isIrac()) {
			    if(HoneyTag.demoShow)
			    {
			    	String name = ((Button) v).getText().toString();
				    Toast.makeText(KongTiaoActivity.this, "你选择了模式:" + name,
					 Toast.LENGTH_SHORT).show();
			    
			    }
				optirac(mSelectedDevice, mid);
			}
		}

	}	


}
