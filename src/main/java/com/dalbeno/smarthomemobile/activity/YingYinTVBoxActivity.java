/*
 * Remote-control screen for one set-top-box device, identified by the "id" intent extra. At
 * creation it builds a table from mode name to mode id out of the type-13 widgets from
 * HoneyHost.getWidgets(). Each button click looks up a fixed mode name, and when the table has it,
 * sends that mode id as an IR command through the widget's host. Replies come back on
 * onReturnData(String) and pass through updateHandler, which closes the progress dialog. If logged
 * in it forwards the reply's status code; otherwise it schedules a fresh initUpd on every host.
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

public class YingYinTVBoxActivity extends Activity implements View.OnClickListener,HoneyHostHandler,HoneyLoginHandler{

	private Button btnSwitch;
	private Button btnJianTiaoPin;
	private Button btnJiaTiaoPin;
	private Button btnJiaYinLiang;
	private Button btnJianYinLiang;
	private Button btnJingYin;
	private Button btnShengDaoMoShi;
	/**
	 * Defaults to -1 when the intent carries no "id", so no widget lookup matches it.
	 */
	private int mDeviceId;
	// 模式数据：模式名称 -> 模式id
	private HashMap<String,Integer> mModeData = new HashMap<String,Integer>(5);
	private ProgressDialog mProgressDialog; // 发送请求等待
	
	
	

	
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.yingyin_tvbox);
		//得到传来的deviceID
		mDeviceId = getIntent().getIntExtra("id", -1);
		btnSwitch = (Button) findViewById(R.id.btnSwitch);
		btnJianTiaoPin = (Button) findViewById(R.id.btnJianTiaoPin);
		btnJiaTiaoPin = (Button) findViewById(R.id.btnJiaTiaoPin);
		btnJiaYinLiang = (Button) findViewById(R.id.btnJiaShengYin);
		btnJianYinLiang = (Button) findViewById(R.id.btnJianShengYin);
		btnJingYin = (Button) findViewById(R.id.btnJingYin);
		btnShengDaoMoShi =(Button) findViewById(R.id.btnShengDaoMoShi);
		
		btnSwitch.setOnClickListener(this);
		btnJianTiaoPin.setOnClickListener(this);
		btnJiaTiaoPin.setOnClickListener(this);
		btnJiaYinLiang.setOnClickListener(this);
		btnJianYinLiang.setOnClickListener(this);
		btnJingYin.setOnClickListener(this);
		btnShengDaoMoShi.setOnClickListener(this);
		mProgressDialog = DialogUtils.createProgressDialog(getParent(),ProgressDialog.STYLE_SPINNER, R.string.msg_txt_send, true);
		// Must run after mDeviceId is read, because only widgets whose id equals it are loaded.
		loadModeData(mDeviceId);
	}
	/**
	 * 控制机顶盒
	 * @param deviceId
	 * @param mode
	 */
	private void optMusic(final int deviceId, int mode) {
		// In demo mode nothing is sent; onClick shows a toast instead.
		if(!HoneyTag.demoShow){// Demo演示环境不发送命令
			final ApplicationController appControler = (ApplicationController) this.getApplication();
			final boolean networkState = appControler.networkState;
			
			if (!networkState) {// 网络判断
				DialogUtils.showNetWorkSettingDialog(YingYinTVBoxActivity.this, "网络设置提示", "网络连接不可用,是否进行设置?");
				return;
			}
			ArrayList<HoneyWidget> data = HoneyHost.getWidgets();
			// The type code 13 must match the one loadModeData filters on, or no widget is found
			// and the method returns silently.
			HoneyWidget hwidget = HoneyWidget.findWidgetByID(13, deviceId, data);
			if(null == hwidget || null == hwidget.getHwhost()){
				return;
			}
			hwidget.setState(1);
			mProgressDialog.show();
			//超时后自动取消进度条显示
			Thread t = new Thread(new Runnable() {
				// Closes the spinner after 2000 ms even when no reply arrives; a reply that comes
				// earlier closes it first in updateHandler.
				public void run() {
					try {
						Thread.sleep(2000);
						mProgressDialog.cancel();
					} catch (InterruptedException e) {
					}
				}
			});
			t.start();
			HoneyHost host  = hwidget.getHwhost();
			// The widget id goes as a string, and this activity is the callback whose
			// onReturnData(String) receives the reply.
			host.opentIr(""+hwidget.getId(), mode, YingYinTVBoxActivity.this);
		}
	}
	private void loadModeData(int deviceId) {

		 ArrayList<HoneyWidget> widgets = HoneyHost.getWidgets();
		 int type,id;
		 String name;
		 // An empty or null widget list returns before the clear, so mappings loaded earlier stay
		 // in place.
		 if(widgets == null || widgets.isEmpty()){

				return;

			}
			mModeData.clear();
			int widgetSize = widgets.size();
			for(int i=0;i<widgetSize;i++){
				HoneyWidget widget = widgets.get(i);
				type = widget.getType();
				switch(type){
				case 13:
					id = widget.getId();
					name = widget.getName();
					// Only a widget with the device's id whose name contains the set-top-box text
					// adds a mode; a duplicate mode name keeps the last mode id seen.
					if(id == deviceId && name.indexOf("机顶盒")!=-1){
						int modeId = widget.getMode_id();
						String modeName = widget.getMode_name();
						mModeData.put(modeName, modeId);
					}
				}
			}
			

	
	}
	
	/* 处理命令返回结果的handler */
		Handler updateHandler = new Handler() {

			public void handleMessage(Message msg) {
				

				Bundle bd = msg.getData();
				String result = bd.getString("re");
				// Runs on every reply, before any parsing, so the spinner never outlives a reply.
				if (mProgressDialog != null && mProgressDialog.isShowing())
					mProgressDialog.dismiss();
				// 处理接收到的服务器信息并进行相应的提示
				if (!TextUtils.isEmpty(result) && result.indexOf("verify") <= 0) {
					// Parsing applies only while logged in; otherwise the reply triggers a
					// re-login of all hosts.
					if (HoneyTag.login) {
						// 返回数据以逗号分隔，最后一项为状态
						String[] temp = result.split(",");
						// Replies with any field count other than five are ignored.
						if (temp.length == 5) {
							Log.i("YingYinTVBoxActivity", "数字" + temp[4]);
							// Strips every non-digit from the fifth field, so a field such as
							// "1\r\n" becomes "1" and parses to 1.
							Pattern pattern = Pattern.compile("[^0-9]");
							// 只保留数字
							int state = Integer.parseInt(pattern.matcher(temp[4]).replaceAll(""));
							HoneyHost.optState(YingYinTVBoxActivity.this, state);
							Log.i("YingYinTVBoxActivity", "成功与否" + state);
						}
					}else{
						Enumeration<HoneyHost> hosts = HoneyHost.getHosts();

						// If the host list has not been built yet, init fills it, and the list is
						// fetched again.
						if (null == hosts) {
							HoneyHost.init(YingYinTVBoxActivity.this);
							hosts = HoneyHost.getHosts();
						}
						if (null != hosts) {
							// 登陆所有网关
							long delay = 0;
							while (hosts.hasMoreElements()) {
								final HoneyHost host = hosts.nextElement();
								Log.i("changjing","login");
								// Staggers each host's initUpd by one second: the first runs at
								// once, the second after 1000 ms, the third after 2000 ms.
								updateHandler.postDelayed(new Runnable() {
									@Override
									public void run() {
										host.initUpd(YingYinTVBoxActivity.this, YingYinTVBoxActivity.this,YingYinTVBoxActivity.this);
									}
								}, delay);
								delay += 1000;
							}

						}
						// Shown right away, before the delayed logins finish.
						Toast.makeText(YingYinTVBoxActivity.this, "操作未成功，请稍后重试", Toast.LENGTH_SHORT).show();
					}

				}
			
			}
		};
		/**
		 * Boolean replies are ignored; only string replies drive the UI.
		 */
		@Override
		public void onReturnData(boolean result) {
			
			
		}
		@Override
		public void onReturnData(String result) {
			if(result!=null){
				// Hands the reply to updateHandler under the key "re", which handleMessage reads,
				// so that the UI work runs on the handler's thread.
				Message msg = updateHandler.obtainMessage();
				Bundle bundle = new Bundle();
				bundle.putString("re", result);
				msg.setData(bundle);
				updateHandler.sendMessage(msg);
			}
			
		}
		@Override
		public void onClick(View v) {
			
			String modeName = null;
			int modeId;
			// Each button maps to a mode name that must equal a widget's mode name, because the
			// lookup is by exact string.
			switch (v.getId()) {
			case R.id.btnSwitch:
				modeName="开关";
				
				break;
			case R.id.btnJianShengYin:
				modeName="减小音量";
				break;
			case R.id.btnJiaShengYin:
				modeName="增大音量";
				
				break;
			case R.id.btnJingYin:
				modeName="静音";
				
				break;
				
			case R.id.btnShengDaoMoShi:
				modeName="声道";
				
				break;
				
			case R.id.btnJianTiaoPin:
				modeName="上一频道";
				
				break;
				
			case R.id.btnJiaTiaoPin:
				modeName="下一频道";
				
				break;	
			}
			if(modeName!=null&&mModeData!=null){
				Integer modeIdValue = mModeData.get(modeName);
				// A button whose mode name was not loaded does nothing: no command and no toast.
				if(modeIdValue !=null){
					modeId=modeIdValue;
					optMusic(mDeviceId, modeId);
					if(HoneyTag.demoShow){
						Toast.makeText(this, "你选择了模式:"+modeName, Toast.LENGTH_SHORT).show();
					}
				}
			}
						

			
			
			
		}
}
