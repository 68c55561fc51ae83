/*
 * Main tabbed screen shown after sign-in: five fragments are switched by a radio group, and
 * creating the screen starts several background jobs. These are an app-version check that can
 * prompt an update, an upload of the push registration id that retries, a user-profile fetch, and
 * the native data transporter setup. SIP server state comes back through SIPSERVERLISTENER to
 * mHandler as what 0, which loads the device list and connects each device's data channel. The
 * current channel's state returns as what 1, and state 2 runs shHomeControllerTask (port forward,
 * controller start, then profile, region and camera sync) plus a staggered HoneyHost startup. Most
 * shared state lives in static Globals fields and the "Global" preferences, and isRun/isSleep let
 * later connect events release a task that is waiting.
 */
package cn.com.dalbeno.smartcloud;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.SystemClock;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.Menu;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.Toast;

import cn.com.dalbeno.a.activities.BaseActivity;
import cn.com.dalbeno.a.activities.DialogTranActivity;
import cn.com.dalbeno.a.bean.HouseInfo;
import cn.com.dalbeno.a.bean.LoginInfo;
import cn.com.dalbeno.a.bean.UserInfo;
import cn.com.dalbeno.a.fragment.FriendFragment;
import cn.com.dalbeno.a.fragment.HomeFragment;
import cn.com.dalbeno.a.fragment.QuickFragment;
import cn.com.dalbeno.a.utils.ActivityCollector;
import cn.com.dalbeno.a.utils.DialogUtils;
import cn.com.dalbeno.a.utils.InterFaceUtils;
import cn.com.dalbeno.a.utils.NetInfo;
import cn.com.dalbeno.smartcloud.core.AppConfig;
import cn.com.dalbeno.smartcloud.core.ScParser;
import cn.com.dalbeno.smartcloud.core.ScProtocol;
import cn.com.dalbeno.smartcloud.core.im.chat.ChatMsgEntity;
import cn.com.dalbeno.smartcloud.download.UpdateManager;
import cn.jpush.android.api.JPushInterface;

import com.alibaba.fastjson.JSON;
import com.android.volley.BaseCallback;
import com.android.volley.BaseRequest;
import com.android.volley.VolleyError;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.torvato.foundation.shdt.IDataChannelListener;
import com.torvato.foundation.shdt.ISipServerListener;
import com.torvato.foundation.shdt.SHDataChannel;
import com.torvato.foundation.shdt.SHDataTransporterNative;
import com.torvato.smarthomesdk.IHomeControllerListener;
import com.torvato.smarthomesdk.SHHomeController;
import com.dalbeno.luoping.Constants;
import com.dalbeno.luoping.Globals;
import com.dalbeno.luoping.HomeReceiver;
import com.dalbeno.luoping.PCM_ErrorCode_e;
import com.dalbeno.luoping.UiCommon;
import com.dalbeno.luoping.activity.BaoJingXXActivity;
import com.dalbeno.luoping.bean.ArrayListResult;
import com.dalbeno.luoping.bean.Camera;
import com.dalbeno.luoping.bean.Device;
import com.dalbeno.luoping.bean.Region;
import com.dalbeno.luoping.net.WebServiceAPI;
import com.dalbeno.luoping.net.WebServiceApiImpl;
import com.dalbeno.luoping.util.JsonManager;
import com.dalbeno.luoping.util.JsonObjectTools;
import com.dalbeno.luoping.util.LoadingDialog;
import com.dalbeno.luoping.util.ObjBuildUtil;
import com.dalbeno.luoping.util.UiHelper;
import com.dalbeno.smarthome.data.HoneyHost;
import com.dalbeno.smarthome.data.HoneyHostHandler;
import com.dalbeno.smarthome.data.HoneyLoginHandler;
import com.dalbeno.smarthome.data.HoneyTag;
import com.dalbeno.smarthome.util.SmartHomeUtils;

import java.util.ArrayList;
import java.util.Enumeration;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONException;
import org.json.JSONObject;

public class ScMainActivity extends BaseActivity implements
		HoneyHostHandler ,HoneyLoginHandler{

	/**
	 * Parser singleton, set in initUser; the public-device callback uses it, so initUser has to
	 * run before any SIP state reaches mHandler.
	 */
	ScParser sParser;
	/**
	 * Static handle to the most recently created instance, assigned in onCreate so other code can
	 * reach this screen.
	 */
	public static ScMainActivity mainactivity;

	public RadioGroup controlrg;
	RadioButton btn_2;
	private ArrayList<Region> Or_regionList;
	private WebServiceAPI server;
	/**
	 * Identify of the selected device, read from "Global" preferences under the key held in
	 * Globals.USERNAME. ConnectSIPServer uses it to pick the current data channel and home
	 * controller, and getDeviceInfoTask replaces it with the first device when the stored value is
	 * not in the list.
	 */
	private String Identify;
	private SharedPreferences SP;
	private SharedPreferences.Editor editor;
	/**
	 * pageIndex indexes itemids in setPage; local_version is the profile version last saved under
	 * "Version", compared with the controller's version to decide whether cached regions can be
	 * reused.
	 */
	private int pageIndex, local_version;
	private ArrayListResult<Device> arrayModel;

	/**
	 * Last host state that was broadcast. It starts true, so no broadcast goes out until the
	 * current channel first reports a state other than 2.
	 */
	private boolean isDevState = true;
	public HomeReceiver receiver;
	/**
	 * isSleep and isRun form a handshake: while isRun is true, a failed port forward in
	 * shHomeControllerTask polls isSleep, and mHandler, updateData and onRestart clear both flags
	 * to end that wait instead of starting another task.
	 */
	private boolean isSleep = true;
	private boolean isRun = false;

	/**
	 * Maps page index 0 to 4 onto the radio button ids; setPage with any other index throws
	 * ArrayIndexOutOfBoundsException.
	 */
	int itemids[] = { R.id.btn_0, R.id.btn_1, R.id.btn_2, R.id.btn_3, R.id.btn_4};
	private HomeFragment home;
	private QuickFragment quick;
	private FriendFragment friend;
	private Smart smart;
	private Myself myself;
	private FragmentManager fragmentManager;
	/**
	 * Last SIP server state; getDeviceInfoTask connects the devices only while this is true.
	 */
	private boolean SIPisOK = true;
	private MessageReceiver messageReceiver;

	// 检查新版本，需要时提示更新
	private Handler handler = new Handler() {
		// what 0 carries the version-check result string that ScProtocol.checkUpApk posts from its
		// background thread.
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 0:
				final String result = (String) msg.obj;
				System.out.println("------------result------" + result);
				// Cancel is disabled and the only button starts the update, so once shown the
				// dialog can be closed only by updating.
				if (AppConfig.needUpAPk(context, result)) {
					Dialog alertDialog = new AlertDialog.Builder(ScMainActivity.this)
							.setMessage("秒控生活有新版本更新，是否更新")
							.setCancelable(false)
							.setPositiveButton("更新", new DialogInterface.OnClickListener() {
								@Override
								public void onClick(DialogInterface dialog, int id) {
									new UpdateManager(ScMainActivity.this, result).checkUpdate();
								}
							}).create();
					alertDialog.show();
				}
				break;
			default:
				break;
			}
		}
	};
			
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		setContentView(R.layout.activity_sc_main);

		// The version check runs off the main thread because it does network work; its answer
		// returns through handler.
		new Thread() {
			public void run() {
				ScProtocol.checkUpApk(handler);
			}
		}.start();
		mainactivity = this;
		// 获取极光的消息
	        IntentFilter filter = new IntentFilter();
			// MessageReceiver listens for this action and opens a dialog activity for each push
			// message; the registration is undone in onDestroy.
			filter.addAction("cn.com.dalbeno.smartCloud.MESSAGE_RECEIVED_ACTION");
			messageReceiver = new MessageReceiver();
			registerReceiver(messageReceiver, filter);
			
			String frombind3=getIntent().getStringExtra("frombind3");
			// A non-empty "frombind3" extra means the caller passed house and login lists; they
			// are saved before the current house is looked up, so that lookup sees the new data. A
			// role of "8" shows the pending-review tip.
			if (!TextUtils.isEmpty(frombind3)) {
				ArrayList<HouseInfo> houseInfos = (ArrayList<HouseInfo>) getIntent().getSerializableExtra("houseInfos");
				ArrayList<LoginInfo> loginInfos = (ArrayList<LoginInfo>) getIntent().getSerializableExtra("loginInfos");
				dao.saveHouseInfo(houseInfos);
				dao.saveLoginInfos(loginInfos);
				HouseInfo houseInfo=dao.getHouseInfoFromHouId(sp.getString("houseid", ""));
				if (houseInfo != null) {
					if("8".equals(houseInfo.getRole())){
						DialogUtils.showSmile(this, tipsToast, "您的房产正在审核，请耐心等待");
					}
				}
			} 
			
			//极光
		     String registerid=JPushInterface.getRegistrationID(getApplicationContext());
		     // The id is stored in "myconfig" before doThread starts, because doThread reads it
		     // from there on each attempt and clears it after a successful upload.
		     if (registerid!=null) {
		    	 System.out.println("获取到极光推送id，准备上传服务器=======================》");
				SharedPreferences sp=context.getSharedPreferences("myconfig", MODE_PRIVATE);
				SharedPreferences.Editor editor=sp.edit();
				editor.putString("registerid", registerid);
				editor.commit();
				doThread thrd = new doThread();
				thrd.setPriority(Thread.MIN_PRIORITY);
				thrd.start();
			}else {
				System.out.println("---------------------------》没有获取到极光推送id");
			}
		     
		// Fills the static AppConfig user fields that later code reads, such as userid and comid
		// in getPublicDevice and username in saveMsg.
		LoginInfo loginInfo = dao.findLoginInfoByComid(sp.getString("comid", ""));
		if (loginInfo != null) {
			System.out.println("--------->loginInfo--->"+loginInfo.toString());
			AppConfig.userid = loginInfo.getUserid();
			AppConfig.usertel = loginInfo.getMtelephone();
			AppConfig.username = loginInfo.getUsername();
			AppConfig.comid = loginInfo.getComid()+"";
		}else {
			System.out.println("--------->loginInfo--->----------------------------loginInfo为什么会等于空呢");
		}
		// A stored "isPlogin" flag lets the saved username take the place of the one from the
		// login record.
		if (sp.getBoolean("isPlogin", false)) {
			AppConfig.username = sp.getString("username", "");
		}
		
		SP = getSharedPreferences("Global", MODE_PRIVATE);
		Identify = SP.getString(Globals.USERNAME, "");
		local_version = SP.getInt("Version", 0);

		fragmentManager = getSupportFragmentManager();
		FragmentTransaction transaction = fragmentManager.beginTransaction();
		hideFragments(transaction);
		// Tab 0 is opened through its own committed transaction; the transaction above is never
		// committed.
		setTabSelection(0);

		

		controlrg = (RadioGroup) findViewById(R.id.controlrg);
		// Each radio id maps to the tab of the same position in itemids; setPage also lands here,
		// because checking a button fires this listener.
		controlrg.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {

			@Override
			public void onCheckedChanged(RadioGroup group, int checkedId) {
				switch (checkedId) {
				case R.id.btn_0:
					setTabSelection(0);
					
					break;

				case R.id.btn_1:
					setTabSelection(1);
					
					break;

				case R.id.btn_2:
					setTabSelection(2);
					
					break;

				case R.id.btn_3:
					setTabSelection(3);

					
					
					break;
				case R.id.btn_4:
					setTabSelection(4);

					
					break;

				default:
					break;
				}
			}
		});
		btn_2 = (RadioButton) findViewById(R.id.btn_2);
			
		// initUser must come first: it sets sParser and initialises HoneyHost, both of which the
		// later callbacks use.
		initUser();
		
		ScDBContentProvider.creatDB(this, sp.getString("userid", ""), false);
		// Listeners are built before the transporter task, because that task hands
		// SIPSERVERLISTENER to the native init and attaches Globals.DATACHANNELLISTENER to every
		// channel it creates.
		initListener();
		new dataTransporterInitTask(this, R.string.initing, R.string.load_fail)
				.execute(new Context[0]);
		// When no channel connection is recorded, the current channel is reconnected straight away
		// instead of waiting for SIP state.
		if (!Globals.CONNECTSTATE) {
			new DataChannel_ConnectTask(this, R.string.channel_connect,
					R.string.load_fail, false).execute(new Context[0]);
		}
	}

	/**
	 * Hides every fragment that already exists, then adds the chosen one on first use or shows it
	 * after that, so each tab keeps one instance and its state. An index outside 0 to 4 commits a
	 * transaction that only hides.
	 */
	public void setTabSelection(int index) {
		FragmentTransaction transaction = fragmentManager.beginTransaction();
		hideFragments(transaction);
		switch (index) {
		case 0:
			if (home == null) {
				home = new HomeFragment();
				transaction.add(R.id.content, home);
				// scrollToTop runs whether tab 0 was just added or shown again, so the home tab
				// always opens at its top.
				home.scrollToTop();
			} else {
				transaction.show(home);
				home.scrollToTop();
			}
			break;
		case 1:
			if (quick == null) {
				quick = new QuickFragment();
				transaction.add(R.id.content, quick);
			} else {
				transaction.show(quick);
			}
			break;
		case 2:
			if (friend == null) {
				friend = new FriendFragment();
				transaction.add(R.id.content, friend);
			} else {
				transaction.show(friend);
			}
			break;
		case 3:
			if (smart == null) {
				smart = new Smart();
				transaction.add(R.id.content, smart);
			} else {
				transaction.show(smart);
			}
			break;
		case 4:
			if (myself == null) {
				myself = new Myself();
				transaction.add(R.id.content, myself);
			} else {
				transaction.show(myself);
			}
			break;
		}
		transaction.commit();
	}

	/**
	 * Null checks are needed because fragments are created only when their tab is first selected.
	 */
	private void hideFragments(FragmentTransaction transaction) {
		if (home != null) {
			transaction.hide(home);
		}
		if (friend != null) {
			transaction.hide(friend);
		}
		if (quick != null) {
			transaction.hide(quick);
		}
		if (smart != null) {
			transaction.hide(smart);
		}
		if (myself != null) {
			transaction.hide(myself);
		}
	}

	/**
	 * 初始化用户信息
	 */
	private void initUser() {
		// The parser is given this screen as its context; the accreditation check sets
		// HoneyTag.isActive, and HoneyHost.init prepares the hosts that initHYDataChannel starts
		// later.
		sParser = ScParser.getSparser();
		sParser.setContent(this);
		initUserData();
		// 验证智能家居账号
		boolean isAccredit = SmartHomeUtils.checkAccredit(this);
		HoneyTag.isActive = isAccredit;
		HoneyHost.init(getApplicationContext());
	}

	private void initUserData() {
		// The profile query runs on a worker thread. An empty response or empty payload only logs
		// a message; the first parsed UserInfo is saved. An empty array makes get(0) throw, which
		// the catch turns into the same log line.
		new Thread() {
			public void run() {
				super.run();
				try {
					String json = InterFaceUtils.queryUserByUser(ScMainActivity.this,sp.getString("userid", ""));
					if (!TextUtils.isEmpty(json)) {
					String info = NetInfo.parseInfo(context, json, "");
					if(!TextUtils.isEmpty(info)){
					 List<UserInfo> userInfos=JSON.parseArray(info, UserInfo.class);
					 dao.saveUserInfo(userInfos.get(0));
					}else {
						System.out.println("获取个人信息失败");
					}
					}else {
						System.out.println("获取个人信息失败");
					}
				} catch (Exception e) {
					e.printStackTrace();
					System.out.println("获取个人信息失败");
				}
			};
		}.start();
		
	}

	
	/**
	 * sendtext is a JSON object with time, type, duration and either text or url. messageid is the
	 * current time in milliseconds, and isComMeg false marks the entry as received rather than
	 * sent.
	 */
	private void saveMsg(String sendname, String sendtext) {
		try {
			JSONObject jo = new JSONObject(sendtext);
			ChatMsgEntity msgEntity = new ChatMsgEntity();
			msgEntity.messageid = System.currentTimeMillis();
			msgEntity.messageFrom = sendname;
			msgEntity.messageTo = AppConfig.username;
			msgEntity.date = jo.optString("time");
			msgEntity.isComMeg = false;
			msgEntity.contentType = jo.optString("type");
			msgEntity.duration = jo.optString("duration");
			// Only the type "plain" keeps the text field; every other type, for example an image
			// or voice note, stores its url as the message.
			if (msgEntity.contentType.equals("plain")) {
				msgEntity.message = jo.optString("text");
			} else {
				msgEntity.message = jo.optString("url");
			}
			ApplicationController.getInstance().addTempMsg(msgEntity);
			ChatMsgEntity.saveChatMsgEntitytoDB(msgEntity, getContentResolver());
		
		} catch (JSONException e) {
			e.printStackTrace();
		}
		
		// what 100 is sent even when the JSON failed to parse; mHandler has no case for it, so it
		// takes the default branch.
		Message msg = mHandler.obtainMessage();
		msg.what = 100;
		mHandler.sendMessage(msg);
	}

	Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			// arg1 holds the state reported by the listener that sent the message.
			int state = msg.arg1;
			switch (msg.what) {
			// sip
			case 0:
				// State 1 marks the SIP server as online. For any other state the device fetch
				// still runs when the phone has a network, but SIPisOK false stops
				// getDeviceInfoTask from connecting the channels.
				if (state == 1) {
					SIPisOK = true;
					new getDeviceInfoTask().execute();
					getPublicDevice();
				} else {
					SIPisOK = false;
					if (checkOnPosBtn(ScMainActivity.this)) {
						new getDeviceInfoTask().execute();
						getPublicDevice();
					}
				}
				
				break;
			// 数据通道
			case 1:
				Log.i("Aursher", "Constants.HANDLER_WHAT_DATACHANNELLISTNER:");
				// State 2 is the connected state of the current data channel.
				if (2 == state) {
					// A true isRun means a shHomeControllerTask is already waiting; clearing
					// isSleep releases it rather than starting a second one.
					if (isRun) {
						isSleep = false;
						isRun = false;
						Log.i("Aursher", "isRun");
					} else {
						new shHomeControllerTask(ScMainActivity.this,
								R.string.loading, R.string.load_fail, false)
								.execute(new Context[0]);
						// 初始化华盈
						initHYDataChannel();
					}
				}
				break;
			default:
				break;
			}
			super.handleMessage(msg);
		}

	};

	public ISipServerListener SIPSERVERLISTENER;

	@SuppressWarnings("static-access")
	public void initListener() {
		// These callbacks come from the native transporter, so each one only records state or
		// posts to a handler, broadcast or preference.
		SIPSERVERLISTENER = new ISipServerListener() {

			@Override
			public void onServerState(int state) {
				// sip
				if (Globals.ISREADYRELEASE) {
					return;
				}
				Log.i("Test1111", "SIPSERVERLISTENER：" + state);
				Message msg = mHandler.obtainMessage();
				msg.arg1 = state;
				msg.what = 0;
				mHandler.sendMessage(msg);
			}

			@Override
			public void onReceiveMessage(String sender, String message) {
				// The message is stored first so that a chat screen woken by the broadcast can
				// already find it in the database.
				saveMsg(sender,message);
				Intent intent = new Intent();
				intent.setAction("cn.com.dalbeno.smartclound.SMS_RECEIVED");
				// setPackage limits the broadcast to this app's own receivers.
				intent.setPackage(getPackageName());
				String[] strings = { sender, message };
				intent.putExtra("msg", strings);
				sendBroadcast(intent);
			}

			@Override
			public int onConnectionRequest(String from, int type) {
				return 0;
			}

			@Override
			public void onReceiveData(String arg0, byte[] arg1) {
			}

		};
		Globals.DATACHANNELLISTENER = new IDataChannelListener() {

			// 连接状态变化回调
			@Override
			public void onConnectState(SHDataChannel dataChannel, int state) {
				// Every device whose channel matches gets its state set to true on 2 and to false
				// otherwise; only the current channel goes on to mHandler and the global state.
				if (Globals.DEVICELIST != null && Globals.mCurrentDataChannel != null) {
					boolean write = true;
					for (int i = 0, n = Globals.DEVICELIST.size(); i < n; i++) {
						if (dataChannel == Globals.DEVICELIST.get(i)
								.getDataChannel()) {
							if (state == 2) {
								Globals.DEVICELIST.get(i).setState(true);
								if (write) {
									if (write) {
										write = false;
									} else {
										write = true;
									}
								}

							} else {
								Globals.DEVICELIST.get(i).setState(false);
							}
						}
					}
					if (Globals.mCurrentDataChannel == dataChannel) {
						Log.i("Test", "=========onConnectState state=" + state);
						Message msg = mHandler.obtainMessage();
						msg.arg1 = state;
						msg.what = 1;
						mHandler.sendMessage(msg);
						// 设为最新连接状态
						if (state != 2) {
							Globals.CONNECTSTATE = false;
						} else {
							Globals.CONNECTSTATE = true;
						}
						// A broadcast is sent only when the state flips. Example: isDevState true,
						// a state 2 event leaves CONNECTSTATE true and nothing is sent; a later
						// state 0 sets it false, they differ, and a "hostchange" broadcast with
						// state false goes out.
						if (isDevState != Globals.CONNECTSTATE) {
							// 设为最新状态
							isDevState = Globals.CONNECTSTATE;
							// 发送主机状态变化广播
							Intent intent = new Intent(
									"com.torvato.smarthome.listener.hostchange");
							intent.putExtra("state", isDevState);
							sendBroadcast(intent);
						}

					}
				}

			}

		};
		Globals.HOMECONTROLLERLISTENER = new IHomeControllerListener() {

			@Override
			public void onObjectValueChange(SHHomeController dataChannel,
					String arg1) {
			}

			@Override
			public void onGuardState(SHHomeController dataChannel, int state) {
			}

			@Override
			public void onConnectState(SHHomeController dataChannel, int state) {
			}

			@Override
			public void onAlarm(SHHomeController dataChannel, String arg1) {
				// Alarms are forwarded only while the alarm screen reports itself in front, so it
				// can refresh.
				if (Globals.DEVICELIST != null
						&& Globals.mCurrentHomeController != null) {
					if (BaoJingXXActivity.isFront) {
						Intent intent = new Intent(
								"com.torvato.smarthome.listener.baojingChange");
						sendBroadcast(intent);
					}
				}
			}
		};
	}

	public void getPublicDevice() {
		// Runs only after a user id is known; the request is queued on the app-wide request queue
		// and answered on its callbacks.
		if (!AppConfig.isNull(AppConfig.userid)) {
			BaseRequest brequest =ScProtocol.QueryPubDevice(AppConfig.comid,
					new BaseCallback<String>() {

						@Override
						public void onResponse(Object response) {
							String resp = (String) response;
							String result = sParser.QueryPubDevice(resp);
							if (result != null) {
								// The web service is asked for public devices only when none are
								// held yet; a result code of "-1" triggers a fresh login with the
								// global credentials.
								if (Globals.PDEVICELIST == null
										|| Globals.PDEVICELIST.size() == 0) {
									if (server == null) {
										server = new WebServiceApiImpl(
												ScMainActivity.this);
									}
									try {
										arrayModel = server
												.PCM_GetPublicDeviceInfo(result);
										if ("-1".equals(arrayModel
												.getResultCode())) {
											server.PCM_UserLogin(
													Globals.USERNAME,
													Globals.PASSWORD);
										}
									} catch (JSONException e) {
									}
								} else {
									arrayModel = new ArrayListResult<Device>();
									arrayModel.setResultCode("0");
								}

								try {
									// For result code "0" each public device lazily gets a data
									// channel and a home controller with the shared listeners,
									// then connects with a 10000 argument, so repeated calls reuse
									// the existing objects.
									if ("0".equals(arrayModel.getResultCode())) {
										for (int i = 0; i < Globals.PDEVICELIST
												.size(); i++) {
											if (Globals.PDEVICELIST.get(i)
													.getDataChannel() == null) {
												SHDataChannel dataChannel = new SHDataChannel(
														Globals.PDEVICELIST
																.get(i)
																.getIdentify());
												dataChannel
														.setListener(Globals.DATACHANNELLISTENER);
												Globals.PDEVICELIST.get(i)
														.setDataChannel(
																dataChannel);
											}
											if (Globals.PDEVICELIST.get(i)
													.getHomeController() == null) {
												SHHomeController homeController = new SHHomeController();
												homeController
														.setTimeout(Globals.TIMEOUTFORCAMERA);
												homeController
														.setListener(Globals.HOMECONTROLLERLISTENER);
												Globals.PDEVICELIST.get(i)
														.setHomeController(
																homeController);
											}
											Globals.PDEVICELIST.get(i)
													.getDataChannel()
													.connect(10000);
										}
									}
								} catch (Exception e) {
									Log.i("Test", "Exception:********"
											+ e.getMessage());
									e.printStackTrace();
								}
							}
						}

						@Override
						public void onErrorResponse(VolleyError error) {
							// On a network error the code is forced to "0", so devices already in
							// PDEVICELIST are still connected.
							arrayModel = new ArrayListResult<Device>();
							arrayModel.setResultCode("0");
							try {
								if ("0".equals(arrayModel.getResultCode())) {
									for (int i = 0; i < Globals.PDEVICELIST
											.size(); i++) {
										if (Globals.PDEVICELIST.get(i)
												.getDataChannel() == null) {
											SHDataChannel dataChannel = new SHDataChannel(
													Globals.PDEVICELIST.get(i)
															.getIdentify());
											dataChannel
													.setListener(Globals.DATACHANNELLISTENER);
											Globals.PDEVICELIST
													.get(i)
													.setDataChannel(dataChannel);
										}
										if (Globals.PDEVICELIST.get(i)
												.getHomeController() == null) {
											SHHomeController homeController = new SHHomeController();
											homeController
													.setTimeout(Globals.TIMEOUTFORCAMERA);
											homeController
													.setListener(Globals.HOMECONTROLLERLISTENER);
											Globals.PDEVICELIST.get(i)
													.setHomeController(
															homeController);
										}
										Globals.PDEVICELIST.get(i)
												.getDataChannel()
												.connect(10000);
									}
								}
							} catch (Exception e) {
								Log.i("Test",
										"Exception:********" + e.getMessage());
								e.printStackTrace();
							}
						}
					});
			ApplicationController.getInstance().addToRequestQueue(brequest);
		}
	}

	/**
	 * 缓存中获取摄像头列表
	 */
	private void getDEVICELIST() {
		// The cache file is named after the user, USERNAME plus ".dc"; when it is missing,
		// deviceJson is null and DEVICELIST stays as it was.
		String deviceJson = UiCommon.INSTANCE.loadStringFromSD(
				UiCommon.INSTANCE.DEFAULT_DATA_DV, Globals.USERNAME + ".dc");
		try {
			if (deviceJson != null) {
				Class clazz = Device.class;
				List<?> deviceList = JsonManager
						.readJson2List(deviceJson);
				Globals.DEVICELIST = (ArrayList<Device>) JsonObjectTools
						.mapToObjectListO(clazz, deviceList);
				for (int i = 0; i < Globals.DEVICELIST.size(); i++) {
					// Channel and controller fields from the converted maps are cleared, then each
					// device gets new native objects wired to the shared listeners.
					Globals.DEVICELIST.get(i).setDataChannel(null);
					Globals.DEVICELIST.get(i).setHomeController(null);
					Log.i("Test",
							"检测到空：" + Globals.DEVICELIST.get(i).getLable());
					SHDataChannel dataChannel = new SHDataChannel(
							Globals.DEVICELIST.get(i).getIdentify());
					dataChannel.setListener(Globals.DATACHANNELLISTENER);
					Globals.DEVICELIST.get(i).setDataChannel(dataChannel);
					SHHomeController homeController = new SHHomeController();
					homeController.setTimeout(Globals.TIMEOUTFORCAMERA);
					homeController.setListener(Globals.HOMECONTROLLERLISTENER);
					Globals.DEVICELIST.get(i).setHomeController(homeController);
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * 链接SIPserver
	 */
	public void ConnectSIPServer() {
		Log.i("liucheng", "ConnectSIPServer()");
		Log.i("Test0", "Identify:" + Identify);
		// Each device gets any missing channel or controller and is then connected; the one
		// matching Identify becomes the current channel and controller. ISREADYRELEASE is checked
		// on every pass, so a release stops the loop part way through.
		if (Globals.DEVICELIST != null && Globals.DEVICELIST.size() != 0) {
			Log.i("Test0", Globals.DEVICELIST.size() + "");
			for (int i = 0; i < Globals.DEVICELIST.size(); i++) {
				if (Globals.ISREADYRELEASE) {
					return;
				}
				if (Globals.DEVICELIST.get(i).getDataChannel() == null) {
					SHDataChannel dataChannel = new SHDataChannel(Globals.DEVICELIST
							.get(i).getIdentify());
					dataChannel.setListener(Globals.DATACHANNELLISTENER);
					Globals.DEVICELIST.get(i).setDataChannel(
							dataChannel);
				}
				if (Globals.DEVICELIST.get(i).getHomeController() == null) {
					SHHomeController homeController = new SHHomeController();
					homeController.setTimeout(Globals.TIMEOUTFORCAMERA);
					homeController.setListener(Globals.HOMECONTROLLERLISTENER);
					Globals.DEVICELIST.get(i).setHomeController(
							homeController);
				}
				if (Identify.equals(Globals.DEVICELIST.get(i)
						.getIdentify())) {
					Globals.mCurrentDataChannel = Globals.DEVICELIST.get(i)
							.getDataChannel();
					Globals.mCurrentHomeController = Globals.DEVICELIST
							.get(i).getHomeController();
				}
				Globals.DEVICELIST.get(i).getDataChannel().connect(10000);
			}
		}
	}

	/**
	 * 手机联网状态
	 * 
	 * @param context
	 * @return
	 */
	public static boolean checkOnPosBtn(Context context) {
		ConnectivityManager cm = (ConnectivityManager) context
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		// True only when there is an active network and it reports itself connected.
		NetworkInfo ni = cm.getActiveNetworkInfo();
		return ni != null && ni.isConnected();
	}

	/**
	 * false reconnects the current channel; true follows the same path as a state 2 event in
	 * mHandler.
	 */
	public void updateData(boolean state) {
		if (!state) {
			new DataChannel_ConnectTask(this, R.string.channel_connect,
					R.string.load_fail, false).execute(new Context[0]);
		} else {
			if (isRun) {
				isSleep = false;
				isRun = false;
			} else {
				new shHomeControllerTask(this, R.string.loading,
						R.string.load_fail, false).execute(new Context[0]);
				// 初始化华盈
				initHYDataChannel();
			}
		}
	}

	/**
	 * 初始化华盈
	 */
	private void initHYDataChannel() {

		// When no hosts exist yet, HoneyHost is initialised once more and asked again; if still
		// null, nothing starts.
		Enumeration<HoneyHost> hosts = HoneyHost.getHosts();
		if(hosts==null){
			HoneyHost.init(this);
			hosts = HoneyHost.getHosts();
		}
		if (hosts != null) {
			// Each host is started one second after the previous one, posted on mHandler, so the
			// main thread does not sleep in between.
			long delay = 0;
			while (hosts.hasMoreElements()) {
				final HoneyHost host = hosts.nextElement();
			
				
				Log.i("changjing", "initSHData");
				
				// Example: three hosts start at 0, 1000 and 2000 ms; this screen is passed as
				// context and as both handler interfaces.
				mHandler.postDelayed(new Runnable() {
					public void run() {
						host.inSHData(ScMainActivity.this, ScMainActivity.this, ScMainActivity.this);
					}
				}, delay);
				delay += 1000;
		}
		}
	}

	protected class dataTransporterInitTask extends
			LoadingDialog<Context, Integer> {

		public dataTransporterInitTask(Activity activity, int loadingMsg,
				int failMsg) {
			super(activity, loadingMsg, failMsg);
		}

		@Override
		public Integer doInBackground(Context... params) {
			getDEVICELIST();
			int ret = -1;
			try {
				Log.i("Tes", "SIP初始化");
				Log.i("Test", "NAME:" + Globals.USERNAME + Globals.NAMESUFFIX());
				if (Globals.USERNAME == null) {
					Globals.USERNAME = SP.getString("UserName", "");
				}

				if (Globals.PASSWORD == null) {
					Globals.PASSWORD = SP.getString("Password", "");
				}

				if (Globals.ISREADYRELEASE) {
					return -1;
				}
				ret = SHDataTransporterNative.init(SIPSERVERLISTENER);
				if (ret == 0) {
					ret = SHDataTransporterNative.setServerAddress(
							Globals.SH_SIP_SERVER_STUN_D(),
							Globals.SH_SIP_SERVER_TURN_D(),
							Globals.SH_SIP_SERVER_PROXY_D());

					if (ret == 0) {
						ret = SHDataTransporterNative.setAccount(Globals.USERNAME
								+ Globals.NAMESUFFIX(), Globals.PASSWORD);

					}
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
			return ret;
		}

		@Override
		public void doStuffWithResult(Integer result) {
			int mResult = result;
		}
	}

	protected class getDeviceInfoTask extends
			AsyncTask<Void, Void, ArrayListResult<Device>> {

		/**
		 * Tries the cache first and the web service only when the cache is empty; an existing list
		 * is reported as result code "0".
		 */
		@Override
		public ArrayListResult<Device> doInBackground(Void... params) {
			if (Globals.DEVICELIST == null || Globals.DEVICELIST.size() == 0) {
				getDEVICELIST();
			}
			if (Globals.DEVICELIST == null || Globals.DEVICELIST.size() == 0) {
				if (server == null) {
					server = new WebServiceApiImpl(ScMainActivity.this);
				}
				try {
					arrayModel = server.PCM_GetDeviceInfo("");
					if ("-1".equals(arrayModel.getResultCode())) {
						server.PCM_UserLogin(Globals.USERNAME,
								Globals.PASSWORD);
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			} else {
				arrayModel = new ArrayListResult<Device>();
				arrayModel.setResultCode("0");
			}

			return arrayModel;
		}

		@Override
		public void onPostExecute(ArrayListResult<Device> result) {
			try {
				if ("0".equals(result.getResultCode())) {
					Log.i("Test", "第一次：" + Identify);
					// Example: saved Identify "X" with devices [A, B] is not found, so it is
					// cleared, replaced with A and written under Globals.USERNAME for the next
					// start.
					boolean identifyExistence = false;
					if (Globals.DEVICELIST != null) {
						for (int i = 0; i < Globals.DEVICELIST.size(); i++) {
							if (Identify.equals(Globals.DEVICELIST.get(i)
									.getIdentify())) {
								identifyExistence = true;
								break;
							}
						}
						if (!identifyExistence) {
							Identify = "";
						}
					}
					if ("".equals(Identify)) {
						Device device = Globals.DEVICELIST.get(0);
						Identify = device.getIdentify();
						editor = SP.edit();
						editor.putString(Globals.USERNAME, Identify);
						editor.commit();
					}
					// Channels are connected only while SIP is up and no release is pending.
					if (SIPisOK) {
						if (!Globals.ISREADYRELEASE) {
							ConnectSIPServer();
						}
					}
				}
			} catch (Exception e) {
				Log.i("Test", "Exception:********" + e);
				e.printStackTrace();
			}
		}

	}

	protected class shHomeControllerTask extends
			LoadingDialog<Context, Integer> {

		public shHomeControllerTask(Activity activity, int loadingMsg,
				int failMsg, boolean Enddismiss) {
			super(activity, loadingMsg, failMsg, Enddismiss);
		}

		@Override
		public Integer doInBackground(Context... params) {
			int ret = -1;
			if (Globals.mCurrentDataChannel != null) {
				ret = Globals.mCurrentDataChannel.startPortForward("127.0.0.1",
						Constants.PORT, Globals.LOCALPORT);
			}
			if (ret != 0) {

				// While isRun is true, a failed forward waits for isSleep to be cleared. The
				// counter breaks on its 60th pass before sleeping, so the wait lasts at most 59
				// one-second sleeps.
				if (isRun) {
					int waitedSeconds = 0;
					isSleep = true;
					while (isSleep) {
						waitedSeconds++;
						if (waitedSeconds == 60) {
							break;
						}
						SystemClock.sleep(1000);
					}
				}
			}
			Log.i("shenhua", "------------12");
			return ret;
		}

		@Override
		public void doStuffWithResult(Integer result) {
			int mResult = result;
			if (mResult == 0) {
				isRun = false;
				int ret = -1;
				Log.i("home", "HOMECONTRILLER-------------STATE"
						+ Globals.mCurrentHomeController.getConnectState());
				// A controller already in connect state 1 is treated as started and is not started
				// again.
				if (Globals.mCurrentHomeController.getConnectState() != 1) {
					ret = Globals.mCurrentHomeController.start("127.0.0.1",
							Globals.LOCALPORT[0]);
				} else {
					ret = 0;
				}
				if (ret == 0) {
					// Profile, region and camera calls block, so they run on a separate thread.
					new Thread(new Runnable() {
						public void run() {
							editor = SP.edit();
							int ret;
							int[] version = new int[1];
							ret = Globals.mCurrentHomeController
									.getProfileVersion(version);
							if (ret == 0) {
								Globals.VERSION = version[0];
								Log.i("Test", "VERSION:" + Globals.VERSION);
								// With an unchanged version, cached regions from "RegionList" are
								// reused and fetched only when that cache is empty; cameras are
								// fetched either way.
								if (local_version == Globals.VERSION) {
									Log.i("liucheng", "版本相同");
									String tmpRegionList = SP.getString(
											"RegionList", "");
									if (!"".equals(tmpRegionList)) {
										Globals.OR_REGIONLIST = new Gson()
												.fromJson(
														tmpRegionList,
														new TypeToken<List<Region>>() {
														}.getType());
									} else {
										ret = Globals.mCurrentHomeController
												.getRegionsList(Globals.REGIONLIST);
										if (ret == 0) {
											Log.i("Test", "区域列表成功："
													+ Globals.REGIONLIST[0]);
											if (Globals.REGIONLIST != null
													&& Globals.REGIONLIST[0] != null) {
												Or_regionList = ObjBuildUtil
														.str2RegionList(Globals.REGIONLIST[0]);
												Globals.OR_REGIONLIST = Or_regionList;
												editor.putString("RegionList",
														new Gson().toJson(Or_regionList));
												editor.commit();
											} else {
												// A missing region string ends the thread, so no
												// camera fetch happens on that pass.
												return;
											}
										}
									}
									ret = Globals.mCurrentHomeController.getCamerasList(Globals.CAMERALIST2);
									if (ret == 0 && Globals.CAMERALIST2 != null
											&& Globals.CAMERALIST2[0] != null) {
										Log.i("liucheng", "版本相同-本地数据为空，重新请求摄像头信息"
												+ Globals.CAMERALIST2[0]);
										Globals.CAMERAOBJECTLIST = ObjBuildUtil.str2CameraList(Globals.CAMERALIST2[0]);
										Globals.CAMERAOBJECTLIST2 = ObjBuildUtil.str2CameraList2(Globals.CAMERALIST2[0]);
										// "CameraList2" keeps the parsed camera objects and
										// "CameraList22" the raw string from the controller.
										editor.putString("CameraList2",
												new Gson().toJson(Globals.CAMERAOBJECTLIST));
										editor.commit();
										
										Log.i("shipintest", "摄像头信息："+new Gson().toJson(Globals.CAMERAOBJECTLIST));
										editor.putString("CameraList22",
												Globals.CAMERALIST2[0]);

										editor.commit();
									}
								} else {
									Log.i("Test", "版本不一致");
									// The new version is saved before the regions are fetched. If
									// that fetch fails, the next start takes the same-version path
									// and, with "RegionList" empty, asks the controller again.
									editor.putInt("Version", Globals.VERSION);
									editor.commit();
									local_version = Globals.VERSION;
									ret = Globals.mCurrentHomeController.getRegionsList(Globals.REGIONLIST);
									if (ret == 0) {
										if (Globals.REGIONLIST != null
												&& Globals.REGIONLIST[0] != null) {
											Log.i("Test", "区域列表成功："+ Globals.REGIONLIST[0]);
											Or_regionList = ObjBuildUtil
													.str2RegionList(Globals.REGIONLIST[0]);
											Globals.OR_REGIONLIST = Or_regionList;
											editor.putString("RegionList",
													new Gson().toJson(Or_regionList));
											editor.commit();
										} else {
											return;
										}
									}
									// 获取摄像头
									ret = Globals.mCurrentHomeController
											.getCamerasList(Globals.CAMERALIST2);
									if (ret == 0) {
										Log.i("liucheng", "版本号发生变化，重新获取摄像头列表信息"
												+ Globals.CAMERALIST2[0]);
										if (Globals.CAMERALIST2 != null&& Globals.CAMERALIST2 != null) {
											Globals.CAMERAOBJECTLIST = ObjBuildUtil
													.str2CameraList(Globals.CAMERALIST2[0]);
											Globals.CAMERAOBJECTLIST2 = ObjBuildUtil
													.str2CameraList2(Globals.CAMERALIST2[0]);
											editor.putString("CameraList22",
													Globals.CAMERALIST2[0]);
											editor.commit();
											String tmpCameraList2 = SP
													.getString("CameraList2", "");
											ArrayList<Camera> List = new ArrayList<Camera>();
											if (!"".equals(tmpCameraList2)
													&& Globals.CAMERAOBJECTLIST != null) {
												List = new Gson().fromJson(
														tmpCameraList2,
														new TypeToken<List<Camera>>() {
														}.getType());
												// For each fresh camera, a cached camera with the
												// same uuid replaces it, so details saved per camera
												// survive while the list itself follows the
												// controller.
												for (int i = 0; i < Globals.CAMERAOBJECTLIST
														.size(); i++) {
													Camera camera1 = new Camera();
													camera1 = Globals.CAMERAOBJECTLIST
															.get(i);
													for (int j = 0; j < List
															.size(); j++) {
														Camera camera2 = new Camera();
														camera2 = List.get(j);
														if (camera1
																.getUuid()
																.equals(camera2
																		.getUuid())) {
															Globals.CAMERAOBJECTLIST
																	.set(i,
																			camera2);
														}
													}
												}
											}
											editor.putString("CameraList2",
													new Gson().toJson(Globals.CAMERAOBJECTLIST));
											editor.commit();
										}
									} else {
										Log.i("Test",
												"摄像头详细信息列表失败："
														+ Globals.mCurrentHomeController
																.getCamerasList(Globals.CAMERALIST2));
									}
								}
							} else {
								Log.i("Test", "获取版本号失败："
										+ Globals.mCurrentHomeController
												.checkObjectsState());
							}
						}
					}).start();
				}
				if (Globals.DEVICELIST != null) {
					for (int i = 0; i < Globals.DEVICELIST.size(); i++) {
						Identify.equals(Globals.DEVICELIST.get(i).getIdentify());
					}
				}
			}
		}
	}
	
	@Override
	protected void onStart() {
		super.onStart();
	}

	@Override
	protected void onRestart() {
		super.onRestart();
		// Same release rule as mHandler; otherwise the saved mp* channel and controller become
		// current again, if present, before the controller task runs.
		if (isRun) {
			isSleep = false;
			isRun = false;
		} else {
			if (Globals.mpCurrentHomeController != null) {
				Globals.mCurrentDataChannel = Globals.mpCurrentDataChannel;
				Globals.mCurrentHomeController = Globals.mpCurrentHomeController;
			}
			new shHomeControllerTask(this, R.string.loading, R.string.load_fail,
					false).execute(new Context[0]);
			// 初始化华盈
			initHYDataChannel();
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		// HomeReceiver is registered once, for the "hostchange" broadcast that the data channel
		// listener sends.
		if (this.receiver == null) {
			this.receiver = new HomeReceiver();
			UiHelper.RegistBroadCast(this, this.receiver,
					"com.torvato.smarthome.listener.hostchange");
		}
	}

	@Override
	protected void onPause() {
		super.onPause();
	}

	@Override
	protected void onDestroy() {

		super.onDestroy();
		// Host starts still waiting on mHandler would open their dialogs on this closed screen.
		mHandler.removeCallbacksAndMessages(null);
		// A screen recreated for a rotation still needs the signed-in data.
		if (!isChangingConfigurations()) {
			dao.clearData();
		}
		UiHelper.UnRegistBroadCast(this, receiver);
		// messageReceiver was registered in onCreate, so it is released here alongside the
		// receiver from onResume.
		unregisterReceiver(messageReceiver);
	}

	protected class DataChannel_ConnectTask extends
			LoadingDialog<Context, Integer> {
		public DataChannel_ConnectTask(Activity activity, int loadingMsg,
				int failMsg, boolean Enddismiss) {
			super(activity, loadingMsg, failMsg, Enddismiss);
		}

		@Override
		public Integer doInBackground(Context... params) {
			int ret = -1;
			// The forward is stopped before reconnecting; a later state 2 event reaches mHandler,
			// which forwards the port again. With no current channel the result is -1.
			if (Globals.mCurrentDataChannel != null) {
				Globals.mCurrentDataChannel
						.stopPortForward(Constants.PORT);
				ret = Globals.mCurrentDataChannel.connect(10000);
			}
			return ret;
		}

		@Override
		public void doStuffWithResult(Integer result) {
			int mResult = result;
			if (mResult != 0 && mResult != -1) {
				@SuppressWarnings("unused")
				boolean connected = Globals.CONNECTSTATE;
			}
		}
	}
	
	


	
		/**
		 * Checking the radio button fires the group listener, which calls setTabSelection, so the
		 * tab and button stay in step.
		 */
		public void setPage(int pageid) {
			pageIndex=pageid;
			RadioButton rdo=(RadioButton) controlrg.findViewById(itemids[pageIndex]);
			rdo.setChecked(true);
		}
		
	
		
		@Override
		public boolean onCreateOptionsMenu(Menu menu) {
			return true;
		}
		
		@Override
	 	 public boolean onKeyDown( int keyCode, KeyEvent event) {
	 	     // Back asks for confirmation before ActivityCollector finishes every activity; the
	 	     // method returns true for every key, so this screen consumes all key presses.
	 	     if (keyCode == KeyEvent.KEYCODE_BACK) {
	 	    	 AlertDialog.Builder builder=new AlertDialog.Builder(this);
	 	    	builder.setTitle("提示");
	 	    	builder.setMessage("您确定要退出程序吗?");
	 	    	builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
					
					@Override
					public void onClick(DialogInterface arg0, int arg1) {
						ActivityCollector.finishAll();
					}
				}) ;
	 	    	builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int arg1) {
						dialog.dismiss();
					}
				});
	 	    	Dialog dialog=builder.create();
	 	    	dialog.show();
	 	     }
	 	     return true;
	 	 }
		
		Handler updateHandler = new Handler() {

			public void handleMessage(
					android.os.Message msg) {
				String result = msg.getData().getString("re");
				if (!TextUtils.isEmpty(result)) {
					// indexOf("verify") <= 0 accepts replies that lack the word or start with it.
					if (result.indexOf("verify") <= 0) {
						// While HoneyTag.login is false, hosts are started again with initUpd one
						// second apart and the user is told to retry.
						if (HoneyTag.login == false) {
							Enumeration<HoneyHost> hosts = HoneyHost.getHosts();
							if(hosts==null){
							HoneyHost.init(ScMainActivity.this);
							hosts = HoneyHost.getHosts();
							}
							if (hosts != null) {
							long delay = 0;
							while (hosts.hasMoreElements()) {
								final HoneyHost host = hosts.nextElement();
								
								
								Log.i("changjing", "login");
								
								updateHandler.postDelayed(new Runnable() {
									public void run() {
										host.initUpd(ScMainActivity.this,ScMainActivity.this,ScMainActivity.this);
									}
								}, delay);
								delay += 1000;
						}
								
							}
							Toast.makeText(ScMainActivity.this, "操作未成功，请稍后重试", Toast.LENGTH_SHORT).show();
						} else {
							// A reply of exactly four comma-separated fields carries a state in
							// the fourth; non-digits are stripped first, so "a,b,c,state=3" gives
							// 3 for HoneyHost.optState.
							String[] temp = result.split(",");
							if (temp.length == 4) {
								String regEx = "[^0-9]";
								Pattern p = Pattern.compile(regEx);
								Matcher m = p.matcher(temp[3]);
								String ret = m.replaceAll("");
								int state = Integer.parseInt(ret);
								HoneyHost.optState(ScMainActivity.this, state);
							}

						}
					}
				}
			}
		};

		
	@Override
	public void onReturnData(String resp) {
		if (resp != null) {
			if (resp.indexOf("verify") <= 0) {
				Message msg = updateHandler.obtainMessage();
				Bundle b = new Bundle();
				b.putString("re", resp);
				msg.setData(b);
				updateHandler.sendMessage(msg);
			}
		}
	}
	
	private class MessageReceiver extends BroadcastReceiver {

		@Override
		public void onReceive(Context arg0, Intent arg1) {
			Intent i = new Intent(arg0,DialogTranActivity.class);
			i.putExtra("ntype", arg1.getIntExtra("ntype",-1));
			i.putExtra("title", arg1.getStringExtra("title"));
			i.putExtra("body", arg1.getStringExtra("body"));
			startActivity(i);

		}
	}

	@Override
	public void onReturnData(boolean resp) {
	}
	
	class TimeCount implements Runnable {
		
		
		public void run() {
			// Counts AppConfig.count down once per second until it reaches 0; for example, 3 gives
			// three passes of about one second each.
			while(AppConfig.count>0){
				AppConfig.count--;
				mHandler.post(new  Runnable() {
					
					public void run() {
					}
				});
				try {
					Thread.sleep(1000);
				} catch (InterruptedException e) {
					e.printStackTrace();
				}
			}
			
		}
	}
	
	private class doThread extends Thread {
		String TAG="doThread.runing!=============";
		private boolean isSuccess=false;
		
		public void run() {
			try {
				PCM_ErrorCode_e rCode = null;
				// Waits 2 seconds, then tries the upload every 25 seconds. An empty stored id
				// stops the thread, and PCM_OK clears the id so it is not sent again.
				SystemClock.sleep(2000);
				WebServiceAPI server = new WebServiceApiImpl(context);
				while (true) {

					SharedPreferences sp = context.getSharedPreferences(
							"myconfig", MODE_PRIVATE);

					String BAIDU_PUSH_ID = sp.getString("registerid", "");

					if (TextUtils.isEmpty(BAIDU_PUSH_ID)) {
						return;
					}
					Log.i(TAG,"doThread.runing!"+BAIDU_PUSH_ID);
					try {
						rCode = server.PCM_UploadTerminalInfo(BAIDU_PUSH_ID);
						Log.i("JPush", "rCode:" + rCode);
					} catch (JSONException e) {
						e.printStackTrace();
					}
					Log.i(TAG,"doThread.ret:" + rCode);
					if (rCode != null && rCode == PCM_ErrorCode_e.PCM_OK) {
						isSuccess=true;
						SharedPreferences.Editor editor=sp.edit();
						editor.putString("registerid", "");
						editor.commit();
						System.out.println("---------------------------》上传极光推送id成功");
						return;
					}else {
						if (isSuccess) {
							return;
						}
					}
					SystemClock.sleep(25000);
				}

			} catch (Exception e) {
				Log.e(TAG,"doThread.error:" + e.toString());
				e.printStackTrace();
			}
		}

	}
}
