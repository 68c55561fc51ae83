/*
 * Hosts a three-tab audio-video control screen. One tab embeds child activities for devices read
 * from HoneyHost, one sends iTach infrared commands for a device picked in a spinner, and one
 * sends matrix switching commands through BSMultUDP. onResume refreshes the device list through
 * initData, which builds one Intent per device id in mIntentMap, and startChildActivity then runs
 * the chosen Intent inside the ViewAnimator through the LocalActivityManager. Picking a spinner
 * entry stores it in itachdevice, inflates a layout by its model number and wires buttons whose
 * clicks call send with a command name. onCheckedChanged serves both the bottom tabs and the four
 * matrix radio groups, so the UDP helper created in onResume must exist before any matrix choice
 * is made.
 */
package com.dalbeno.smarthomemobile.activity;

import android.app.ActivityGroup;
import android.app.LocalActivityManager;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.util.Log;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.AdapterView.OnItemSelectedListener;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RadioGroup;
import android.widget.RadioGroup.OnCheckedChangeListener;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.ViewAnimator;

import cn.com.dalbeno.smartcloud.R;

import com.dalbeno.smarthome.adapter.ItemAdapter;
import com.dalbeno.smarthome.data.HoneyHost;
import com.dalbeno.smarthome.data.HoneyTag;
import com.dalbeno.smarthome.data.HoneyWidget;
import com.dalbeno.smarthome.data.backadio.BSMultUDP;
import com.dalbeno.smarthome.data.backadio.GMulticastHandler;
import com.dalbeno.smarthome.itach.ItachCommand;
import com.dalbeno.smarthome.itach.ItachDevice;
import com.dalbeno.smarthome.itach.ItachDeviceAdapter;
import com.dalbeno.smarthome.itach.ItachHandler;
import com.dalbeno.smarthome.itach.Itachlib;
import com.dalbeno.smarthome.util.DataStorageUtils;

import java.util.ArrayList;
import java.util.Vector;

/**
 * 视图显示页面切换
 */

public class YingYinActivity extends ActivityGroup implements	OnClickListener ,OnItemClickListener, OnCheckedChangeListener,ItachHandler,GMulticastHandler{
	private static final int FLEEP_DISTANCE = 120;

	/**
	 * Type-13 widgets shown in the device popup. The same list object is handed to mAreaAdapter,
	 * so initData changes it in place and then notifies the adapter instead of replacing the list.
	 */
	private ArrayList<HoneyWidget> datas = new ArrayList<HoneyWidget>(5);
	/**
	 * Child-activity Intent keyed by widget id. initData fills it and startChildActivity reads it.
	 */
	private SparseArray<Intent> mIntentMap = new SparseArray<Intent>(5);

	/**
	 * 弹出菜单的纵向偏移量
	 */
	private int yoffset;

	/**
	 * Popup device chooser: mAreaAdapter feeds mListView, mListView is the content of mPopupWidow,
	 * and row clicks are reported to onItemClick.
	 */
	private ItemAdapter mAreaAdapter;
	private PopupWindow mPopupWidow;
	private ListView mListView;

	/**
	 * Holds the decor views of started child activities. startChildActivity adds each new view
	 * once and afterwards only switches the displayed index.
	 */
	private ViewAnimator mContent = null;
	private LocalActivityManager mLocalActivityManager;

	private android.widget.TextView tvDevice;
	private android.widget.Button btnDevice;
	
	private TextView tvlabin1,tvlabin2,tvlabin3,tvlabin4;
	/**
	 * Emptied and refilled with the inflated iTach layout each time a spinner entry is selected.
	 */
	RelativeLayout mainrl;
	/**
	 * otherl, hnrl and juzhenrl are the three tab panes, and onCheckedChanged makes exactly one of
	 * them visible.
	 */
	LinearLayout otherl,juzhenrl;

	RelativeLayout hnrl;
	private RadioGroup rgTabs;
	/**
	 * Lists ItachDevice.devicelist. Selecting an entry sets itachdevice and rebuilds the
	 * remote-control view.
	 */
	Spinner modelfilesp;

	//开关
	Button offon;
	/**
	 * These Button fields are reassigned by whichever del* method matches the selected model.
	 * After a switch they point at the newest inflated layout, and buttons absent from that layout
	 * keep their older references.
	 */
	Button mute,avtv,play,menu,stop,openclose,paused;

	//tv
	Button channelup,ok,volumedown,volumeup,channeldown,channelchange;
	//方向键
	Button up,down,left,right;
	/**
	 * Holds the ListView that londing builds from the device's isother commands.
	 */
	LinearLayout otherll;

	//按键数字
	Button btn1,btn2,btn3,btn4,btn5,btn6,btn7,btn8,btn9,btn0;
	Button findtv,soundchannel;
	//功放
		Button loop,musicdown,musicup,random;

	/**
	 * Matrix UDP helper, created in onResume and closed in onResume or onDestroy. Every matrix
	 * click sends through it.
	 */
	BSMultUDP bsmuitudp;
	
	/**
	 * The jzin values are matrix input labels read from the config store in onResume. jzip is
	 * compared with the stored jzip value to decide whether bsmuitudp is rebuilt.
	 */
	String jzip,jzin1,jzin2,jzin3,jzin4;
	//矩阵控制指令
	String jzopencmd = "AA5502020105";
	String jzclosecmd = "AA5502020004";
	
	String jzin1_1cmd = "AA550304010109";
	String jzin1_2cmd = "AA55030401020A";
	String jzin1_3cmd = "AA55030401040C";
	String jzin1_4cmd = "AA550304010810";
	
	String jzin2_1cmd = "AA55030402010A";
	String jzin2_2cmd = "AA55030402020B";
	String jzin2_3cmd = "AA55030402040D";
	String jzin2_4cmd = "AA550304020811";
	
	String jzin3_1cmd = "AA55030403010B";
	String jzin3_2cmd = "AA55030403020C";
	String jzin3_3cmd = "AA55030403040E";
	String jzin3_4cmd = "AA550304030812";
	
	String jzin4_1cmd = "AA55030404010C";
	String jzin4_2cmd = "AA55030404020D";
	String jzin4_3cmd = "AA55030404040F";
	String jzin4_4cmd = "AA550304040813";
	

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.yingyin);

		mLocalActivityManager = getLocalActivityManager();//获取子窗体管理器

        tvDevice = (TextView) findViewById(R.id.tvDevice);
    	btnDevice = (Button) findViewById(R.id.btnDevice);
    	
        tvlabin1 = (TextView) findViewById(R.id.tvlabin1);
        tvlabin2 = (TextView) findViewById(R.id.tvlabin2);
        tvlabin3 = (TextView) findViewById(R.id.tvlabin3);
        tvlabin4 = (TextView) findViewById(R.id.tvlabin4);
        
        mContent = (ViewAnimator) findViewById(R.id.hncontent);

		//////////////////////////////////////////////
		// 下拉listview        弹出窗口
		//////////////////////////////////////////////
		mAreaAdapter = new ItemAdapter(this, datas);
		// Inflated without a parent because it becomes the PopupWindow's content rather than part
		// of the activity layout.
		mListView = (ListView) LayoutInflater.from(this).inflate(R.layout.popupwindow_content, null);
		mListView.setId(0x0101);
		mListView.setAdapter(mAreaAdapter);
		// Row clicks go to onItemClick, which switches the child activity being shown.
		mListView.setOnItemClickListener(this);

		Resources mResources = getResources();

		// Popup size and vertical offset come from dimension resources, in pixels. yoffset is kept
		// for onClick, which opens the popup.
		int width = mResources.getDimensionPixelSize(R.dimen.sh_popup_width);
		int height = mResources.getDimensionPixelSize(R.dimen.sh_popup_height);
		yoffset = mResources.getDimensionPixelSize(R.dimen.sh_popup_yoffset);

		Drawable mDrawable = mResources.getDrawable(R.drawable.popupwindow_bg);

		mPopupWidow = new PopupWindow(mListView, width, height);
		mPopupWidow.setBackgroundDrawable(mDrawable);
		mPopupWidow.setAnimationStyle(R.style.popup);
		// Outside touches dismiss the popup, and focus lets it receive touches while it is
		// showing. onClick checks isShowing before opening it again.
		mPopupWidow.setOutsideTouchable(true);
		mPopupWidow.setFocusable(true);

		//////////////////////////////////////////////
		// 底部标签切换
		//////////////////////////////////////////////
		hnrl = (RelativeLayout) findViewById(R.id.hnrl);
		otherl = (LinearLayout) findViewById(R.id.otherl);
		juzhenrl = (LinearLayout) findViewById(R.id.juzhenrl);
		rgTabs = (RadioGroup) findViewById(R.id.rgTab);
		rgTabs.setOnCheckedChangeListener(this);
        // check is called after the listener is attached, so onCheckedChanged runs and applies the
        // first tab's visibility at start.
        rgTabs.check(R.id.rbhoney);
		// The four matrix groups share onCheckedChanged with the tab group. Their button ids are
		// all distinct, so one switch serves every group.
		for (int id : new int[]{R.id.rgJuzhen1, R.id.rgJuzhen2, R.id.rgJuzhen3, R.id.rgJuzhen4}) {
			((RadioGroup) findViewById(id)).setOnCheckedChangeListener(this); // 矩阵输入按钮
		}

        
		modelfilesp = (Spinner) findViewById(R.id.modelfilesp);
		mainrl = (RelativeLayout) findViewById(R.id.mainrl);
		otherll = (LinearLayout) findViewById(R.id.otherll);
		// The static device list is read only when it is empty, so later screens reuse what is
		// already loaded. The spinner adapter wraps that same static list.
		if(ItachDevice.devicelist.size()==0){
			ItachDevice.readDeviceList();
		}
		ItachDeviceAdapter iadapter = new ItachDeviceAdapter(this, ItachDevice.devicelist);
		modelfilesp.setAdapter(iadapter);
		modelfilesp.setOnItemSelectedListener(new OnItemSelectedListener() {
			@Override
			public void onItemSelected(AdapterView<?> parent, View view,
					int position, long id) {
				// Stored in a field because send and londing read the current device's commandList
				// from it.
				itachdevice = ItachDevice.devicelist.get(position);

				mainrl.removeAllViews();
				View itachview = null;
				// 105 is the fallback. A model that is not a number keeps 105: for example "x1"
				// fails parseInt and inflates itachother. Any number other than 101 to 104 takes
				// the default branch to the same layout.
				int model = 105;
				try{
					model = Integer.parseInt(itachdevice.model);
				}catch(NumberFormatException e){}
				// 101 to 104 pick the tv, music, dvd and tvbox layouts. Each del* method finds its
				// buttons inside the inflated view and binds them to send, so the view must be
				// inflated before that call.
				switch (model) {
				case 101:
					itachview = LayoutInflater.from(YingYinActivity.this).inflate(R.layout.itachtv, null);
					delTv(itachview);
					break;
				case 102:
					itachview = LayoutInflater.from(YingYinActivity.this).inflate(R.layout.itachmusic, null);
					delmusic(itachview);
					break;
				case 103:
					itachview = LayoutInflater.from(YingYinActivity.this).inflate(R.layout.itachdvd, null);
					deldvd(itachview);
					break;
				case 104:
					itachview = LayoutInflater.from(YingYinActivity.this).inflate(R.layout.itachtvbox, null);
					delTvbox(itachview);
					break;
				case 105:
					itachview = LayoutInflater.from(YingYinActivity.this).inflate(R.layout.itachother, null);
					delother(itachview);
					break;
				default:
					itachview = LayoutInflater.from(YingYinActivity.this).inflate(R.layout.itachother, null);
					delother(itachview);
					break;
				}
				mainrl.addView(itachview);
				
				// Runs after the view is added, so the isother command list in otherll matches the
				// device just selected.
				londing();
				

			}

			@Override
			public void onNothingSelected(AdapterView<?> parent) {
			}
		
		});
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
    	// Logs every touch before normal dispatch. Returning super's result leaves delivery to
    	// child views unchanged.
    	Log.i("dispatchTouchEvent","MainActivity");
		return super.dispatchTouchEvent(ev);
	}

	@Override
	protected void onResume() {
		super.onResume();
		// initData rebuilds only when HoneyTag.flushData[3] is set, so most resumes keep the
		// current list.
		initData();
		if (datas != null && !datas.isEmpty()) {

			// The first device is shown on every resume, replacing whichever device was picked
			// from the popup.
			HoneyWidget device = datas.get(0);
			String name = device.getName();
			tvDevice.setText(name);
			startChildActivity(device);
		}
		// temp holds the saved jzip value. Every config read here uses an empty-string default.
		String temp = DataStorageUtils.getString(this, "config", "jzip", "");
		
		jzin1 = DataStorageUtils.getString(this, "config", "jzin1", "");
		jzin2 = DataStorageUtils.getString(this, "config", "jzin2", "");
		jzin3 = DataStorageUtils.getString(this, "config", "jzin3", "");
		jzin4 = DataStorageUtils.getString(this, "config", "jzin4", "");
		// When jzip is null the helper is always rebuilt, and any previous instance is closed
		// first. Otherwise it is rebuilt only when the stored address differs from jzip.
		if(jzip==null){
			if(bsmuitudp!=null){
				bsmuitudp.close();
			}
			bsmuitudp = new BSMultUDP(this,this);
		}else{
			if(!temp.equals(jzip)){
				if(bsmuitudp!=null){
					bsmuitudp.close();
				}
				bsmuitudp = new BSMultUDP(this,this);
			}
		}
		// Empty values leave the label text from the layout in place.
		if(jzin1.length()>0){
			tvlabin1.setText(jzin1);
		}
		if(jzin2.length()>0){
			tvlabin2.setText(jzin2);
		}
        
		if(jzin3.length()>0){
			tvlabin3.setText(jzin3);
		}
		if(jzin4.length()>0){
			tvlabin4.setText(jzin4);
		}
        
		HoneyTag.checkAck(this);
	}

	@Override
	protected void onDestroy() {
		// Closed before super.onDestroy and set to null, so any later null check sees no live
		// instance.
		if(bsmuitudp!=null){
			bsmuitudp.close();
			bsmuitudp = null;
		}
		super.onDestroy();
	}
	/**
	 * cmdlist backs londing's ListView, so a row position indexes straight into it.
	 */
	ArrayList<String> cmdlist;
	ItachDevice itachdevice;
	/**
	 * itachlib is reused across sends while commands target the same host. cmd keeps the last
	 * command looked up.
	 */
	Itachlib itachlib;
	ItachCommand cmd;
	/**
	 * Looks up key in the selected device's commandList. An unknown key sends nothing and shows no
	 * toast. itachdevice must already be set by a spinner selection.
	 */
	private void send(String key) {
		cmd = itachdevice.commandList.get(key);
		if(cmd!=null){
			final ItachCommand sendCmd = cmd;
			// Same host: the existing connection is reused, reconnecting only if it is no longer
			// connected. Each send runs on a new thread, and the values are copied into final
			// locals so the thread uses this command even if cmd changes before it runs.
			if(itachlib!=null&&itachlib.isSameHost(cmd.ipAddress)){
				final Itachlib lib = itachlib;
				new Thread() {
					public void run() {
						if(!lib.isConnectItach()){
							lib.GC_ConnectItach();
						}
						String temp = sendCmd.ir.gcir+ "\r"; // 需要发送的红外,需要预先知道
						lib.GC_SendToItach(temp);
					}
				}.start();

			}else{
				// A different host, or the first send, creates a new Itachlib for the command's
				// address and port and always connects before sending. The new instance replaces
				// the old one in the field.
				itachlib = new Itachlib(this,cmd.ipAddress,cmd.port, this);
				final Itachlib lib = itachlib;
				new Thread() {
					public void run() {
						lib.GC_ConnectItach();
						String temp = sendCmd.ir.gcir+ "\r"; // 需要发送的红外,需要预先知道
						lib.GC_SendToItach(temp);
					}
				}.start();
			}
			
			// Shown right after the thread starts, so it reports that sending began, not that the
			// device answered.
			Toast.makeText(this, "红外命令"+cmd.name+"已发送", Toast.LENGTH_SHORT).show();
		}
	}
	/**
	 * Rebuilds the extra-command list for the current device. Only commands flagged isother are
	 * listed, by name, and a row click passes that name back to send, which looks it up again in
	 * commandList.
	 */
	private void londing() {
		ListView listView = new ListView(this);
		cmdlist = new ArrayList<String>();
		for(ItachCommand cmd:itachdevice.commandList.values()){
			if(cmd.isother){
				cmdlist.add(cmd.name);
			}
		}
		ArrayAdapter<String> adapter = new ArrayAdapter<String>(this,
				R.layout.online_user_list_item,cmdlist);
		listView.setAdapter(adapter);
		listView.setOnItemClickListener(new OnItemClickListener(){

			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int arg2,
					long arg3) {
				send(cmdlist.get(arg2));
			}});
		listView.setDivider(new ColorDrawable(0xffffff));	//色值可修改
		listView.setDividerHeight(10);
		listView.setSelector(new ColorDrawable(0)); //去除点击事件黄色背景
		listView.setCacheColorHint(0);
		// The old list is removed first, so only one command list is shown after switching
		// devices.
		otherll.removeAllViews();
		otherll.addView(listView);
	}
	
	/**
	 * Binds the TV layout buttons. Each listener sends a fixed command name, so the names must
	 * match keys in the device's commandList or the press does nothing.
	 */
	private void delTv(View view) {
		offon = (Button) view.findViewById(R.id.offon);
		mute = (Button) view.findViewById(R.id.mute);
		avtv = (Button) view.findViewById(R.id.avtv);
		channelup = (Button) view.findViewById(R.id.channelup);
		ok = (Button) view.findViewById(R.id.ok);
		volumedown = (Button) view.findViewById(R.id.volumedown);
		volumeup = (Button) view.findViewById(R.id.volumeup);
		channeldown = (Button) view.findViewById(R.id.channeldown);
		channelchange = (Button) view.findViewById(R.id.channelchange);
		menu = (Button) view.findViewById(R.id.menu);
		//按键数字
		btn0 = (Button) view.findViewById(R.id.btn0);
		btn1 = (Button) view.findViewById(R.id.btn1);
		btn2 = (Button) view.findViewById(R.id.btn2);
		btn3 = (Button) view.findViewById(R.id.btn3);
		btn4 = (Button) view.findViewById(R.id.btn4);
		btn5 = (Button) view.findViewById(R.id.btn5);
		btn6 = (Button) view.findViewById(R.id.btn6);
		btn7 = (Button) view.findViewById(R.id.btn7);
		btn8 = (Button) view.findViewById(R.id.btn8);
		btn9 = (Button) view.findViewById(R.id.btn9);
		offon.setOnClickListener(new OnClickListener(){

			@Override
			public void onClick(View v) {
				send("开关");
			}
		});
		mute.setOnClickListener(new OnClickListener(){

			@Override
			public void onClick(View v) {
				send("静音");
			}
		});
		
		avtv.setOnClickListener(new OnClickListener(){

			@Override
			public void onClick(View v) {
				send("avtv");
			}
		});
		
		channelup.setOnClickListener(new OnClickListener(){

			@Override
			public void onClick(View v) {
				send("频道-");
			}
		});
		ok.setOnClickListener(new OnClickListener(){

			@Override
			public void onClick(View v) {
				send("确定");
			}
		});
		volumedown.setOnClickListener(new OnClickListener(){

			@Override
			public void onClick(View v) {
				send("音量+");
			}
		});
		volumeup.setOnClickListener(new OnClickListener(){

			@Override
			public void onClick(View v) {
				send("音量-");
			}
		});
		channeldown.setOnClickListener(new OnClickListener(){

			@Override
			public void onClick(View v) {
				send("频道+");
			}
		});
		channelchange.setOnClickListener(new OnClickListener(){

			@Override
			public void onClick(View v) {
				send("--/-");
			}
		});
		menu.setOnClickListener(new OnClickListener(){

			@Override
			public void onClick(View v) {
				send("菜单");
			}
		});
		btn0.setOnClickListener(new OnClickListener(){

			@Override
			public void onClick(View v) {
				send("按键0");
			}
		});
		btn1.setOnClickListener(new OnClickListener(){

			@Override
			public void onClick(View v) {
				send("按键1");
			}
		});
		btn2.setOnClickListener(new OnClickListener(){

			@Override
			public void onClick(View v) {
				send("按键2");
			}
		});
		btn3.setOnClickListener(new OnClickListener(){

			@Override
			public void onClick(View v) {
				send("按键3");
			}
		});
		
		btn4.setOnClickListener(new OnClickListener(){

			@Override
			public void onClick(View v) {
				send("按键4");
			}
		});
		btn5.setOnClickListener(new OnClickListener(){

			@Override
			public void onClick(View v) {
				send("按键5");
			}
		});
		btn6.setOnClickListener(new OnClickListener(){

			@Override
			public void onClick(View v) {
				send("按键6");
			}
		});
		btn7.setOnClickListener(new OnClickListener(){

			@Override
			public void onClick(View v) {
				send("按键7");
			}
		});
		
		btn8.setOnClickListener(new OnClickListener(){

			@Override
			public void onClick(View v) {
				send("按键8");
			}
		});
		btn9.setOnClickListener(new OnClickListener(){

			@Override
			public void onClick(View v) {
				send("按键9");
			}
		});
	}
	

	/**
	 * Same pattern for the set-top-box layout, which has findtv and soundchannel in place of avtv
	 * and channelchange.
	 */
	private void delTvbox(View view) {
		offon = (Button) view.findViewById(R.id.offon);
		mute = (Button) view.findViewById(R.id.mute);
		findtv = (Button) view.findViewById(R.id.findtv);
		channelup = (Button) view.findViewById(R.id.channelup);
		ok = (Button) view.findViewById(R.id.ok);
		volumedown = (Button) view.findViewById(R.id.volumedown);
		volumeup = (Button) view.findViewById(R.id.volumeup);
		channeldown = (Button) view.findViewById(R.id.channeldown);
		soundchannel = (Button) view.findViewById(R.id.soundchannel);
		menu = (Button) view.findViewById(R.id.menu);
		//按键数字
		btn0 = (Button) view.findViewById(R.id.btn0);
		btn1 = (Button) view.findViewById(R.id.btn1);
		btn2 = (Button) view.findViewById(R.id.btn2);
		btn3 = (Button) view.findViewById(R.id.btn3);
		btn4 = (Button) view.findViewById(R.id.btn4);
		btn5 = (Button) view.findViewById(R.id.btn5);
		btn6 = (Button) view.findViewById(R.id.btn6);
		btn7 = (Button) view.findViewById(R.id.btn7);
		btn8 = (Button) view.findViewById(R.id.btn8);
		btn9 = (Button) view.findViewById(R.id.btn9);
		offon.setOnClickListener(new OnClickListener(){

			@Override
			public void onClick(View v) {
				send("开关");
			}
		});
		mute.setOnClickListener(new OnClickListener(){

			@Override
			public void onClick(View v) {
				send("静音");
			}
		});
		
		soundchannel.setOnClickListener(new OnClickListener(){

			@Override
			public void onClick(View v) {
				send("声道切换");
			}
		});
		
		channelup.setOnClickListener(new OnClickListener(){

			@Override
			public void onClick(View v) {
				send("频道-");
			}
		});
		ok.setOnClickListener(new OnClickListener(){

			@Override
			public void onClick(View v) {
				send("确定");
			}
		});
		volumedown.setOnClickListener(new OnClickListener(){

			@Override
			public void onClick(View v) {
				send("音量+");
			}
		});
		volumeup.setOnClickListener(new OnClickListener(){

			@Override
			public void onClick(View v) {
				send("音量-");
			}
		});
		channeldown.setOnClickListener(new OnClickListener(){

			@Override
			public void onClick(View v) {
				send("频道+");
			}
		});
		findtv.setOnClickListener(new OnClickListener(){

			@Override
			public void onClick(View v) {
				send("导视");
			}
		});
		menu.setOnClickListener(new OnClickListener(){

			@Override
			public void onClick(View v) {
				send("菜单");
			}
		});
		btn0.setOnClickListener(new OnClickListener(){

			@Override
			public void onClick(View v) {
				send("按键0");
			}
		});
		btn1.setOnClickListener(new OnClickListener(){

			@Override
			public void onClick(View v) {
				send("按键1");
			}
		});
		btn2.setOnClickListener(new OnClickListener(){

			@Override
			public void onClick(View v) {
				send("按键2");
			}
		});
		btn3.setOnClickListener(new OnClickListener(){

			@Override
			public void onClick(View v) {
				send("按键3");
			}
		});
		
		btn4.setOnClickListener(new OnClickListener(){

			@Override
			public void onClick(View v) {
				send("按键4");
			}
		});
		btn5.setOnClickListener(new OnClickListener(){

			@Override
			public void onClick(View v) {
				send("按键5");
			}
		});
		btn6.setOnClickListener(new OnClickListener(){

			@Override
			public void onClick(View v) {
				send("按键6");
			}
		});
		btn7.setOnClickListener(new OnClickListener(){

			@Override
			public void onClick(View v) {
				send("按键7");
			}
		});
		
		btn8.setOnClickListener(new OnClickListener(){

			@Override
			public void onClick(View v) {
				send("按键8");
			}
		});
		btn9.setOnClickListener(new OnClickListener(){

			@Override
			public void onClick(View v) {
				send("按键9");
			}
		});
	}
	
	/**
	 * Music layout, with no number keys. loop and random are looked up only here.
	 */
	private void delmusic(View view) {
		offon = (Button) view.findViewById(R.id.offon);
		mute = (Button) view.findViewById(R.id.mute);
		play = (Button) view.findViewById(R.id.play);
		paused = (Button) view.findViewById(R.id.paused);
		stop = (Button) view.findViewById(R.id.stop);
		musicdown = (Button) view.findViewById(R.id.musicdown);
		ok = (Button) view.findViewById(R.id.ok);
		volumedown = (Button) view.findViewById(R.id.volumedown);
		volumeup = (Button) view.findViewById(R.id.volumeup);
		musicup = (Button) view.findViewById(R.id.musicup);
		
		loop = (Button) view.findViewById(R.id.loop);
		random = (Button) view.findViewById(R.id.random);
		
		menu = (Button) view.findViewById(R.id.menu);
		offon.setOnClickListener(new OnClickListener(){

			@Override
			public void onClick(View v) {
				send("开关");
			}
		});
		mute.setOnClickListener(new OnClickListener(){

			@Override
			public void onClick(View v) {
				send("静音");
			}
		});
		
		play.setOnClickListener(new OnClickListener(){

			@Override
			public void onClick(View v) {
				send("播放");
			}
		});
		musicup.setOnClickListener(new OnClickListener(){

			@Override
			public void onClick(View v) {
				send("歌曲-");
			}
		});
		ok.setOnClickListener(new OnClickListener(){

			@Override
			public void onClick(View v) {
				send("确定");
			}
		});
		volumedown.setOnClickListener(new OnClickListener(){

			@Override
			public void onClick(View v) {
				send("音量+");
			}
		});
		volumeup.setOnClickListener(new OnClickListener(){

			@Override
			public void onClick(View v) {
				send("音量-");
			}
		});
		musicdown.setOnClickListener(new OnClickListener(){

			@Override
			public void onClick(View v) {
				send("歌曲+");
			}
		});
		paused.setOnClickListener(new OnClickListener(){

			@Override
			public void onClick(View v) {
				send("暂停");
			}
		});
		menu.setOnClickListener(new OnClickListener(){

			@Override
			public void onClick(View v) {
				send("菜单");
			}
		});
		stop.setOnClickListener(new OnClickListener(){

			@Override
			public void onClick(View v) {
				send("停止");
			}
		});
		loop.setOnClickListener(new OnClickListener(){

			@Override
			public void onClick(View v) {
				send("循环播放");
			}
		});
		random.setOnClickListener(new OnClickListener(){

			@Override
			public void onClick(View v) {
				send("随机播放");
			}
		});
	}
	
	/**
	 * The DVD layout reuses the musicup and musicdown fields for its playup and playdown buttons,
	 * each bound to its own command name.
	 */
	private void deldvd(View view) {
		openclose = (Button) view.findViewById(R.id.openclose);
		offon = (Button) view.findViewById(R.id.offon);
		mute = (Button) view.findViewById(R.id.mute);
		play = (Button) view.findViewById(R.id.play);
		paused = (Button) view.findViewById(R.id.paused);
		stop = (Button) view.findViewById(R.id.stop);
		musicdown = (Button) view.findViewById(R.id.playdown);
		ok = (Button) view.findViewById(R.id.ok);
		volumedown = (Button) view.findViewById(R.id.volumedown);
		volumeup = (Button) view.findViewById(R.id.volumeup);
		musicup = (Button) view.findViewById(R.id.playup);
		menu = (Button) view.findViewById(R.id.menu);
		soundchannel = (Button) view.findViewById(R.id.soundchannel);
		
		offon.setOnClickListener(new OnClickListener(){

			@Override
			public void onClick(View v) {
				send("开关");
			}
		});
		openclose.setOnClickListener(new OnClickListener(){

			@Override
			public void onClick(View v) {
				send("开仓/关仓");
			}
		});
		
		soundchannel.setOnClickListener(new OnClickListener(){

			@Override
			public void onClick(View v) {
				send("声道切换");
			}
		});
		mute.setOnClickListener(new OnClickListener(){

			@Override
			public void onClick(View v) {
				send("静音");
			}
		});
		
		play.setOnClickListener(new OnClickListener(){

			@Override
			public void onClick(View v) {
				send("播放");
			}
		});
		musicup.setOnClickListener(new OnClickListener(){

			@Override
			public void onClick(View v) {
				send("快退");
			}
		});
		ok.setOnClickListener(new OnClickListener(){

			@Override
			public void onClick(View v) {
				send("确定");
			}
		});
		volumedown.setOnClickListener(new OnClickListener(){

			@Override
			public void onClick(View v) {
				send("音量+");
			}
		});
		volumeup.setOnClickListener(new OnClickListener(){

			@Override
			public void onClick(View v) {
				send("音量-");
			}
		});
		musicdown.setOnClickListener(new OnClickListener(){

			@Override
			public void onClick(View v) {
				send("快进");
			}
		});
		paused.setOnClickListener(new OnClickListener(){

			@Override
			public void onClick(View v) {
				send("暂停");
			}
		});
		menu.setOnClickListener(new OnClickListener(){

			@Override
			public void onClick(View v) {
				send("菜单");
			}
		});
		stop.setOnClickListener(new OnClickListener(){

			@Override
			public void onClick(View v) {
				send("停止");
			}
		});
	}
	
	/**
	 * Layout for model 105 and unknown models: power, direction pad, menu and number keys.
	 */
	private void delother(View view) {
		offon = (Button) view.findViewById(R.id.offon);
		up = (Button) view.findViewById(R.id.up);
		ok = (Button) view.findViewById(R.id.ok);
		left = (Button) view.findViewById(R.id.left);
		right = (Button) view.findViewById(R.id.right);
		down = (Button) view.findViewById(R.id.down);
		menu = (Button) view.findViewById(R.id.menu);
		
		//按键数字
		btn0 = (Button) view.findViewById(R.id.btn0);
		btn1 = (Button) view.findViewById(R.id.btn1);
		btn2 = (Button) view.findViewById(R.id.btn2);
		btn3 = (Button) view.findViewById(R.id.btn3);
		btn4 = (Button) view.findViewById(R.id.btn4);
		btn5 = (Button) view.findViewById(R.id.btn5);
		btn6 = (Button) view.findViewById(R.id.btn6);
		btn7 = (Button) view.findViewById(R.id.btn7);
		btn8 = (Button) view.findViewById(R.id.btn8);
		btn9 = (Button) view.findViewById(R.id.btn9);
		offon.setOnClickListener(new OnClickListener(){

			@Override
			public void onClick(View v) {
				send("开关");
			}
		});
		
		up.setOnClickListener(new OnClickListener(){

			@Override
			public void onClick(View v) {
				send("上");
			}
		});
		
		ok.setOnClickListener(new OnClickListener(){

			@Override
			public void onClick(View v) {
				send("确定");
			}
		});
		
		down.setOnClickListener(new OnClickListener(){

			@Override
			public void onClick(View v) {
				send("下");
			}
		});
		
		left.setOnClickListener(new OnClickListener(){

			@Override
			public void onClick(View v) {
				send("左");
			}
		});
		
		right.setOnClickListener(new OnClickListener(){

			@Override
			public void onClick(View v) {
				send("右");
			}
		});
		
		menu.setOnClickListener(new OnClickListener(){

			@Override
			public void onClick(View v) {
				send("菜单");
			}
		});
		
		btn0.setOnClickListener(new OnClickListener(){

			@Override
			public void onClick(View v) {
				send("按键0");
			}
		});
		btn1.setOnClickListener(new OnClickListener(){

			@Override
			public void onClick(View v) {
				send("按键1");
			}
		});
		btn2.setOnClickListener(new OnClickListener(){

			@Override
			public void onClick(View v) {
				send("按键2");
			}
		});
		btn3.setOnClickListener(new OnClickListener(){

			@Override
			public void onClick(View v) {
				send("按键3");
			}
		});
		
		btn4.setOnClickListener(new OnClickListener(){

			@Override
			public void onClick(View v) {
				send("按键4");
			}
		});
		btn5.setOnClickListener(new OnClickListener(){

			@Override
			public void onClick(View v) {
				send("按键5");
			}
		});
		btn6.setOnClickListener(new OnClickListener(){

			@Override
			public void onClick(View v) {
				send("按键6");
			}
		});
		btn7.setOnClickListener(new OnClickListener(){

			@Override
			public void onClick(View v) {
				send("按键7");
			}
		});
		
		btn8.setOnClickListener(new OnClickListener(){

			@Override
			public void onClick(View v) {
				send("按键8");
			}
		});
		btn9.setOnClickListener(new OnClickListener(){

			@Override
			public void onClick(View v) {
				send("按键9");
			}
		});
	}
    /**
	 * 更新设备列表
	 */
	private void initData() {
		// The flag is cleared before rebuilding, so the refresh runs once each time it is set
		// elsewhere. It stays cleared even when no widgets come back.
		if (HoneyTag.flushData[3]) {
			HoneyTag.flushData[3] = false;

			// The adapter is notified at once, so the popup never shows rows for entries already
			// removed.
			datas.clear();
			mAreaAdapter.notifyDataSetChanged();

			ArrayList<HoneyWidget> widgets = HoneyHost.getWidgets();
			// A null or empty widget list ends the refresh with datas left cleared.
			if (widgets == null || widgets.isEmpty()) {
				return;
			}

			int id;
			int type;
			HoneyWidget widget;
			Vector<Integer> addedIds = new Vector<Integer>();
			int size = widgets.size();
			for (int i = 0; i < size; i++) {
				widget = widgets.get(i);
				type = widget.getType();
				// Only type-13 widgets are kept, and addedIds drops repeated ids. For example, ids
				// 4, 9, 4 yield two entries, 4 and 9, in first-seen order.
				switch (type) {
				case 13:
					id = widget.getId();
					if (!addedIds.contains(id)) {
						addedIds.add(id);
						datas.add(widget);
					}
					break;
				}
			}
			
			if (datas == null || datas.isEmpty()) {
				return;
			}
			
			//初始化意图
			int length = datas.size();
			// The child screen is chosen by substring of the name, checked in this order: 电视, 音响,
			// DVD, 机顶盒, otherwise the generic screen. A name containing both 电视 and 机顶盒 goes to
			// the TV screen. Each intent carries the widget id as extra "id". mIntentMap is not
			// cleared, so a refresh overwrites entries by id.
			for (int i = 0; i < length; i++) {
				HoneyWidget item = datas.get(i);
				if(item.getName().indexOf("电视")!=-1){
					Intent intent = new Intent();
					intent.putExtra("id", item.getId());
					intent.setClass(this, YingYinTVActivity.class);
					mIntentMap.put(item.getId(), intent);
				}else if(item.getName().indexOf("音响")!=-1){
					Intent intent = new Intent();
					intent.putExtra("id", item.getId());
					intent.setClass(this, YingYinAudioActivity.class);
					mIntentMap.put(item.getId(), intent);
				}else if(item.getName().indexOf("DVD")!=-1){
					Intent intent = new Intent();
					intent.putExtra("id", item.getId());
					intent.setClass(this, YingYinDVDActivity.class);
					mIntentMap.put(item.getId(), intent);
				}else if(item.getName().indexOf("机顶盒")!=-1){
					Intent intent = new Intent();
					intent.putExtra("id", item.getId());
					intent.setClass(this, YingYinTVBoxActivity.class);
					mIntentMap.put(item.getId(), intent);
				}else{
					Intent intent = new Intent();
					intent.putExtra("id", item.getId());
					intent.setClass(this, YingYinOtherActivity.class);
					mIntentMap.put(item.getId(), intent);
				}
			}

			// A second notify after filling makes the popup show the rebuilt list.
			mAreaAdapter.notifyDataSetChanged();
		}
	}
	
	/**
	 * Empty callback required by ItachHandler; this activity ignores replies from the device.
	 */
	@Override
	public void onItachReturnData(int tag,String result){
	}
	/**
	 * 打开子窗口
	 * 
	 * @param device
	 *            要显示的设备
	 */
	private void startChildActivity(HoneyWidget device) {
		// The widget name is the id given to LocalActivityManager, and the decor view of the
		// returned window is what mContent displays.
		int index = device.getId();
		String name = device.getName();
		// 子窗体的intent
		Intent intent = mIntentMap.get(index);

		// 开启子窗体
		View mView = mLocalActivityManager.startActivity(name, intent).getDecorView();

		// 切换当前界面
		int location = mContent.indexOfChild(mView);
		// A view not yet in mContent is appended and shown: with 2 children it is added at index 2
		// and displayed. A view already present is just shown by its index.
		if (location == -1) {
			int count = mContent.getChildCount();
			mContent.addView(mView, count);
			mContent.setDisplayedChild(count);
		} else {
			mContent.setDisplayedChild(location);
		}
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// The row object is the HoneyWidget from datas, so its id selects the Intent built in
		// initData.
		HoneyWidget device = (HoneyWidget) parent.getItemAtPosition(position);
		tvDevice.setText(device.getName());
		mPopupWidow.dismiss();

		Toast.makeText(this, device.getId() + "/" + device.getName(), Toast.LENGTH_SHORT).show();

		startChildActivity(device);
	}

	@Override
	public void onClick(View v) {
		// Dispatches by view id: back, the device picker, settings and the two matrix power
		// commands.
		switch(v.getId()){
		case R.id.backfront:
			finish();
			break;
		case R.id.btnDevice:
		// The button and the label open the same popup, and a tap while it is showing does nothing
		// here.
		case R.id.tvDevice:
			if(mPopupWidow!=null){
				boolean res = mPopupWidow.isShowing();
				if(!res){
					// The popup opens to the right of btnDevice. The x offset is the button's
					// width plus 5, so a 90 px button gives 95 px, and y uses yoffset.
					int xoffset = this.btnDevice.getWidth() + 5;
					mPopupWidow.showAsDropDown(this.btnDevice, xoffset, yoffset);
				}
			}
			break;

		case R.id.sysbtn:
			Intent intent1= new Intent(this,SheZhiActivity.class);
			startActivity(intent1);
			break;
		//关闭矩阵
		case R.id.btnjzclose:
			Log.i("yingyin", "关闭矩阵");
			// Needs the bsmuitudp created in onResume. The fixed close and open strings are sent
			// unchanged.
			bsmuitudp.sendCmd(jzclosecmd);
			break;
		//打开矩阵
		case R.id.btnjzopen:
			Log.i("yingyin", "打开矩阵");
			bsmuitudp.sendCmd(jzopencmd);
			break;
		default:
			break;
		}
	}
	

	@Override
	public void onCheckedChanged(RadioGroup group, int checkedId) {
		// One switch serves the tab group and the four matrix groups because their button ids
		// differ. Tab ids show one pane and hide the other two. in1_1 to in4_4 log and then send
		// the matching jzinX_Ycmd string, where X is the first digit and Y the second.
		switch (checkedId) {
		case R.id.rbhoney:
			otherl.setVisibility(View.GONE);
			hnrl.setVisibility(View.VISIBLE);
			juzhenrl.setVisibility(View.GONE);
			break;
		case R.id.rbOther:
			otherl.setVisibility(View.VISIBLE);
			hnrl.setVisibility(View.GONE);
			juzhenrl.setVisibility(View.GONE);
			break;
		case R.id.rbJuzhen:
			otherl.setVisibility(View.GONE);
			hnrl.setVisibility(View.GONE);
			juzhenrl.setVisibility(View.VISIBLE);
			break;
			
		case R.id.in1_1:
			Log.i("yingyin", "1选输入1");
			bsmuitudp.sendCmd(jzin1_1cmd);
			break;
		case R.id.in1_2:
			Log.i("yingyin", "1选输入2");
			bsmuitudp.sendCmd(jzin1_2cmd);
			break;	
			
		case R.id.in1_3:
			Log.i("yingyin", "1选输入3");
			bsmuitudp.sendCmd(jzin1_3cmd);
			break;
			
		case R.id.in1_4:	
			Log.i("yingyin", "1选输入4");
			bsmuitudp.sendCmd(jzin1_4cmd);
			break;	
		case R.id.in2_1:
			Log.i("yingyin", "2选输入1");
			bsmuitudp.sendCmd(jzin2_1cmd);
			break;
		case R.id.in2_2:
			Log.i("yingyin", "2选输入2");
			bsmuitudp.sendCmd(jzin2_2cmd);
			break;
		case R.id.in2_3:	
			Log.i("yingyin", "2选输入3");
			bsmuitudp.sendCmd(jzin2_3cmd);
			break;
		case R.id.in2_4:	
			Log.i("yingyin", "2选输入4");
			bsmuitudp.sendCmd(jzin2_4cmd);
			break;
		case R.id.in3_1:	
			Log.i("yingyin", "3选输入1");
			bsmuitudp.sendCmd(jzin3_1cmd);
			break;
		case R.id.in3_2:
			Log.i("yingyin", "3选输入2");
			bsmuitudp.sendCmd(jzin3_2cmd);
			break;
		case R.id.in3_3:
			Log.i("yingyin", "3选输入3");
			bsmuitudp.sendCmd(jzin3_3cmd);
			break;
		case R.id.in3_4:	
			Log.i("yingyin", "3选输入4");
			bsmuitudp.sendCmd(jzin3_4cmd);
			break;
			
		case R.id.in4_1:
			Log.i("yingyin", "4选输入1");
			bsmuitudp.sendCmd(jzin4_1cmd);
			break;
		case R.id.in4_2:	
			Log.i("yingyin", "4选输入2");
			bsmuitudp.sendCmd(jzin4_2cmd);
			break;
		case R.id.in4_3:
			Log.i("yingyin", "4选输入3");
			bsmuitudp.sendCmd(jzin4_3cmd);
			break;	
		case R.id.in4_4:
			Log.i("yingyin", "4选输入4");
			bsmuitudp.sendCmd(jzin4_4cmd);
			break;
		default:
			break;
		}
	}

	/**
	 * Empty GMulticastHandler callback; replies from the matrix helper are ignored here.
	 */
	@Override
	public void onGMulticastReturnData(String hostip, String result) {
	}
}
