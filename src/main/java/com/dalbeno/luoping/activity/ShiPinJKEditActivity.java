/*
 * Lets the user edit one camera channel and then saves the whole camera list. initView reads two
 * JSON strings from the "Global" preferences: a flat list with one Camera entry per channel
 * ("CameraList2") and a grouped list of Camera2 devices, each holding Channels ("CameraList22").
 * It takes the flat entry at the "value" extra and finds its device and its position in that
 * device's channels. Sub-screens return edits through onActivityResult into the static cameraEdit,
 * and onResume redraws them. The title button copies cameraEdit into the device and channel,
 * serializes every device to JSON and submits it in save_Task, which on success refreshes Globals
 * and both preference strings.
 */
package com.dalbeno.luoping.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.com.dalbeno.smartcloud.R;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.dalbeno.luoping.Globals;
import com.dalbeno.luoping.UiCommon;
import com.dalbeno.luoping.bean.Camera;
import com.dalbeno.luoping.bean.Camera2;
import com.dalbeno.luoping.bean.Channels;
import com.dalbeno.luoping.util.LoadingDialog;
import com.dalbeno.luoping.util.ObjBuildUtil;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

//视频监控编辑
public class ShiPinJKEditActivity extends Activity implements View.OnClickListener {
	private TextView tvMaintitle = null;
	/**
	 * The device in listCamera2 that owns the edited channel, found in initView by address and
	 * port; it is the list element itself, so its setters change listCamera2.
	 */
	private Camera2 camera2;  //使用数组对Camera2或Camera中的camera进行编辑，编辑后提交，刷新CameraList2和CameraList
	private TextView channel_name, area, channel_id, device_name, type, comm_pro,
			ip, port, user_name, password;
	private RelativeLayout channel_name_re, area_re, channel_id_re,
			device_name_re, type_re, comm_pro_re, ip_re, port_re, user_name_re,
			password_re;
	private Button complete;
	private Intent intent;
	/**
	 * The flat entry being edited: an element of the list deserialized in initView, written by
	 * onActivityResult and read by onResume and the save step.
	 */
	public static Camera cameraEdit;  //使用cameraEdit对用户选择了编辑的某个camera进行编辑
	/**
	 * cameraIndex is the channel's position inside camera2's channels, camera2Index is the
	 * device's position in listCamera2, and value is the position in the flat list taken from the
	 * intent; both indexes start at 0.
	 */
	private int cameraIndex=0, camera2Index=0, value;
	/**
	 * tmpCameraList2 holds the flat per-channel JSON and tmpCameraList22 the per-device JSON with
	 * nested channels.
	 */
	private String tmpCameraList2, tmpCameraList22;
	private SharedPreferences SP;
	private SharedPreferences.Editor editor;
	private ArrayList<Camera2> listCamera2;
	/**
	 * Built by the save button and read by save_Task, both for the upload and for the stored
	 * copies after success.
	 */
	private String submitJson;
	private Bundle bundle;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.shipinjk_camera_edit);
		// 初始化控件
		initView();
	}

	// 初始化控件
	private void initView() {
		// 获取共享配置
		SP = getApplicationContext().getSharedPreferences("Global",
				Context.MODE_PRIVATE);
		// 获取CameraList
		tmpCameraList2 = SP.getString("CameraList2", "");
		tmpCameraList22 = SP.getString("CameraList22", "");
		editor = SP.edit();

		// Defaults to 0 when the extra is absent, so the first flat entry is edited; get(value)
		// below needs the stored list to have more than value entries.
		value = getIntent().getIntExtra("value", 0);
		ArrayList<Camera> cameraList = new Gson().fromJson(tmpCameraList2,
				new TypeToken<List<Camera>>() {
				}.getType());
		cameraEdit = cameraList.get(value);
		
		// 获取了cameraList2内容在listCamera2内
				listCamera2 = ObjBuildUtil.str2CameraList2(tmpCameraList22);
				// The owning device is matched by IP address and port, so the first device in list
				// order with this address and port is used.
				String ipStr = cameraEdit.getIpaddr();
				//查找ip端口地址所在camera
				for(int i = 0 ; i < listCamera2.size() ; i++){
					if(ipStr.equals(listCamera2.get(i).getIpaddr())
							&& cameraEdit.getPort().equals(listCamera2.get(i).getPort())){
						camera2 = listCamera2.get(i);
						camera2Index = i;
						break;
					}
				}
				//寻找cameraEdit所在的位置
				for(int j = 0 ; j < camera2.getChannels().size() ; j++){
					// Channels are matched by uuid; if none matches, cameraIndex keeps 0.
					if(camera2.getChannels().get(j).getUuid().equals(cameraEdit.getUuid())){
						cameraIndex = j;
						break;
					}
				}
				
		tvMaintitle = (TextView) findViewById(R.id.base_title_text);
		tvMaintitle.setText(getString(R.string.basic_information));
		findViewById(R.id.base_img_back).setOnClickListener(this);
		findViewById(R.id.base_img_layout).setOnClickListener(this);
		// The title-bar button acts as the save button and is hidden in the layout until shown
		// here.
		complete = (Button) findViewById(R.id.base_title_btn);
		complete.setVisibility(View.VISIBLE);
		complete.setOnClickListener(this);
		channel_name = (TextView) findViewById(R.id.shipinjk_camera_edit_channel_name);
		area = (TextView) findViewById(R.id.shipinjk_camera_edit_area);
		channel_id = (TextView) findViewById(R.id.shipinjk_camera_edit_channel_id);
		device_name = (TextView) findViewById(R.id.shipinjk_camera_edit_device_name);
		type = (TextView) findViewById(R.id.shipinjk_camera_edit_type);
		comm_pro = (TextView) findViewById(R.id.shipinjk_camera_edit_comm_pro);
		ip = (TextView) findViewById(R.id.shipinjk_camera_edit_ip);
		port = (TextView) findViewById(R.id.shipinjk_camera_edit_port);
		user_name = (TextView) findViewById(R.id.shipinjk_camera_edit_user_name);
		password = (TextView) findViewById(R.id.shipinjk_camera_edit_password);
		channel_name_re = (RelativeLayout) findViewById(R.id.shipinjk_camera_edit_re1);
		area_re = (RelativeLayout) findViewById(R.id.shipinjk_camera_edit_re2);
		channel_id_re = (RelativeLayout) findViewById(R.id.shipinjk_camera_edit_re3);
		device_name_re = (RelativeLayout) findViewById(R.id.shipinjk_camera_edit_re4);
		type_re = (RelativeLayout) findViewById(R.id.shipinjk_camera_edit_re5);
		comm_pro_re = (RelativeLayout) findViewById(R.id.shipinjk_camera_edit_re6);
		ip_re = (RelativeLayout) findViewById(R.id.shipinjk_camera_edit_re7);
		port_re = (RelativeLayout) findViewById(R.id.shipinjk_camera_edit_re8);
		user_name_re = (RelativeLayout) findViewById(R.id.shipinjk_camera_edit_re9);
		password_re = (RelativeLayout) findViewById(R.id.shipinjk_camera_edit_re10);
		channel_name_re.setOnClickListener(this);
		area_re.setOnClickListener(this);
		channel_id_re.setOnClickListener(this);
		device_name_re.setOnClickListener(this);
		type_re.setOnClickListener(this);
		comm_pro_re.setOnClickListener(this);
		ip_re.setOnClickListener(this);
		port_re.setOnClickListener(this);
		user_name_re.setOnClickListener(this);
		password_re.setOnClickListener(this);
	}

	// 设置按下事件
	public void onClick(View arg0) {
		// Rows for text fields open a text editor for a result, the area row opens an area picker
		// for a result, and the type and protocol rows open a list screen without one.
		switch (arg0.getId()) {
		case R.id.base_img_layout:
		case R.id.base_img_back:
			finish();
			break; 
		case R.id.base_title_btn:
			// Name, type, protocol, IP, port, user, password and region must all be non-empty
			// before saving; the channel description is not checked.
			if (cameraEdit.getName().length() > 0 && cameraEdit.getType().length() > 0 
					&& cameraEdit.getProtocol().length() > 0 && cameraEdit.getIpaddr().length() > 0 
					&& cameraEdit.getPort().length() > 0 && cameraEdit.getUser().length() > 0
					&& cameraEdit.getPwd().length() > 0 && cameraEdit.getRegion().length() > 0) {
				//再次修改分离后的camera和channel
				//跟新camera2中由于修改channel而需更新的内容
				camera2.setName(cameraEdit.getName());
				// These are device-level fields shared by every channel of camera2, so changing
				// IP, port or credentials here changes them for all of that device's channels.
				camera2.setType(cameraEdit.getType());
				camera2.setSubType(cameraEdit.getSubType());
				camera2.setIpaddr(cameraEdit.getIpaddr());
				camera2.setPort(cameraEdit.getPort());
				camera2.setUser(cameraEdit.getUser());
				camera2.setPwd(cameraEdit.getPwd());
				camera2.setProtocol(cameraEdit.getProtocol());
				camera2.setStatus(cameraEdit.getStatus());
				camera2.setSdate(cameraEdit.getSdate());
				
				//修改Camera2中channel
				Channels channel = new Channels();
				// A new channel is built from the flat entry's channel-level fields and replaces
				// the old one at cameraIndex, so the device keeps its channel order.
				channel.setActive(cameraEdit.getActive());
				channel.setChannel(cameraEdit.getChannel());
				channel.setDescription(cameraEdit.getDescription());
				channel.setRegion(cameraEdit.getRegion());
				channel.setUuid(cameraEdit.getUuid());
				camera2.getChannels().set(cameraIndex, channel);  //修改编辑后的channel
				
				//修改CameraList2数组中编辑后的camera2
				listCamera2.set(camera2Index, camera2);
				
				// Produces
				// {"cameralist":[{name,type,subtype,ipaddr,port,user,pwd,protocol,status,channels:[{uuid,name,channel,region,active}]}]}
				// covering every device, not only the edited one.
				JSONObject Obj = new JSONObject();
				JSONArray cameraArray = new JSONArray();
				try {
					//解析CameraList2数组，并存入JSONArray
					for (int i = 0; i < listCamera2.size(); i++) {
						JSONObject cameraObj = new JSONObject();
						cameraObj.put("name", listCamera2.get(i).getName());
						cameraObj.put("type", listCamera2.get(i).getType());
						cameraObj.put("subtype", listCamera2.get(i).getSubType());
						cameraObj.put("ipaddr", listCamera2.get(i).getIpaddr());
						cameraObj.put("port", listCamera2.get(i).getPort());
						cameraObj.put("user", listCamera2.get(i).getUser());
						cameraObj.put("pwd", listCamera2.get(i).getPwd());
						cameraObj.put("protocol", listCamera2.get(i).getProtocol());
						cameraObj.put("status", listCamera2.get(i).getStatus());
						JSONArray channelArray = new JSONArray();
						for (int j = 0; j < listCamera2.get(i).getChannels().size(); j++) {
							JSONObject channelObj1 = new JSONObject();
							channelObj1.put("uuid", listCamera2.get(i).getChannels()
									.get(j).getUuid());
							// The channel's description is written under the key "name".
							channelObj1.put("name", listCamera2.get(i).getChannels()
									.get(j).getDescription());
							channelObj1.put("channel", listCamera2.get(i)
									.getChannels().get(j).getChannel());
							channelObj1.put("region", listCamera2.get(i)
									.getChannels().get(j).getRegion());
							channelObj1.put("active", listCamera2.get(i)
									.getChannels().get(j).getActive());
							channelArray.put(channelObj1);
						}
						cameraObj.put("channels", channelArray);
						cameraArray.put(cameraObj);
					}
					Obj.put("cameralist", cameraArray);
					// 将JSONObject转化为JSONString
					submitJson = Obj.toString();
				} catch (JSONException e) {
					// If a put fails, submitJson keeps its earlier value, and the task below still
					// runs.
					e.printStackTrace();
				}

				// The upload runs behind a loading dialog; the result is handled in
				// save_Task.doStuffWithResult.
				new save_Task(this, R.string.loading, R.string.load_fail).execute();
			} else {
				Toast.makeText(ShiPinJKEditActivity.this,
						getString(R.string.please_complete), Toast.LENGTH_SHORT).show();
			}
			break;
		case R.id.shipinjk_camera_edit_re1:
			// Each text row passes a title, the current text and a request code; the edited text
			// comes back as the "value" extra under the same code.
			intent = new Intent(ShiPinJKEditActivity.this,ShiPinJKTextEditActivity.class);
			intent.putExtra("title", getString(R.string.channel_name));
			intent.putExtra("value", channel_name.getText().toString());
			intent.putExtra("requestCode", UiCommon.MODIFY_CHANNEL_NAME);
			startActivityForResult(intent, UiCommon.MODIFY_CHANNEL_NAME);
			break;
		case R.id.shipinjk_camera_edit_re2:
			// The current region is passed in, and the picked region comes back under
			// MODIFY_REGIN.
			intent = new Intent(ShiPinJKEditActivity.this,
					AreaManagerActivity.class);
			bundle = new Bundle();
			bundle.putString("region", cameraEdit.getRegion());
			bundle.putInt("value", UiCommon.ACTIVITY_IDX_SP_EDIT);
			intent.putExtras(bundle);
			startActivityForResult(intent, UiCommon.MODIFY_REGIN);
			break;
		case R.id.shipinjk_camera_edit_re4:
			intent = new Intent(ShiPinJKEditActivity.this,ShiPinJKTextEditActivity.class);
			intent.putExtra("title", getString(R.string.device_name));
			intent.putExtra("value", device_name.getText().toString());
			intent.putExtra("requestCode", UiCommon.MODIFY_DEVICE_NAME);
			startActivityForResult(intent, UiCommon.MODIFY_DEVICE_NAME);
			break;
		case R.id.shipinjk_camera_edit_re5:
			// The type is locked for a DVR that has more than one channel, because the type is
			// shared by the whole device.
			if(cameraEdit.getType().equals("DVR") && camera2.getChannels().size() > 1){
				Toast.makeText(ShiPinJKEditActivity.this, getString(R.string.modify_type_error), Toast.LENGTH_SHORT).show();
				break;
			}else{
				bundle = new Bundle();
				bundle.putString("value", cameraEdit.getType());
				bundle.putInt("index", UiCommon.MODIFY_TYPE);
				// Started without a result, so onActivityResult has no case for type; the row is
				// redrawn from cameraEdit in onResume.
				intent = new Intent(ShiPinJKEditActivity.this,ShiPinJKListActivity.class);
				intent.putExtras(bundle);
				startActivity(intent);
				break;
			}
		case R.id.shipinjk_camera_edit_re6:
			bundle = new Bundle();
			bundle.putString("value", cameraEdit.getProtocol());
			bundle.putInt("index", UiCommon.MODIFY_COMM_PRO);
			// Also started without a result; the protocol is redrawn from cameraEdit in onResume.
			intent = new Intent(ShiPinJKEditActivity.this,ShiPinJKListActivity.class);
			intent.putExtras(bundle);
			startActivity(intent);
			break;
		case R.id.shipinjk_camera_edit_re7:
			intent = new Intent(ShiPinJKEditActivity.this,ShiPinJKTextEditActivity.class);
			intent.putExtra("title", "IP");
			intent.putExtra("value", ip.getText().toString());
			intent.putExtra("requestCode", UiCommon.MODIFY_IP);
			startActivityForResult(intent, UiCommon.MODIFY_IP);
			break;
		case R.id.shipinjk_camera_edit_re8:
			intent = new Intent(ShiPinJKEditActivity.this,ShiPinJKTextEditActivity.class);
			intent.putExtra("title", getString(R.string.port));
			intent.putExtra("value", port.getText().toString());
			intent.putExtra("requestCode", UiCommon.MODIFY_PORT);
			startActivityForResult(intent, UiCommon.MODIFY_PORT);
			break;
		case R.id.shipinjk_camera_edit_re9:
			intent = new Intent(ShiPinJKEditActivity.this,ShiPinJKTextEditActivity.class);
			intent.putExtra("title", getString(R.string.user_name));
			intent.putExtra("value", user_name.getText().toString());
			intent.putExtra("requestCode", UiCommon.MODIFY_USER_NAME);
			startActivityForResult(intent, UiCommon.MODIFY_USER_NAME);
			break;
		case R.id.shipinjk_camera_edit_re10:
			intent = new Intent(ShiPinJKEditActivity.this,ShiPinJKTextEditActivity.class);
			intent.putExtra("title", getString(R.string.password));
			intent.putExtra("value", password.getText().toString());
			intent.putExtra("requestCode", UiCommon.MODIFY_PASSWORD);
			startActivityForResult(intent, UiCommon.MODIFY_PASSWORD);
			break;

		// Taps on the channel-id row and any other unlisted view end here.
		default:
			break;
		}
	}

	/**
	 * Copies the returned "value" extra into the matching cameraEdit field by request code;
	 * resultCode is not checked, and a null data intent changes nothing and skips the super call.
	 */
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		if (data != null) {
			switch (requestCode) {
			case UiCommon.MODIFY_CHANNEL_NAME:
				cameraEdit.setDescription(data.getStringExtra("value"));
				break;
			case UiCommon.MODIFY_DEVICE_NAME:
				cameraEdit.setName(data.getStringExtra("value"));
				break;

			case UiCommon.MODIFY_IP:
				cameraEdit.setIpaddr(data.getStringExtra("value"));
				break;

			case UiCommon.MODIFY_PORT:
				cameraEdit.setPort(data.getStringExtra("value"));
				break;

			case UiCommon.MODIFY_USER_NAME:
				cameraEdit.setUser(data.getStringExtra("value"));
				break;

			case UiCommon.MODIFY_PASSWORD:
				cameraEdit.setPwd(data.getStringExtra("value"));
				break;
			case UiCommon.MODIFY_REGIN:
				cameraEdit.setRegion(data.getStringExtra("value"));
				break;
			default:
				break;
			}
			super.onActivityResult(requestCode, resultCode, data);
		}

	}

	/**
	 * 
	 * @Description: 修改信息保存
	 */
	private class save_Task extends LoadingDialog<Void, Integer> {

		/**
		 * Passes the loading and failure message string ids to LoadingDialog.
		 */
		public save_Task(Activity context, int loading, int loadFail) {
			super(context, loading, loadFail);
		}

		/**
		 * Returns -2 when the background channel cannot be connected, otherwise the controller's
		 * result code; only 0 is treated as success.
		 */
		@Override
		public Integer doInBackground(Void... params) {
			// 需连接多媒体后台通道
			if (!UiCommon.INSTANCE.connectChannel()) {
				Log.i("shipintest", "!UiCommon.INSTANCE.connectChannel():-2");
				return -2;
			}
			int ret = Globals.mCurrentHomeController.setCamerasList(submitJson);
			Log.i("shipintest", "ret:"+ret);
			return ret;
		}

		@Override
		public void doStuffWithResult(Integer result) {
			// On success, the submitted JSON becomes the cached device list and "CameraList22".
			// The flat list is rebuilt from that same JSON and stored as "CameraList2", so both
			// stored forms match what was sent.
			if (result == 0) {
				// 更新CAMERALIST2――[0]
				Globals.CAMERALIST2[0] = submitJson;
				// 更新CAMERAOBJECTLIST2
				if (Globals.CAMERAOBJECTLIST2 != null) {
					Globals.CAMERAOBJECTLIST2.clear();
				}
				Globals.CAMERAOBJECTLIST2 = null;
				// The edited device list replaces the global device objects.
				Globals.CAMERAOBJECTLIST2 = listCamera2;
				editor.putString("CameraList22", Globals.CAMERALIST2[0]);
				editor.commit();
				// 更新CAMERAOBJECTLIST
				if (Globals.CAMERAOBJECTLIST != null) {
					Globals.CAMERAOBJECTLIST.clear();
				}
				Globals.CAMERAOBJECTLIST = null;
				// Flattens the submitted per-device JSON back into one Camera per channel.
				Globals.CAMERAOBJECTLIST = ObjBuildUtil.str2CameraList(Globals.CAMERALIST2[0]);
				// 更新CAMERALIST2/CAMERALIST
				editor.putString("CameraList2", new Gson()
						.toJson(Globals.CAMERAOBJECTLIST));
				editor.commit();
				// 返回视频监控管理界面
				finish();
			} else {
				// On any non-zero result, including -2, the screen stays open with the user's
				// edits so they can retry.
				Toast.makeText(ShiPinJKEditActivity.this,
						getString(R.string.submit_information_failure), Toast.LENGTH_SHORT)
						.show();
			}
		}

	}
	
	@Override
	protected void onResume() {
		// Runs after onCreate and after each return from a sub-screen, so the rows always show
		// cameraEdit's latest values.
		channel_name.setText(cameraEdit.getDescription());
		if(cameraEdit.getRegion().length() == 0){
			area.setText("");
		}else{
			area.setText(cameraEdit.getRegion());
		}
		channel_id.setText(cameraEdit.getChannel());
		device_name.setText(cameraEdit.getName());
		type.setText(cameraEdit.getType());
		comm_pro.setText(cameraEdit.getProtocol());
		ip.setText(cameraEdit.getIpaddr());
		port.setText(cameraEdit.getPort());
		user_name.setText(cameraEdit.getUser());
		password.setText(cameraEdit.getPwd());
		
		super.onResume();
	}
}
