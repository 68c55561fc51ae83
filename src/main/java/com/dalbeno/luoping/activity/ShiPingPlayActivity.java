/*
 * Plays a live camera stream: it picks a camera from the intent extras or the stored camera list,
 * opens an SHVideoMonitor and passes each audio and video frame into an AVPlaySDK play handle
 * drawn on a GL surface. The frame callback also posts messages to mHandler, which show
 * resolution, fps, total traffic and a 3-second speed, and it uses I-frames for the thumbnail,
 * screenshots and the recording cover image, while the MP4 encoder is guarded by a lock. onResume
 * builds the monitor and play handle and starts the monitor in a background task; onPause tears
 * them down through stopMonitorTask2. Broadcasts rebuild the pipeline after a reconnect or switch
 * it to another camera, and popups cover sharpness, pan-tilt control, dialing and extra actions.
 */
package com.dalbeno.luoping.activity;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.FragmentActivity;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.SurfaceView;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.ViewGroup.LayoutParams;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.com.dalbeno.smartcloud.R;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.torvato.foundation.media.LPMP4Encoder;
import com.torvato.foundation.shdt.IMonitorListener;
import com.torvato.foundation.shdt.SHAudioFrameInfo;
import com.torvato.foundation.shdt.SHPTZCommand;
import com.torvato.foundation.shdt.SHVideoFrameInfo;
import com.torvato.foundation.shdt.SHVideoMonitor;
import com.mm.android.avplaysdk.AVPlaySDK;
import com.mm.android.avplaysdk.IPlayHandle;
import com.mm.android.avplaysdk.IPlayListener;
import com.mm.android.avplaysdk.IViewListener;
import com.mm.android.avplaysdk.decoder.Decoder;
import com.mm.android.avplaysdk.param.AVAudioFrameInfo;
import com.mm.android.avplaysdk.param.AVFrameInfo;
import com.mm.android.avplaysdk.param.AVVideoFrameInfo;
import com.mm.android.avplaysdk.render.BasicGLSurfaceView;
import com.dalbeno.luoping.AddNumberDialogFragment;
import com.dalbeno.luoping.Globals;
import com.dalbeno.luoping.UiCommon;
import com.dalbeno.luoping.bean.Camera;
import com.dalbeno.luoping.bean.ConfigObj;
import com.dalbeno.luoping.util.DipToPx;
import com.dalbeno.luoping.util.LoadingDialog;
import com.dalbeno.luoping.view.CustomDigitalClock;

import eu.inmite.android.lib.dialogs.ISimpleDialogListener;

import java.io.File;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;
import java.util.concurrent.locks.Lock;
import java.util.concurrent.locks.ReentrantLock;

/**
 * Acts as its own click listener for both the activity views and every popup view, as the view
 * listener for the GL surface, and as the listener for the add-number dialog.
 */
public class ShiPingPlayActivity extends FragmentActivity implements OnClickListener, IViewListener,ISimpleDialogListener{
	/**
	 * True while an MP4 recording is open; set only after the encoder exists and cleared before
	 * the file is closed, so the frame callback never writes to a missing or closed encoder.
	 */
	private boolean vedio;
    /**
     * Running total of video bytes received, added to in message 2 on the main thread and read by
     * the speed thread in onResume.
     */
    private int current_flow = 0;
    /**
     * Value of current_flow at the previous 3-second tick; second3 is the difference, e.g. 600000
     * then 900000 gives second3 = 300000.
     */
    private int before_3second = 0;
    private int second3 = 0;
    private TextView resolution_ratio, frame_rate, flow, speed;
    private LinearLayout ll1, ll2;
    private RelativeLayout shipin_play_layout,shipin_play_relative;
    private RelativeLayout include2;
    private LinearLayout llBottom;
    /**
     * Loop condition of the speed thread; set true in onResume and false in onPause, which ends
     * that thread within one 3-second sleep.
     */
    private boolean current_speed = true;
    
    /**
     * Each popup is inflated once, on first use, and then reused.
     */
    private PopupWindow yuntai_control_popup,more_popup,choose_a_number,sharpness_pop;
    private SharedPreferences SP;
    private TextView tvTitle;
    
    private DecimalFormat decimalFormat;
    private String cameraStr,objectStr,uuid;
    private ImageView btn_capture, btn_tel, btn_more, btn_video,btn_sharpness;
    /**
     * One shared pan-tilt command object; its speed is set once in onCreate and its command field
     * is overwritten by each YuntaiTask.
     */
    private SHPTZCommand shptz_command;
    private Camera mCamera = null;
    private SHVideoMonitor mVideoMonitor = null;
    private IMonitorListener mMonitorListener = null;
    private Decoder mDecoder;
    private IPlayListener mPlayListener = null;
    private IPlayHandle mPlayHandle;
    private BasicGLSurfaceView mSurfaceView;
    private String TAG = "ShiPingPlayActivity";
    /**
     * A single frame descriptor reused for every audio and video frame; playSound and playVideo
     * overwrite its fields before each inputFrame call, and nSequence counts video frames only.
     */
    private AVFrameInfo mVideoInfo = null;
    /**
     * True until the first I-frame with a valid size arrives; that frame triggers the layout
     * message and the camera thumbnail. It is not reset on resume.
     */
    private boolean ok = true;
    private ArrayList<String> number_list = null;
    /**
     * btnflag1 is true when not recording; btnflag2 is true while sound is off.
     */
    private boolean btnflag1 = true;
    private boolean btnflag2 = true;
    /**
     * Set by the screenshot menu item; the next I-frame clears it and saves a photo.
     */
    private boolean photo =false;
    private boolean shiping = true;
    /**
     * Toggled by each 3001 message to show or hide ivYuan.
     */
    private boolean flag = false;
    private boolean show_gridview = false;
    /**
     * Quality level passed to setMonitorQuality and startMonitor; the sharpness handlers map 0, 1
     * and 2 to the HD, standard and smooth toasts. startMonitorTask2 may lower it to the level
     * that actually started.
     */
    private int mtime = 2;
    private Intent intent;
    
    /**
     * Filled from message 1 with the size of the first valid I-frame.
     */
    private int height = 1;
    private int width = 1;
    
    private String fileName = "";
    private String baseName = "";
    
    /**
     * Intent mode: 1 means a Camera JSON extra, 2 means a uuid to look up in the stored list;
     * stays 1 when there are no extras.
     */
    private int id=1;
    private SharedPreferences.Editor editor;
    
    private String baseImageName = "";
    private String imageVideoName = "";
    /**
     * True at the start of each recording, so that the first I-frame recorded is also saved as the
     * cover image under imageVideoName.
     */
    private boolean isFirstRecode = true;
    private LinearLayout llDigtal;
    private CustomDigitalClock digitalClock;
    private ImageView ivYuan;
    /**
     * Serialises writeH264Data in the frame callback with closeFile in stopRecord.
     */
    private Lock lock;
   //视频录制
    private LPMP4Encoder MP4encoder;
    /**
     * Runs ExitTimerTask to reopen the pan-tilt gate after a command.
     */
    private Timer timer =null;
    private ExitTimerTask exitTimerTask = null;
    /**
     * Pan-tilt gate: commands are sent only while it is true, and it stays false for 500 ms after
     * each command.
     */
    private boolean turn_order = true;
    /**
     * The one progress dialog shared by the start and stop tasks; each task dismisses any existing
     * dialog before it shows its own.
     */
    private ProgressDialog pdDialog = null;
    private boolean ishorizontal = false;
    /**
     * False until a frame with a valid size arrives; a device broadcast with any state other than
     * 2 resets it and disables the buttons again.
     */
    private boolean enableButton = false;
    private BroadcastReceiver deviceBroadcastReceiver;
	/**
	 * Camera uuid taken from the switch broadcast, used by stopMonitorTask3 to pick the next
	 * camera.
	 */
	private String baojing_uuid;
	private ArrayList<ConfigObj> baseList;
	private ArrayList<ConfigObj> objectList;
	private BroadcastReceiver uiCommonBroadcastReceiver;
	private TextView high,normal,low;
    private LinearLayout grid_ll_show;
    
	//主线程Handler
	public Handler mHandler = new Handler() {

		// Runs on the main thread, so the monitor callback and the speed thread send messages here
		// instead of touching views directly.
		public void handleMessage(android.os.Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case 1:
				// Message 1 carries the first I-frame's height and width, then applies the layout
				// for the current orientation so the stats rows appear in portrait.
				height = msg.arg1;
				width = msg.arg2;
				Configuration config = getResources().getConfiguration();
				doChanged(config);
				break;
				
			case 2:
				// Message 2 is sent for every video frame; arg1 is the frame's byte count and is
				// added to the running total.
				int getData = msg.arg1;
				SHVideoFrameInfo videoFrameInfo = (SHVideoFrameInfo) msg.obj;
				resolution_ratio.setText(videoFrameInfo.width+"x"+videoFrameInfo.height);
				frame_rate.setText(videoFrameInfo.rate+"fps");
				current_flow += getData;
				break;
			case 3:
	    		// Converts total bytes to megabytes with two decimals, e.g. 5242880 bytes shows
	    		// "5.00M".
	    		float flowfloat = (float)(current_flow/1024./1024.);
				String flowstr = decimalFormat.format(flowfloat);//format 返回的是字符串
				flow.setText(flowstr + "M");
				
				// Bytes from the last 3-second window, averaged per second in KB, e.g. 300000
				// gives 97.66KB/s.
				float speedfloat = (float)((second3/1024.)/3.);
				String speedstr = decimalFormat.format(speedfloat);
				speed.setText(speedstr+"KB/s");
			break;
			case 5:
				// Message 5 arrives with every valid frame; the flag makes sure the buttons are
				// enabled only once until a disconnect resets it.
				if(!enableButton){
					enableButton = true;
					enableButton(enableButton);
				}
				break;
			case 3001:
				showShiPingCircle(flag);
				flag = !flag;
				break;
			default:
				break;
			}
		    super.handleMessage(msg);
		}
	};
    

    @SuppressWarnings("unchecked")
	@Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Keeps the screen on while the stream is on screen.
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON,WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        setContentView(R.layout.shiping_play);
        
        SP = getSharedPreferences("Global", Context.MODE_PRIVATE);
    	// JSON list of cameras, reused later for the id 2 lookup, the thumbnail update and camera
    	// switching.
    	cameraStr = SP.getString("CameraList2", "");
    	objectStr = SP.getString("ObjectList", "");
    	
        number_list = new ArrayList<String>();
        decimalFormat = new DecimalFormat("0.00");
        shptz_command = new SHPTZCommand();
        shptz_command.speed = 99;
        timer = new Timer();
        lock = new ReentrantLock();//实例化锁
        
        Bundle bundle = getIntent().getExtras();
        Gson gson = new Gson();
        mCamera = new Camera();
        if(bundle!=null){
	        id = bundle.getInt("id");
	        // Mode 1: the whole Camera is passed as JSON in the extras.
	        if(id==1){
	        	mCamera = gson.fromJson(bundle.getString("Camera"), Camera.class);
	        	uuid = mCamera.getUuid();
	        }
	        else if(id==2){
	        	uuid = bundle.getString("uuid");
	        	Log.i("shipintest", "uuid:"+uuid);
	        	Log.i("shipintest", "cameraStr:"+cameraStr);
	        	if(!"".equals(cameraStr)){
	        		ArrayList<Camera> dataList  = (ArrayList<Camera>) new Gson().fromJson(cameraStr, new TypeToken<List<Camera>>() {}.getType());
	                if(dataList!=null){
	                	for(int i=0;i<dataList.size();i++){
	                		if(uuid.equals(dataList.get(i).getUuid())){
	                			mCamera = dataList.get(i);
	                		}
	                	}
	                }
	        	}
	        }
        }
        
        initView();

    }
    
    /**
     * Returns the uuid resolved in onCreate; a later camera switch does not change it.
     */
    public String getUuid() {
		return uuid;
	}
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean flag = false;
		if(keyCode == KeyEvent.KEYCODE_BACK){					
			if(mCamera.getUuid()!=null && mCamera.getUuid().length() > 0){
				new stopMonitorTask2().execute(true);//结束按原路返回时
			}else{
				finish();
			}
			return flag;
		} else {
			return super.onKeyDown(keyCode, event);
		}
	}
	
    @Override
	protected void onStart() {
    	IntentFilter filter = new IntentFilter();
        filter.addAction("com.torvato.smarthome.listener.onConnectState");
        registerReceiver(deviceBroadcastReceiver, filter);
        IntentFilter filter_uicommon = new IntentFilter();
        filter_uicommon.addAction("SendBroadcastToShiPingPlayActivity");
        registerReceiver(uiCommonBroadcastReceiver, filter_uicommon);

		super.onStart();
	}

	@Override
    protected void onResume() {
		Log.i("shipintest", "ShiPing:"+mCamera.getUuid());
		if(mCamera.getUuid()!=null && mCamera.getUuid().length() > 0){
        	mVideoInfo = new AVFrameInfo();
            mVideoInfo.nSequence = 0;
	        mVideoInfo.videoFrameInfo = new AVVideoFrameInfo();
	        mVideoInfo.audioFrameInfo = new AVAudioFrameInfo();
        	initVideo(mCamera.getUuid());
        	startVideoPlay();
        	new startMonitorTask2().execute();
        	current_speed = true;
        	// Speed thread: every 3 seconds it takes the byte delta since the last tick and asks
        	// the handler to redraw traffic and speed.
        	new Thread(new Runnable() {

                @Override
                public void run() {
                    while (current_speed) {
                        second3 = current_flow - before_3second;
                        before_3second = current_flow;
                        Message refresh = mHandler.obtainMessage();
                        refresh.what = 3;
                        mHandler.sendMessage(refresh);
                        try {
                            Thread.sleep(3000);
                        } catch (InterruptedException e) {
                            e.printStackTrace();
                        }
                    }
                }
            }).start();
        }else{
        	Toast.makeText(ShiPingPlayActivity.this, getString(R.string.no_camera_available), Toast.LENGTH_SHORT).show();
        }
		
		super.onResume();
	}

	@Override
	protected void onPause() {
		if(!btnflag1){
			stopRecord();
		}
		current_speed = false;
		if(mCamera.getUuid()!=null && mCamera.getUuid().length() > 0)
			new stopMonitorTask2().execute(false);//结束在其他的Activity跳转
		
		super.onPause();
	}

	@Override
	protected void onStop() {
		
		unregisterReceiver(deviceBroadcastReceiver);
		unregisterReceiver(uiCommonBroadcastReceiver);
		
		super.onStop();
	}
	@Override
	protected void onDestroy() {
		
		super.onDestroy();
	}

    /**
     * Binds views and listeners, disables the control buttons until the first valid frame, and
     * creates the two broadcast receivers.
     */
    private void initView() {
    	
    	tvTitle = (TextView)findViewById(R.id.base_title_text);
    	tvTitle.setText(R.string.video);
    	
    	// The title defaults to the video label and is replaced by the camera description when
    	// there is one.
    	if(mCamera.getDescription()!=null)
    	tvTitle.setText(mCamera.getDescription().toString());
    	
	   	resolution_ratio = (TextView) findViewById(R.id.shipin_play_resolution_ratio);
	   	frame_rate = (TextView) findViewById(R.id.shipin_play_frame_rate);
	   	flow = (TextView) findViewById(R.id.shipin_play_flow);
	   	speed = (TextView) findViewById(R.id.shipin_play_speed);
	    ll1 = (LinearLayout) findViewById(R.id.shipin_play_linear1);
	    ll2 = (LinearLayout) findViewById(R.id.shipin_play_linear2);
	    
	    shipin_play_layout =(RelativeLayout) findViewById(R.id.shiping_play_layout);
	    findViewById(R.id.base_img_back).setOnClickListener(this);
	    findViewById(R.id.base_img_layout).setOnClickListener(this);
	    
	    shipin_play_relative = (RelativeLayout) findViewById(R.id.shipin_play_relative);
	    shipin_play_relative.setOnClickListener(this);
	    
	    btn_capture = (ImageView) findViewById(R.id.btn_shiping3);
	    btn_capture.setOnClickListener(this);
	    btn_tel = (ImageView) findViewById(R.id.btn_shiping4);
	    btn_tel.setOnClickListener(this);
	    btn_video = (ImageView) findViewById(R.id.btn_shiping2);
	    
	    llDigtal = (LinearLayout) findViewById(R.id.llDigtal);
	    digitalClock = (CustomDigitalClock) findViewById(R.id.digitalClock);
	    ivYuan = (ImageView) findViewById(R.id.ivYuan);
	    
	    btn_video.setOnClickListener(this);
	    btn_more = (ImageView) findViewById(R.id.btn_shipin5);
	    btn_more.setOnClickListener(this);
	    btn_sharpness = (ImageView)findViewById(R.id.btn_shiping1);
	    btn_sharpness.setOnClickListener(this);
	    
	    include2 = (RelativeLayout) findViewById(R.id.include2);
	    llBottom =(LinearLayout) findViewById(R.id.llBottom);
	    mSurfaceView = (BasicGLSurfaceView) findViewById(R.id.vvPlay);
	    mSurfaceView.init(ShiPingPlayActivity.this);
	    mSurfaceView.setBackgroundResource(0);
	    enableButton(enableButton);
	    
	    // On state 2 the whole pipeline is rebuilt: the old monitor is stopped and destroyed, the
	    // stream is closed, and a new monitor, play handle and start task are created; any other
	    // state only disables the buttons.
	    deviceBroadcastReceiver = new BroadcastReceiver(){
			@Override
			public void onReceive(Context context, Intent intent) {
				int state = intent.getIntExtra("state", -1);
				if(state == 2){
					if(mVideoMonitor != null){
						mVideoMonitor.stopMonitor();
						mVideoMonitor.destroy();
					}
					if (mPlayHandle != null) {
						AVPlaySDK.stop(mPlayHandle);
						AVPlaySDK.closeStream(mPlayHandle);
						mPlayHandle = null;
					}
					initVideo(mCamera.getUuid());
		        	startVideoPlay();
		        	new startMonitorTask2().execute();
				}else{
					enableButton = false;
					enableButton(enableButton);
				}
			}
        };
        
        // Switches to the camera named in the broadcast when it differs from the one playing;
        // stopMonitorTask3 tears down the current stream and starts the new one.
        uiCommonBroadcastReceiver = new BroadcastReceiver(){
			@Override
			public void onReceive(Context context, Intent intent) {
				baojing_uuid = intent.getStringExtra("uuid");
				if(mCamera.getUuid()!=null && mCamera.getUuid().length() > 0){
					if(!baojing_uuid.equals(mCamera.getUuid())){
						new stopMonitorTask3().execute(true);
					}
				}
			}
        
        };
	    
    }
    
    /**
     * Enables or disables the five bottom buttons together, looked up by id.
     */
    private void enableButton(boolean flag){
    	findViewById(R.id.btn_shiping1).setEnabled(flag);
		findViewById(R.id.btn_shiping2).setEnabled(flag);
		findViewById(R.id.btn_shiping3).setEnabled(flag);
		findViewById(R.id.btn_shiping4).setEnabled(flag);
		findViewById(R.id.btn_shipin5).setEnabled(flag);
    }
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
        case R.id.base_img_layout:
        case R.id.base_img_back:
        	// The title-bar back area behaves like the back key.
        	if(mCamera.getUuid()!=null && mCamera.getUuid().length() > 0){
				new stopMonitorTask2().execute(true);//结束返回上级目录时
			}else{
				finish();
			}
            break;
        case R.id.btn_shiping1:
			showPopupWindowSharpness();
			break;
        case R.id.btn_shiping2:
        	// Sound on opens the monitor's sound and then the player's audio; sound off closes
        	// them in the reverse order.
        	if(btnflag2){
	        	btn_video.setImageDrawable(getResources().getDrawable(R.drawable.shiping_bottom_btn62));
				btnflag2 = false;
				mVideoMonitor.openMonitorSound();
				AVPlaySDK.openAudio(mPlayHandle);
        	}else{
        		btn_video.setImageDrawable(getResources().getDrawable(R.drawable.shiping_bottom_btn61));
				btnflag2 = true;
				AVPlaySDK.closeAudio(mPlayHandle);
				mVideoMonitor.closeMonitorSound();
        	}
			break;
        case R.id.btn_shiping3:
        	// Start recording: the user's VIDEO and IMAGE folders use the global user name, or the
        	// stored one when it is empty.
        	if(btnflag1){
        		//录像视屏保存地址
	        	if(Globals.USERNAME != null && Globals.USERNAME.length() != 0){
	        		baseName = UiCommon.INSTANCE.DEFAULT_DATA_USER_BASEPATH + Globals.USERNAME+File.separator+ "VIDEO";
	        		baseImageName = UiCommon.INSTANCE.DEFAULT_DATA_USER_BASEPATH + Globals.USERNAME+File.separator+ "IMAGE";
	        	}else{
	        		baseName = UiCommon.INSTANCE.DEFAULT_DATA_USER_BASEPATH +SP.getString("UserName", "") +File.separator+ "VIDEO";
	        		baseImageName = UiCommon.INSTANCE.DEFAULT_DATA_USER_BASEPATH + SP.getString("UserName", "") +File.separator+ "IMAGE";
	        	}
				
				File file = new File(baseName);
		        if (!file.exists()) {
		            file.mkdirs();
		        }
		        
		        File file1 = new File(baseImageName);
		        if(!file1.exists()){
		        	file1.mkdirs();
		        }
		        //根据（摄像头uuid+系统时间）生成唯一标识,给图片和视频重命名
				fileName = UiCommon.INSTANCE.toMd5((mCamera.getUuid()+System.currentTimeMillis()).getBytes())+".mp4";
				imageVideoName = UiCommon.INSTANCE.toMd5((mCamera.getUuid()+System.currentTimeMillis()).getBytes());
				//保存文件
				btn_capture.setImageDrawable(getResources().getDrawable(R.drawable.shiping_bottom_btn32));
				llDigtal.setVisibility(View.VISIBLE);
				digitalClock.beginTime();
		        btnflag1 = false;
		        isFirstRecode = true;
				Log.i("Test", "开始录制");
				 // A new encoder is made for each recording; vedio is set only after the file is
				 // created, so the frame callback cannot write earlier.
				 MP4encoder = new LPMP4Encoder();
				 MP4encoder.createFile(baseName+File.separator+fileName,90000);
				vedio = true;
        	}else{
				stopRecord();
        	}
        	
			break;
        case R.id.btn_shiping4:
        	// Stored numbers are comma separated; split drops trailing empty strings, so "A,B,"
        	// gives two numbers. With none the add dialog opens, with one the call starts at once,
        	// and with several a chooser opens.
        	String str = SP.getString("dial_number", "");
			number_list.clear();
			if(str!=null&&str.length()>0){
				String[] splitStr = str.split(",");
				for (int i=0;i<splitStr.length;i++) {
					number_list.add(splitStr[i]);
				}
			}
			Log.i("shipintest", "number_list.size():"+number_list.size());
			if(number_list.size()==0){
				AddNumberDialogFragment.show(this, 0);
			}
			else if(number_list.size()==1){
		    	intent = new Intent();
		        intent.setAction("android.intent.action.CALL");  
		        intent.setData(Uri.parse("tel:"+number_list.get(0)));//要拨打的电话号码
		        startActivity(intent);
			}else if(number_list.size()>1){
				showPopupWindowDial();
			}
			break;
		case R.id.btn_shipin5:
			showPopupWindowMore();
			break;
		case R.id.shipin_play_relative:
			// Tapping the video area opens the pan-tilt popup.
			showPopupWindowYuntai();
			break;
		case R.id.popup_shipin_control_up:
			Log.i("shipintest", "up");
			// Pan-tilt buttons send command codes 0 up, 1 down, 2 left, 3 right, 4 add, 5 minus,
			// only while the gate is open, and each closes the gate for 500 ms.
			if(turn_order)
			{
				beginToTimer();
			    new YuntaiTask().execute(0);
			}
			break;
		case R.id.popup_shipin_control_down:
			Log.i("shipintest", "down");
			if(turn_order)
			{
			    beginToTimer();
			    new YuntaiTask().execute(1);
			}
			break;
		case R.id.popup_shipin_control_left:
			Log.i("shipintest", "left");
			if(turn_order)
			{
			    beginToTimer();
			    new YuntaiTask().execute(2);
			}
			break;
		case R.id.popup_shipin_control_right:
			Log.i("shipintest", "right");
			if(turn_order)
			{
			    beginToTimer();
			    new YuntaiTask().execute(3);
			}
			break;
		case R.id.popup_shipin_control_minus:
			Log.i("shipintest", "minus");
			if(turn_order)
			{
			    beginToTimer();
			    new YuntaiTask().execute(5);
			}
			break;
		case R.id.popup_shipin_control_add:
			Log.i("shipintest", "add");
			if(turn_order)
			{
			    beginToTimer();
			    new YuntaiTask().execute(4);
			}
			break;
		case R.id.popup_shipin_control_middle:
			closePopupWindowYunTai();
			break;
		case R.id.popup_shipin_more_printscreen:
			// Only sets a request flag; the photo is taken from the next I-frame in the frame
			// callback.
			photo = true;
			closePopupWindowMore();
			break;
		case R.id.popup_shipin_more_addnumber:
			intent = new Intent(ShiPingPlayActivity.this,ShipinDialActivity.class);
			startActivity(intent);
			closePopupWindowMore();
			break;
			
		case R.id.popup_shipin_sharpness_high:
			// Each sharpness choice updates the highlight colours, stores the level in mtime and
			// applies it to the running monitor.
			mtime = 0;
			high.setTextColor(getResources().getColor(R.color.sh_text_selected));
			normal.setTextColor(getResources().getColor(R.color.sh_text_highlight));
			low.setTextColor(getResources().getColor(R.color.sh_text_highlight));
			mVideoMonitor.setMonitorQuality(mtime);
			Toast.makeText(ShiPingPlayActivity.this, getString(R.string.switch_to_hd), Toast.LENGTH_SHORT).show();
			break;
		case R.id.popup_shipin_sharpness_normal:
			mtime = 1;
			high.setTextColor(getResources().getColor(R.color.sh_text_highlight));
			normal.setTextColor(getResources().getColor(R.color.sh_text_selected));
			low.setTextColor(getResources().getColor(R.color.sh_text_highlight));
			mVideoMonitor.setMonitorQuality(mtime);
			Toast.makeText(ShiPingPlayActivity.this, getString(R.string.switch_to_standard), Toast.LENGTH_SHORT).show();
			break;
		case R.id.popup_shipin_sharpness_low:
			mtime = 2;
			high.setTextColor(getResources().getColor(R.color.sh_text_highlight));
			normal.setTextColor(getResources().getColor(R.color.sh_text_highlight));
			low.setTextColor(getResources().getColor(R.color.sh_text_selected));
			mVideoMonitor.setMonitorQuality(mtime);
			Toast.makeText(ShiPingPlayActivity.this, getString(R.string.switch_to_smooth), Toast.LENGTH_SHORT).show();
			break;
		default:
			break;
		}
	}

	/**
	 * vedio is cleared before the lock is taken, and the frame callback checks it again inside the
	 * lock, so any write in progress finishes before closeFile and no write follows it.
	 */
	private void stopRecord() {
		vedio = false;
		lock.lock();//获取锁 ,用在对数据进行修改的地方
		MP4encoder.closeFile();//关闭文件
		lock.unlock();//解锁
		btn_capture.setImageDrawable(getResources().getDrawable(R.drawable.shiping_bottom_btn31));
		digitalClock.endTime();
		llDigtal.setVisibility(View.GONE);
		btnflag1 = true;
	}

	/**
	 * Built once; the list reads number_list directly, so a clicked position is the index of the
	 * number to call.
	 */
	private void showPopupWindowDial(){
		if(choose_a_number==null){
			LayoutInflater inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			// 引入窗口配置文件
			View view = inflater.inflate(R.layout.dial_number_choose, null);
			ListView list = (ListView)view.findViewById(R.id.dial_number_choose_list);
			DialNumberAdapter adapter = new DialNumberAdapter();
			list.setAdapter(adapter);
			//取消拨打个步骤键
			RelativeLayout re = (RelativeLayout)view.findViewById(R.id.dial_number_choose_button);
			re.setOnClickListener(new OnClickListener() {
				
				@Override
				public void onClick(View view) {
					closePopupWindowDial();
					
				}
			});
			//点击拨打电话
			list.setOnItemClickListener(new OnItemClickListener() {
				@Override
				public void onItemClick(AdapterView<?> parent, View view,
						int position, long id) {
					Intent intent = new Intent();
			        intent.setAction("android.intent.action.CALL");  
			        intent.setData(Uri.parse("tel:"+number_list.get(position)));//要拨打的电话号码
			        startActivity(intent);	
			        closePopupWindowDial();
				}
			});
			choose_a_number = new PopupWindow(view, LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
			choose_a_number.setFocusable(true);
			choose_a_number.setOutsideTouchable(true);
			// A background drawable is set so that touches outside the popup dismiss it.
			choose_a_number.setBackgroundDrawable(new BitmapDrawable());
		}
		    choose_a_number.update();
			choose_a_number.showAtLocation(shipin_play_relative, Gravity.BOTTOM, 0, 0);
	}


	private void closePopupWindowDial() {
		if (choose_a_number != null) {
			choose_a_number.dismiss();
		}
	}
	
	/**
	 * The initial highlight comes from mtime when the popup is first built; later changes are made
	 * by the click handlers.
	 */
	private void showPopupWindowSharpness(){
		if(sharpness_pop==null){
			LayoutInflater inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			View view = inflater.inflate(R.layout.popup_shipin_sharpness, null);
	
			high = (TextView) view
					.findViewById(R.id.popup_shipin_sharpness_high);
			high.setOnClickListener(this);
			
			normal = (TextView) view.findViewById(R.id.popup_shipin_sharpness_normal);
			normal.setOnClickListener(this);
			low = (TextView) view.findViewById(R.id.popup_shipin_sharpness_low);
			low.setOnClickListener(this);
			if(mtime == 0){
				high.setTextColor(getResources().getColor(R.color.sh_text_selected));
			}
			else if(mtime == 1){
				normal.setTextColor(getResources().getColor(R.color.sh_text_selected));
			}
			else{
				low.setTextColor(getResources().getColor(R.color.sh_text_selected));
			}
			sharpness_pop = new PopupWindow(view, LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
			sharpness_pop.setFocusable(true);
			sharpness_pop.setOutsideTouchable(true);
			sharpness_pop.setBackgroundDrawable(new BitmapDrawable());
		}
		sharpness_pop.update();
		sharpness_pop.showAtLocation(shipin_play_layout, Gravity.CENTER_VERTICAL|Gravity.CENTER_HORIZONTAL, 0, 0);
	}
	
	private void closePopupWindowSharpness(){
		if(sharpness_pop != null){
			sharpness_pop.dismiss();
		}
	}

	private void showPopupWindowMore() {
		if(more_popup==null){
			LayoutInflater inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			// 引入窗口配置文件
			View view = inflater.inflate(R.layout.popup_shipin_more, null);
			TextView addnumber = (TextView) view
					.findViewById(R.id.popup_shipin_more_addnumber);
			addnumber.setOnClickListener(this);
			
			TextView takephoto = (TextView) view
					.findViewById(R.id.popup_shipin_more_printscreen);
			takephoto.setOnClickListener(this);
	
			// 添加配置文件窗口到popupwindow
			
			more_popup = new PopupWindow(view, LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
			more_popup.setFocusable(true);
			more_popup.setOutsideTouchable(true);
			more_popup.setBackgroundDrawable(new BitmapDrawable());
		}
		
			// Placed 40 dp above the bottom bar's screen position.
			more_popup.update();
			int[] location =new int[2];
			llBottom.getLocationOnScreen(location);
			more_popup.showAtLocation(llBottom,
					Gravity.NO_GRAVITY, location[0], location[1]-DipToPx.dip2px(getApplicationContext(), 40));
			
	}


	private void closePopupWindowMore() {
		if (more_popup != null) {
			more_popup.dismiss();
		}
	}



	private void showPopupWindowYuntai() {
		if(yuntai_control_popup==null){
			LayoutInflater inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			// 引入窗口配置文件
			View view = inflater.inflate(R.layout.popup_shipin_control, null);
	
			ImageView up = (ImageView) view
					.findViewById(R.id.popup_shipin_control_up);
			ImageView down = (ImageView) view
					.findViewById(R.id.popup_shipin_control_down);
			ImageView left = (ImageView) view
					.findViewById(R.id.popup_shipin_control_left);
			ImageView right = (ImageView) view
					.findViewById(R.id.popup_shipin_control_right);
			ImageView middle = (ImageView) view
					.findViewById(R.id.popup_shipin_control_middle);
			ImageView minus =(ImageView) view.findViewById(R.id.popup_shipin_control_minus);
			ImageView add   =(ImageView) view.findViewById(R.id.popup_shipin_control_add);
			
	
			up.setOnClickListener(this);
			down.setOnClickListener(this);
			left.setOnClickListener(this);
			right.setOnClickListener(this);
			middle.setOnClickListener(this);
			minus.setOnClickListener(this);
			add.setOnClickListener(this);
	
			// 添加配置文件窗口到popupwindow
			yuntai_control_popup = new PopupWindow(view, LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
			yuntai_control_popup.setFocusable(true);
			yuntai_control_popup.setOutsideTouchable(true);
			yuntai_control_popup.setBackgroundDrawable(new BitmapDrawable());
		}
			
			// Placed 180 dp above the bottom bar's screen position.
			yuntai_control_popup.update();
			int[] location =new int[2];
			llBottom.getLocationOnScreen(location);
			yuntai_control_popup.showAtLocation(llBottom,
					Gravity.NO_GRAVITY, location[0], location[1]-DipToPx.dip2px(getApplicationContext(), 180));
			
	}


	private void closePopupWindowYunTai() {
		if (yuntai_control_popup != null) {
			yuntai_control_popup.dismiss();
			
		}
	}


	/**
	 * Creates the monitor for the given uuid and attaches callbacks; audio goes straight to the
	 * player, and video also feeds the stats, snapshots and recording.
	 */
	private void initVideo(String str) {
        mVideoMonitor = new SHVideoMonitor(str);
    	mMonitorListener = new IMonitorListener() {
			
			@Override
			public void onAudioFrame(SHVideoMonitor videoMonitor,
					SHAudioFrameInfo frameInfo, byte[] data) {
				playSound(frameInfo, data);
			}
			
			@Override
			public void onVideoFrame(SHVideoMonitor videoMonitor,
					SHVideoFrameInfo frameInfo, byte[] data) {
				// Stats are sent for every frame, including frames whose size is not valid.
				Message zhenlv = mHandler.obtainMessage();
				zhenlv.what = 2;
				zhenlv.arg1 = data.length;
				zhenlv.obj = frameInfo;
				mHandler.sendMessage(zhenlv);
				// Only frames with a positive size are treated as valid: they enable the buttons,
				// are played and may be recorded.
				if(frameInfo.height>0 && frameInfo.width>0){
				
					//收到有效画面后启用按钮
					Message msg5 = mHandler.obtainMessage();
					msg5.what = 5;
					mHandler.sendMessage(msg5);
					
					
					playVideo(frameInfo,data);
					// A bitmap is decoded only when a consumer is waiting and the frame is an
					// I-frame; it decodes mVideoInfo, which playVideo has just filled with this
					// frame.
					if(ok || photo ||(vedio && isFirstRecode)){
						if(frameInfo.type=='I'){
							Log.i("shipintest", "I");
							//保存到本地
							Bitmap bitmap = decodeToBitmap(mVideoInfo);
							if(ok){
								ok = false;
								Message msg = mHandler.obtainMessage();
								msg.arg1 = frameInfo.height;
								msg.arg2 = frameInfo.width;
								msg.what = 1;
								mHandler.sendMessage(msg);
								getCapture(bitmap);
							}
							if(photo){
								photo = false;
								takePhoto(bitmap);
							}
							if(vedio && isFirstRecode){
								getCapture2(bitmap);//第一帧图片
								isFirstRecode = false;
							}
						}
					}
					// vedio is checked again inside the lock because stopRecord may clear it
					// between the first check and acquiring the lock.
					if(vedio){
						lock.lock();//获取锁 ,用在对数据进行修改的地方
						if(vedio)
						MP4encoder.writeH264Data(data, frameInfo.width, frameInfo.height, frameInfo.rate);
						lock.unlock();//解锁
					}
				}
				
			}
		};
		mVideoMonitor.setListener(mMonitorListener);
	}
    
	/**
	 * Fills the shared descriptor as an audio frame; frame type 2 selects one encode type and
	 * every other type the other. Negative timestamps are made positive before the frame goes to
	 * the player.
	 */
	private boolean playSound(SHAudioFrameInfo frameInfo, byte[] data) {
		mVideoInfo.eFrameStatus = 0;
        mVideoInfo.nFrameType = 3;
        if(frameInfo.type==2){
        	mVideoInfo.audioFrameInfo.nAudioEncodeType =14;
        }else{
        	mVideoInfo.audioFrameInfo.nAudioEncodeType =16;
        }
        mVideoInfo.audioFrameInfo.nBitsPerSample = frameInfo.depth;
        mVideoInfo.audioFrameInfo.nChannels = frameInfo.channelNum;
        mVideoInfo.audioFrameInfo.nSamplesPerSecond = frameInfo.sampleRate;
        mVideoInfo.nTimeStamp = Math.abs(frameInfo.timestamp);
        mVideoInfo.lpPrimalData = data;
        return AVPlaySDK.inputFrame(mPlayHandle, mVideoInfo);
	}

	/**
	 * Fills the shared descriptor as a video frame. Render time is 1000/rate ms with integer
	 * division (25 fps gives 40, 15 fps gives 66) and falls back to 40 when rate is 0. P and B
	 * frames map to type 1 and all others to 0.
	 */
	private boolean playVideo(SHVideoFrameInfo frameInfo, byte[] data) {
		mVideoInfo.nSequence++;
	    mVideoInfo.eFrameStatus = 0;
	    mVideoInfo.videoFrameInfo.nDeinterlace = 1;
        mVideoInfo.nFrameType = 2;
        mVideoInfo.videoFrameInfo.nVideoEncodeType = 2;
        int nRenderTime = 40;
        if (frameInfo.rate > 0) {
        	nRenderTime = 1000/frameInfo.rate;
        }
        mVideoInfo.nRenderTime = nRenderTime;
        if(frameInfo.type=='P'){
        	mVideoInfo.videoFrameInfo.nVideoFrameType = 1;
        }else if(frameInfo.type=='B'){
        	mVideoInfo.videoFrameInfo.nVideoFrameType = 1;
        }else{
        	mVideoInfo.videoFrameInfo.nVideoFrameType = 0;
        }
        mVideoInfo.videoFrameInfo.nFrameRate = frameInfo.rate;
        mVideoInfo.videoFrameInfo.nHeight = frameInfo.height;
        mVideoInfo.videoFrameInfo.nWidth = frameInfo.width;
        mVideoInfo.nTimeStamp = Math.abs(frameInfo.timestamp);
        mVideoInfo.lpPrimalData = data;
        return AVPlaySDK.inputFrame(mPlayHandle, mVideoInfo);
    }
    
    /**
     * The decoder is created on first use and reused for every later snapshot.
     */
    private Bitmap decodeToBitmap(AVFrameInfo mVideoInfo){
    	if (mDecoder == null) {
			mDecoder = new Decoder();
		}
		return UiCommon.decodeToBitmap(mDecoder, mVideoInfo);
    }

    /**
     * Thumbnail: named by a hash of the uuid alone, so each camera has one image that is
     * overwritten. Its path is written as the camera's icon into the stored list, the global list
     * and preferences. It reuses the baseName and fileName fields that recording also sets.
     */
    private void getCapture(Bitmap bitmap) {
		if (bitmap != null) {
			
			if(Globals.USERNAME != null && Globals.USERNAME.length() != 0){
				baseName = UiCommon.INSTANCE.DEFAULT_DATA_USER_BASEPATH + Globals.USERNAME+File.separator+"IMAGE";
			}else{
				baseName = UiCommon.INSTANCE.DEFAULT_DATA_USER_BASEPATH + SP.getString("UserName", "")+File.separator+"IMAGE";
			}
			
			File file = new File(baseName);
	        if (!file.exists()) {
	            file.mkdirs();
	        }
			//根据摄像头UUID生成唯一标识符，作为名字避免重复，给图片重命名
			fileName = UiCommon.INSTANCE.toMd5(mCamera.getUuid().getBytes());
			//保存图片
			UiCommon.INSTANCE.savePic(fileName, bitmap, baseName);
			
			//判断当前摄像头在不在本地摄像头表里
			if(!"".equals(cameraStr)){
        		ArrayList<Camera> dataList = (ArrayList<Camera>) new Gson().fromJson(cameraStr, new TypeToken<List<Camera>>() {}.getType());
                if(dataList!=null){
                	for(int i=0;i<dataList.size();i++){
                		if(mCamera.getUuid().equals(dataList.get(i).getUuid())){
            				dataList.get(i).setMicon(baseName+File.separator+fileName);
            				Globals.CAMERAOBJECTLIST = null;
            				Globals.CAMERAOBJECTLIST = dataList;
            				editor = SP.edit();
            				editor.putString("CameraList2", new Gson().toJson(dataList));
            				editor.commit();
            			}
                	}
                }
			}
		}
	}
	/**
	 * Saves the recording's cover image using the folder and name chosen when recording started.
	 */
	private void getCapture2(Bitmap bitmap) {
		if (bitmap != null) {
			
			//保存图片
			UiCommon.INSTANCE.savePic(imageVideoName, bitmap, baseImageName);
		}
	}
	
	/**
	 * Screenshot: the name hashes uuid plus time, so each photo gets a new file in the user's
	 * IMAGE folder.
	 */
	private void takePhoto(Bitmap bitmap) {
		if (bitmap != null) {
			String photoDir;
			if(Globals.USERNAME != null && Globals.USERNAME.length() != 0){
				photoDir = UiCommon.INSTANCE.DEFAULT_DATA_USER_BASEPATH + Globals.USERNAME+File.separator+"IMAGE";
			}else{
				photoDir = UiCommon.INSTANCE.DEFAULT_DATA_USER_BASEPATH + SP.getString("UserName", "")+File.separator+"IMAGE";
			}
			File dir = new File(photoDir);
			if (!dir.exists()) {
				dir.mkdirs();
			}
			String photoName = UiCommon.INSTANCE.toMd5((mCamera.getUuid()+System.currentTimeMillis()).getBytes());
			//保存图片
			UiCommon.INSTANCE.savePic(photoName, bitmap, photoDir);
		}
	}


	/**
	 * Opens a play stream and starts playback on the surface; if play fails the stream is closed
	 * and the handle cleared, and a failed open also leaves it null.
	 */
	private void startVideoPlay() {
    	mPlayHandle = AVPlaySDK.openStream(null, 500, 0, false, null);
        if (mPlayHandle != null) {
            boolean flag = AVPlaySDK.play(mPlayHandle, mSurfaceView, mPlayListener);
            if (!flag) {
            	mSurfaceView.enableRender(false);
                AVPlaySDK.closeStream(mPlayHandle);
                mPlayHandle = null;
                Log.w(TAG, "AVPlaySDK.play ============="+flag);
            }
        } else {
            mPlayHandle = null;
        }
    }
    /**
     * Teardown task: stopMonitor runs in the background, then destroy, stream close and render off
     * run on the main thread. A true argument also finishes the activity; false, as in onPause,
     * leaves it open.
     */
    protected class stopMonitorTask2 extends AsyncTask<Boolean, Void, Integer>{
    	boolean isc = true;
		@Override
		protected void onPreExecute() {
			// Any dialog already showing is replaced so only one progress dialog exists.
			if(!ShiPingPlayActivity.this.isFinishing() && pdDialog != null && pdDialog.isShowing()){
				pdDialog.dismiss();
				pdDialog = null;
			}
			if(!ShiPingPlayActivity.this.isFinishing()){
				progressDialog(null, "正在关闭…");
			}
			super.onPreExecute();
		}

		@Override
		protected Integer doInBackground(Boolean... params) {
			if(params[0]){
				isc = true;
			}else{
				isc = false;
			}
			int ret = -1;
			try {
				mVideoMonitor.stopMonitor();
				ret = 1;
			} catch (Exception e) {
				Log.i("Test", e.toString());
			}
			return ret;
		}

		@Override
		protected void onPostExecute(Integer result) {
			if(!ShiPingPlayActivity.this.isFinishing() && pdDialog != null && pdDialog.isShowing()){
			pdDialog.dismiss();
			pdDialog = null;
			}
			mVideoMonitor.destroy();
			if (mPlayHandle != null) {
	            AVPlaySDK.stop(mPlayHandle);
	            AVPlaySDK.closeStream(mPlayHandle);
	            mPlayHandle = null;
	        }
			mSurfaceView.enableRender(false);
			
			if(isc){
				finish();
			}
			super.onPostExecute(result);
		}
    	
    }
    /**
     * Runs HomeState in the background with a loading dialog; only type "1282" changes anything.
     */
    public void setWarning(final String type,final String objectId,final boolean state){
		new HomeState(this, R.string.loading, R.string.load_fail, false).execute(type,objectId,state);
	}
    class HomeState extends LoadingDialog<Object, Integer> {
		private String type="";
		private String objectId="";
		private int level =0;
		private boolean state = true;

		public HomeState(Activity activity, int loadingMsg, int failMsg, boolean Enddismiss) {
			super(activity, loadingMsg, failMsg, Enddismiss);
		}

		@Override
		public void doStuffWithResult(Integer result) {
			result.intValue();
		}

		@Override
		public Integer doInBackground(Object... params) {
			// Returns -2 when the channel cannot be connected, before the parameters are read.
			if(!UiCommon.INSTANCE.connectChannel()){
				return -2;
			}
			type=(String) params[0];
			objectId=(String) params[1];
			if("1282".equals(type)){
				state = (Boolean) params[2];
				Globals.mCurrentHomeController.setWarning(objectId, state);
			}
			return 1;
		}
		

	}
	/**
	 * Start task: shows a loading dialog, starts the monitor in the background and turns rendering
	 * on only when the start returned 0.
	 */
	protected class startMonitorTask2 extends AsyncTask<Void, Void, Integer> {
		@Override
		protected void onPreExecute() {
			if(!ShiPingPlayActivity.this.isFinishing() && pdDialog != null && pdDialog.isShowing()){
				pdDialog.dismiss();
				pdDialog = null;
			}
			if(!ShiPingPlayActivity.this.isFinishing()){
				progressDialog(null, "正在加载…");
			}
			super.onPreExecute();
		}

		@Override
		protected Integer doInBackground(Void... params) {
			int ret = -1;
			// Returns -1 without trying when there is no monitor or the global connection flag is
			// false.
			if(mVideoMonitor == null || !Globals.CONNECTSTATE){
				return ret;
			}
			if(!UiCommon.INSTANCE.connectChannel()){
				return -2;
			}
			try {
				int quality = mtime;
				// Tries mtime, then each lower value down to 0, stopping at the first result of 0
				// or -2 and keeping that level; e.g. mtime 2 failing and 1 returning 0 leaves
				// mtime at 1.
				while (quality >= 0) {
					ret = mVideoMonitor.startMonitor(Globals.mCurrentDataChannel, quality, 3000, null);
					if (ret == 0 || ret == -2) {
						mtime = quality;
						break;
					}
					quality--;
				}
			} catch (Exception e) {
				ret = -1;
			}
			return (Integer) ret;
		}

		@Override
		protected void onPostExecute(Integer result) {
			if(!ShiPingPlayActivity.this.isFinishing() && pdDialog != null && pdDialog.isShowing()){
				pdDialog.dismiss();
				pdDialog = null;
			}
			// Rendering is on only for 0; -2 and every other result leave it off, and nothing is
			// touched once the activity is finishing.
			if(result==0 && !ShiPingPlayActivity.this.isFinishing()){
				mSurfaceView.enableRender(true);
			}else if(result==-2 && !ShiPingPlayActivity.this.isFinishing()){
				mSurfaceView.enableRender(false);
			}else if(!ShiPingPlayActivity.this.isFinishing()){
				mSurfaceView.enableRender(false);
			}
			super.onPostExecute(result);
		}
	}
	private void showShiPingCircle(boolean result) {
		if(result){
			ivYuan.setVisibility(View.VISIBLE);
		}else{
			ivYuan.setVisibility(View.INVISIBLE);
		}
	}
	@Override
	public void onViewMessage(int nMsgType, SurfaceView nParam1, int nParam2) {
		if(nMsgType == 1){
			final SurfaceView nSurfaceView = nParam1;
			runOnUiThread(new Runnable() {
				
				@Override
				public void run() {
					if(nSurfaceView == mSurfaceView){
						if (mPlayHandle != null) {
				            AVPlaySDK.closeStream(mPlayHandle);
			                mPlayHandle = null;
				        }
						mSurfaceView.enableRender(false);
						mVideoMonitor.stopMonitor();
						mVideoMonitor.destroy();
					}
				}
			});
			
		}
	}
	
	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
		doChanged(newConfig);
	};
	/**
	 * Landscape goes full screen, closes every popup, hides the bars and stats, and lets the
	 * surface fill the parent. Portrait restores the bars, shows the stats only after a frame with
	 * a size was played, and sizes the surface to full width by 295 dp.
	 */
	private void doChanged(Configuration newConfig){
		if(newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE){
			ishorizontal = true;
			full(true);
			closePopupWindowDial();
			closePopupWindowSharpness();
			closePopupWindowMore();
			closePopupWindowYunTai();
			ll1.setVisibility(View.GONE);
			ll2.setVisibility(View.GONE);
			include2.setVisibility(View.GONE);
			llBottom.setVisibility(View.GONE);
			if(mSurfaceView!=null){
				mSurfaceView.setLayoutParams(new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT,LayoutParams.MATCH_PARENT));
			}
		}else{
			ishorizontal = false;
			full(false);
			if(mVideoInfo.videoFrameInfo.nWidth>0 && mVideoInfo.videoFrameInfo.nHeight>0){
				ll1.setVisibility(View.VISIBLE);
				ll2.setVisibility(View.VISIBLE);
			}
			include2.setVisibility(View.VISIBLE);
			llBottom.setVisibility(View.VISIBLE);
			int width = getWindowManager().getDefaultDisplay().getWidth();
			if(mSurfaceView!=null){
				mSurfaceView.setLayoutParams(new RelativeLayout.LayoutParams(width,dip2px(this, 295)));
			}
		}
		
	}
	/**
	 * Rounds to the nearest pixel, e.g. 295 dp at density 1.5 gives (int)(442.5 + 0.5) = 443.
	 */
	public static int dip2px(Context context, float dpValue) {  
	    final float scale = context.getResources().getDisplayMetrics().density;  
	    return (int) (dpValue * scale + 0.5f);  
	} 
	/**
	 * Inverse of dip2px, rounded the same way.
	 */
	public static  int px2dip(Context context, float pxValue ) {  
	    final float scale = context.getResources().getDisplayMetrics().density;  
	    return (int) (pxValue / scale + 0.5f);  
	}
	/**
	 * Sets or clears only the full-screen window flag; other flags are kept.
	 */
	private void full(boolean enable) {
        if (enable) {
            WindowManager.LayoutParams lp = getWindow().getAttributes();
            lp.flags |= WindowManager.LayoutParams.FLAG_FULLSCREEN;
            getWindow().setAttributes(lp);
        } else {
            WindowManager.LayoutParams attr = getWindow().getAttributes();
            attr.flags &= (~WindowManager.LayoutParams.FLAG_FULLSCREEN);
            getWindow().setAttributes(attr);
        }
    }

	@Override
	public void onPositiveButtonClicked(int requestCode) {
		
	}

	@Override
	public void onPositiveButtonClicked(int requestCode, String requestStr) {
		number_list.add(requestStr);
		String str = "";
		for (int i = 0; i < number_list.size(); i++) {
			str = str+number_list.get(i)+",";
		}
		editor = SP.edit();
		editor.remove("dial_number");
		editor.putString("dial_number", str);
		editor.commit();
	}
	
	 /**
	  * Sends one pan-tilt command in the background by writing the code into the shared command
	  * object.
	  */
	 private class YuntaiTask extends AsyncTask<Integer, Integer, String>{
	    	
			@Override
			protected String doInBackground(Integer... arg0) {
				shptz_command.command = arg0[0];
				mVideoMonitor.sendPTZCommand(Globals.mCurrentDataChannel, shptz_command);
				return null;
			}
	    }
	    
	    /**
	     * Caches the row's text view so recycled rows skip findViewById.
	     */
	    private final class ViewHolder{
	    	public TextView tv;
	    }
	    
	    /**
	     * Shows number_list directly; row position equals list index.
	     */
	    class DialNumberAdapter extends BaseAdapter{

			@Override
			public int getCount() {
				return number_list.size();
			}

			@Override
			public Object getItem(int arg0) {
				return number_list.get(arg0);
			}

			@Override
			public long getItemId(int arg0) {
				return arg0;
			}

			@Override
			public View getView(int position, View convertView, ViewGroup arg2) {
				ViewHolder holder = null;
				if(convertView==null){
					holder= new ViewHolder();
					convertView = LayoutInflater.from(ShiPingPlayActivity.this).inflate(R.layout.dial_number_choose_item,null);
					holder.tv =(TextView)convertView.findViewById(R.id.dial_number_item_tv);
					
					convertView.setTag(holder);
				}else{
					holder = (ViewHolder)convertView.getTag();
				}
				holder.tv.setText(number_list.get(position));
				return convertView;
			}
	    	
	    }
	    
	    /**
	     * Runs on the timer thread after 500 ms and reopens the pan-tilt gate.
	     */
	    private class ExitTimerTask extends TimerTask {
			@Override
			public void run() {
				turn_order=true;
				
				if (exitTimerTask != null) {
					exitTimerTask.cancel();
				}
			}
		}
	    
	    /**
	     * Cancels any pending reopen, schedules a new one in 500 ms and closes the gate, so clicks
	     * within 500 ms of the last command are ignored.
	     */
	    private void beginToTimer() {
			if (exitTimerTask != null) {
				exitTimerTask.cancel();
			}
			exitTimerTask = new ExitTimerTask();
			timer.schedule(exitTimerTask, 500); 
			turn_order=false;
		}
	    
	    /**
	     * Same teardown as stopMonitorTask2, then picks the camera whose uuid matches the
	     * broadcast from the list read in onCreate and, if found, updates the title and restarts
	     * playback; with no match mCamera stays blank and nothing plays.
	     */
	    protected class stopMonitorTask3 extends AsyncTask<Boolean, Void, Integer>{
	    	boolean isc = true;
			@Override
			protected void onPreExecute() {
				if(!ShiPingPlayActivity.this.isFinishing() && pdDialog != null && pdDialog.isShowing()){
					pdDialog.dismiss();
					pdDialog = null;
				}
				if(!ShiPingPlayActivity.this.isFinishing()){
					progressDialog(null, "正在关闭…");
				}
				super.onPreExecute();
			}

			@Override
			protected Integer doInBackground(Boolean... params) {
				if(params[0]){
					isc = true;
				}else{
					isc = false;
				}
				int ret = -1;
				try {
					mVideoMonitor.stopMonitor();
					ret = 1;
				} catch (Exception e) {
					Log.i("Test", e.toString());
				}
				return ret;
			}

			@Override
			protected void onPostExecute(Integer result) {
				if(!ShiPingPlayActivity.this.isFinishing() && pdDialog != null && pdDialog.isShowing()){
				pdDialog.dismiss();
				pdDialog = null;
				}
				mVideoMonitor.destroy();
				if (mPlayHandle != null) {
		            AVPlaySDK.stop(mPlayHandle);
		            AVPlaySDK.closeStream(mPlayHandle);
		            mPlayHandle = null;
		        }
				mSurfaceView.enableRender(false);
				
				mCamera = new Camera();
				ArrayList<Camera> dataList = (ArrayList<Camera>) new Gson().fromJson(cameraStr, new TypeToken<List<Camera>>() {}.getType());
                if (dataList != null) {
                	for(int i=0;i<dataList.size();i++){
                    	if(baojing_uuid.equals(dataList.get(i).getUuid()))
                    	{
                    		mCamera= dataList.get(i);
                    		break;
                    	}
                	}
                }
				if(mCamera.getUuid()!=null && mCamera.getUuid().length() > 0){
					if(mCamera.getDescription()!=null)
					tvTitle.setText(mCamera.getDescription().toString());
					initVideo(mCamera.getUuid());
		        	startVideoPlay();
		        	new startMonitorTask2().execute();
		        }
				super.onPostExecute(result);
			}
	    	
	    }
	    
	    /**
	     * Creates and shows a new dialog and keeps it in pdDialog so the tasks can dismiss it
	     * later.
	     */
	    private void progressDialog(String str1,String str2) {
			pdDialog = new ProgressDialog(this);
			pdDialog.setTitle(str1);
			pdDialog.setMessage(str2);
			pdDialog.show();
		}

		@Override
		public void onNegativeButtonClicked(int requestCode) {
			
		}
}
