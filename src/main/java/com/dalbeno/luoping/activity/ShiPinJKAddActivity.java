/*
 * Runs the screen for adding a camera. The user fills in the camera's fields and its channel rows
 * through child screens, then taps the title button. That check rejects an IP and port that are
 * already stored and any blank required field. It then appends the camera to the list read from
 * shared preferences, serializes every camera to JSON in submitJson, and hands that JSON to
 * save_Task in the background. On a zero result the task updates the Globals caches and both
 * preference keys, then closes. The static camera, arrayChannels and channel_number are shared by
 * the lifecycle callbacks, the click handlers and the adapter.
 */
package com.dalbeno.luoping.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.com.dalbeno.smartcloud.R;

import com.google.gson.Gson;
import com.dalbeno.luoping.Globals;
import com.dalbeno.luoping.UiCommon;
import com.dalbeno.luoping.bean.Camera2;
import com.dalbeno.luoping.bean.Channels;
import com.dalbeno.luoping.util.LinearLayoutForListView;
import com.dalbeno.luoping.util.LoadingDialog;
import com.dalbeno.luoping.util.ObjBuildUtil;

import java.util.ArrayList;
import java.util.UUID;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ShiPinJKAddActivity extends Activity implements OnClickListener {

	private TextView tvMaintitle = null;
	private Button complete;
	/**
	 * Row count reported by InfoAdapter; every place that changes it rebuilds arrayChannels to the
	 * same size, so getView never indexes past the list.
	 */
	private int channel_number = 1;
	private RelativeLayout channel_id_re, device_name_re, type_re, comm_pro_re,
			ip_re, port_re, user_name_re, password_re;
	private LinearLayoutForListView channel_listview;
	private InfoAdapter adapter;
	private TextView area, channel_name, choose_cha_number, device_name, type,
			comm_pro, ip, port, user_name, password;
	private Intent intent;
	private Bundle bundle;
	private int value;
	/**
	 * Static and public, so another class can reach the camera being built; onResume copies all of
	 * its fields into the text views each time the screen returns.
	 */
	public static Camera2 camera;
	public int current_channel_no = -1;
	private SharedPreferences SP;
	private Editor editor;
	/**
	 * Read once in initView; onClick parses this snapshot, not the live preference value.
	 */
	private String tmpCameraList22;
	private ArrayList<Camera2> list;
	private String submitJson;
	private ArrayList<Channels> arrayChannels;
	/**
	 * Remembers whether the last seen type was DVR, so onResume resets the channel rows only when
	 * the type actually switches.
	 */
	private boolean is_DVR = false;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.shipinjk_camera_add);
		initView();
	}

	@Override
	protected void onResume() {
		choose_cha_number.setText(channel_number + "");
		device_name.setText(camera.getName());
		type.setText(camera.getType());
		comm_pro.setText(camera.getProtocol());
		ip.setText(camera.getIpaddr());
		port.setText(camera.getPort());
		user_name.setText(camera.getUser());
		password.setText(camera.getPwd());
		// Entering or leaving DVR resets to one channel "0". Only a DVR can open the
		// channel-number row; for example, changing the type from DVR to another type disables
		// that row and drops any extra channels.
		if (type.getText().toString().equals("DVR")) {
			if (!is_DVR) {
				is_DVR = true;
				channel_id_re.setEnabled(true);
				channel_number = 1;
				choose_cha_number.setText(channel_number + "");
				arrayChannels.clear();
				Channels item = new Channels();
				item.setChannel("0");
				item.setDescription("");
				item.setRegion("");
				arrayChannels.add(item);
				channel_listview.setAdapter(adapter);
			}
		} else {
			if (is_DVR) {
				is_DVR = false;
				channel_id_re.setEnabled(false);
				channel_number = 1;
				choose_cha_number.setText(channel_number + "");
				arrayChannels.clear();
				Channels item = new Channels();
				item.setChannel("0");
				item.setDescription("");
				item.setRegion("");
				arrayChannels.add(item);
				channel_listview.setAdapter(adapter);
			}
		}
		// super.onResume is called after the views are filled.
		super.onResume();
	}

	private void initView() {
		value = getIntent().getIntExtra("value", 0);
		// Every string field starts as empty rather than unset, so the length() checks in onClick
		// and the setText calls in onResume work before the user edits anything.
		camera = new Camera2();
		camera.setName("");
		camera.setType("");
		camera.setIpaddr("");
		camera.setPort("");
		camera.setUser("");
		camera.setPwd("");
		camera.setProtocol("");
		camera.setSubType("");
		camera.setStatus("");
		SP = getApplicationContext().getSharedPreferences("Global",
				Context.MODE_PRIVATE);
		tmpCameraList22 = SP.getString("CameraList22", "");
		editor = SP.edit();
		arrayChannels = new ArrayList<Channels>();
		list = new ArrayList<Camera2>();
		// The default single channel "0" matches the starting channel_number of 1.
		Channels item = new Channels();
		item.setChannel("0");
		item.setDescription("");
		item.setRegion("");
		arrayChannels.add(item);
		tvMaintitle = (TextView) findViewById(R.id.base_title_text);
		tvMaintitle.setText(getString(R.string.basic_information));
		findViewById(R.id.base_img_back).setOnClickListener(this);
		findViewById(R.id.base_img_layout).setOnClickListener(this);
		complete = (Button) findViewById(R.id.base_title_btn);
		complete.setText("完成");
		complete.setVisibility(View.VISIBLE);
		complete.setOnClickListener(this);

		channel_listview = (LinearLayoutForListView) findViewById(R.id.shipinjk_camera_add_list);

		choose_cha_number = (TextView) findViewById(R.id.shipinjk_camera_add_channel_id);
		device_name = (TextView) findViewById(R.id.shipinjk_camera_add_device_name);
		type = (TextView) findViewById(R.id.shipinjk_camera_add_type);
		comm_pro = (TextView) findViewById(R.id.shipinjk_camera_add_comm_pro);
		ip = (TextView) findViewById(R.id.shipinjk_camera_add_ip);
		port = (TextView) findViewById(R.id.shipinjk_camera_add_port);
		user_name = (TextView) findViewById(R.id.shipinjk_camera_add_user_name);
		password = (TextView) findViewById(R.id.shipinjk_camera_add_password);

		channel_id_re = (RelativeLayout) findViewById(R.id.shipinjk_camera_add_re3);
		device_name_re = (RelativeLayout) findViewById(R.id.shipinjk_camera_add_re4);
		type_re = (RelativeLayout) findViewById(R.id.shipinjk_camera_add_re5);
		comm_pro_re = (RelativeLayout) findViewById(R.id.shipinjk_camera_add_re6);
		ip_re = (RelativeLayout) findViewById(R.id.shipinjk_camera_add_re7);
		port_re = (RelativeLayout) findViewById(R.id.shipinjk_camera_add_re8);
		user_name_re = (RelativeLayout) findViewById(R.id.shipinjk_camera_add_re9);
		password_re = (RelativeLayout) findViewById(R.id.shipinjk_camera_add_re10);

		// Disabled until onResume sees the type DVR.
		channel_id_re.setEnabled(false);

		channel_id_re.setOnClickListener(this);
		device_name_re.setOnClickListener(this);
		type_re.setOnClickListener(this);
		comm_pro_re.setOnClickListener(this);
		ip_re.setOnClickListener(this);
		port_re.setOnClickListener(this);
		user_name_re.setOnClickListener(this);
		password_re.setOnClickListener(this);

		adapter = new InfoAdapter();
		channel_listview.setAdapter(adapter);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.base_img_back:
		case R.id.base_img_layout:
			finish();
			break;
		case R.id.base_title_btn:
			String uuid;
			// Re-parsed on every tap, so a failed attempt does not leave the new camera in list.
			list = ObjBuildUtil.str2CameraList2(tmpCameraList22);
			int i, k;
			// The duplicate check runs only when both IP and port are filled in. If one matches a
			// stored camera, the inner break leaves i below list.size(), and the next break leaves
			// the whole switch without saving.
			if (camera.getIpaddr().length() > 0
					&& camera.getPort().length() > 0) {
				for (i = 0; i < list.size(); i++) {
					if (list.get(i).getIpaddr().equals(camera.getIpaddr())
							&& list.get(i).getPort().equals(camera.getPort())) {
						Toast.makeText(ShiPinJKAddActivity.this,
								getString(R.string.camera_has_been_add),
								Toast.LENGTH_SHORT).show();
						break;
					}
				}
				if (i < list.size())
					break;
			}
			// k stops at the first channel whose region is empty. It equals arrayChannels.size()
			// only when every channel has a region; with three channels and the second one blank,
			// k is 1 and the toast is shown.
			for (k = 0; k < arrayChannels.size(); k++) {
				if (arrayChannels.get(k).getRegion().length() == 0)
					break;
			}
			// IP and port are not required here; only name, type, protocol, user, password and
			// every channel's region are.
			if (k != arrayChannels.size() || camera.getName().length() <= 0
					|| camera.getType().length() <= 0
					|| camera.getProtocol().length() <= 0
					|| camera.getUser().length() <= 0
					|| camera.getPwd().length() <= 0) {
				Toast.makeText(ShiPinJKAddActivity.this,
						getString(R.string.please_complete), Toast.LENGTH_SHORT)
						.show();
				break;
			}
			// Each channel gets its own uppercase random UUID and is marked active just before
			// saving.
			for (i = 0; i < arrayChannels.size(); i++) {
				uuid = UUID.randomUUID().toString().toUpperCase();
				arrayChannels.get(i).setUuid(uuid);
				arrayChannels.get(i).setActive("true");
			}
			camera.setChannels(arrayChannels);
			camera.setSubType("");
			camera.setStatus("connected");
			list.add(camera);
			JSONObject Obj = new JSONObject();
			JSONArray cameraArray = new JSONArray();
			try {
				// The whole list, including the new camera, is serialized under "cameralist". A
				// channel's description is written under the key "name".
				for (i = 0; i < list.size(); i++) {
					JSONObject cameraObj = new JSONObject();
					cameraObj.put("name", list.get(i).getName());
					cameraObj.put("type", list.get(i).getType());
					cameraObj.put("subtype", list.get(i).getSubType());
					cameraObj.put("ipaddr", list.get(i).getIpaddr());
					cameraObj.put("port", list.get(i).getPort());
					cameraObj.put("user", list.get(i).getUser());
					cameraObj.put("pwd", list.get(i).getPwd());
					cameraObj.put("protocol", list.get(i).getProtocol());
					cameraObj.put("status", list.get(i).getStatus());
					JSONArray channelArray = new JSONArray();
					for (int j = 0; j < list.get(i).getChannels().size(); j++) {
						JSONObject channelObj = new JSONObject();
						channelObj.put("uuid", list.get(i).getChannels().get(j)
								.getUuid());
						channelObj.put("name", list.get(i).getChannels().get(j)
								.getDescription());
						channelObj.put("channel",
								list.get(i).getChannels().get(j).getChannel());
						channelObj.put("region",
								list.get(i).getChannels().get(j).getRegion());
						channelObj.put("active",
								list.get(i).getChannels().get(j).getActive());
						channelArray.put(channelObj);
					}
					cameraObj.put("channels", channelArray);
					cameraArray.put(cameraObj);
				}
				Obj.put("cameralist", cameraArray);
				submitJson = Obj.toString();
			} catch (JSONException e) {
				e.printStackTrace();
			}
			// save_Task reads submitJson, so it must be built before the task starts.
			new save_Task(this, R.string.loading, R.string.load_fail).execute();
			break;
		case R.id.shipinjk_camera_add_re4: // 设备名称
			intent = new Intent(this, ShiPinJKTextEditActivity.class);
			intent.putExtra("title", getString(R.string.device_name));
			intent.putExtra("value", device_name.getText().toString());
			intent.putExtra("requestCode", UiCommon.MODIFY_DEVICE_NAME);
			startActivityForResult(intent, UiCommon.MODIFY_DEVICE_NAME);
			break;
		// Type and protocol open ShiPinJKListActivity with startActivity, not
		// startActivityForResult, so onActivityResult never receives them; onResume reloads both
		// from camera.
		case R.id.shipinjk_camera_add_re5: // 类型
			bundle = new Bundle();
			bundle.putString("value", camera.getType());
			bundle.putInt("index", UiCommon.MODIFY_TYPE);
			bundle.putInt("activity", UiCommon.ACTIVITY_IDX_SP_ADD);
			intent = new Intent(this, ShiPinJKListActivity.class);
			intent.putExtras(bundle);
			startActivity(intent);
			break;
		case R.id.shipinjk_camera_add_re6: // 通讯协议
			bundle = new Bundle();
			bundle.putString("value", camera.getProtocol());
			bundle.putInt("index", UiCommon.MODIFY_COMM_PRO);
			bundle.putInt("activity", UiCommon.ACTIVITY_IDX_SP_ADD);
			intent = new Intent(this, ShiPinJKListActivity.class);
			intent.putExtras(bundle);
			startActivity(intent);
			break;
		case R.id.shipinjk_camera_add_re7: // ip
			intent = new Intent(this, ShiPinJKTextEditActivity.class);
			intent.putExtra("title", "IP");
			intent.putExtra("value", ip.getText().toString());
			intent.putExtra("requestCode", UiCommon.MODIFY_IP);
			startActivityForResult(intent, UiCommon.MODIFY_IP);
			break;
		case R.id.shipinjk_camera_add_re8: // 端口
			intent = new Intent(this, ShiPinJKTextEditActivity.class);
			intent.putExtra("title", getString(R.string.port));
			intent.putExtra("value", port.getText().toString());
			intent.putExtra("requestCode", UiCommon.MODIFY_PORT);
			startActivityForResult(intent, UiCommon.MODIFY_PORT);
			break;
		case R.id.shipinjk_camera_add_re9: // 用户名
			intent = new Intent(this, ShiPinJKTextEditActivity.class);
			intent.putExtra("title", getString(R.string.user_name));
			intent.putExtra("value", user_name.getText().toString());
			intent.putExtra("requestCode", UiCommon.MODIFY_USER_NAME);
			startActivityForResult(intent, UiCommon.MODIFY_USER_NAME);
			break;
		case R.id.shipinjk_camera_add_re10: // 密码
			intent = new Intent(this, ShiPinJKTextEditActivity.class);
			intent.putExtra("title", getString(R.string.camera_password));
			intent.putExtra("value", password.getText().toString());
			intent.putExtra("requestCode", UiCommon.MODIFY_PASSWORD);
			startActivityForResult(intent, UiCommon.MODIFY_PASSWORD);
			break;
		// The row is only clickable while the type is DVR.
		case R.id.shipinjk_camera_add_re3: // 通道编号
			intent = new Intent(this, ShiPinJKTextEditActivity.class);
			intent.putExtra("title", getString(R.string.choose_channel_number));
			intent.putExtra("value", choose_cha_number.getText().toString());
			intent.putExtra("requestCode", UiCommon.MODIFY_CHANNEL_NUMBER);
			startActivityForResult(intent, UiCommon.MODIFY_CHANNEL_NUMBER);
			break;
		default:
			break;
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode,
			Intent intent) {
		// A null intent, such as returning with no data, leaves all state unchanged.
		if (null == intent)
			return;
		// Dispatch uses resultCode. For the region and channel-name results, requestCode carries
		// the adapter row position set in getView, which selects the channel to update.
		switch (resultCode) {
		case UiCommon.MODIFY_CHANNEL_NUMBER: // 通道数量
			// Defaults to 1 if the extra is missing. The list is rebuilt with channels numbered
			// from 0, so a value of 3 yields channels "0", "1" and "2", each with an empty
			// description and region.
			channel_number = intent.getIntExtra("value", 1);
			Log.i("shipintest", "channel_number:" + channel_number);
			arrayChannels.clear();
			for (int i = 0; i < channel_number; i++) {
				Channels item = new Channels();
				item.setChannel(i + "");
				item.setDescription("");
				item.setRegion("");
				arrayChannels.add(item);
			}
			// Setting the adapter again makes the custom list redraw its rows from arrayChannels.
			channel_listview.setAdapter(adapter);
			break;

		case UiCommon.MODIFY_DEVICE_NAME: // 设备名称
			camera.setName(intent.getStringExtra("value"));
			break;

		case UiCommon.MODIFY_IP: // ip
			camera.setIpaddr(intent.getStringExtra("value"));
			break;

		case UiCommon.MODIFY_PORT: // port
			camera.setPort(intent.getStringExtra("value"));
			break;

		case UiCommon.MODIFY_USER_NAME: // user
			camera.setUser(intent.getStringExtra("value"));
			break;

		case UiCommon.MODIFY_PASSWORD: // password
			camera.setPwd(intent.getStringExtra("value"));
			break;

		// requestCode must be a valid row index here, or get throws.
		case UiCommon.MODIFY_REGIN: // 区域
			arrayChannels.get(requestCode).setRegion(
					intent.getStringExtra("value"));
			channel_listview.setAdapter(adapter);
			break;
		// 20 is the result code treated as an edited channel name, matching the "requestCode"
		// extra sent by the row's name click.
		case 20: // 通道名字
			arrayChannels.get(requestCode).setDescription(
					intent.getStringExtra("value"));
			channel_listview.setAdapter(adapter);
			break;
		}
		super.onActivityResult(requestCode, resultCode, intent);
	}

	/**
	 * Builds one row per channel from arrayChannels. The row count comes from channel_number, so
	 * the two must stay in step.
	 */
	class InfoAdapter extends BaseAdapter {

		@Override
		public int getCount() {
			return channel_number;
		}

		@Override
		public Object getItem(int position) {
			return arrayChannels.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(final int position, View convertView, ViewGroup parent) {
			final ViewHolder holder;
			// A new row inflates the layout and caches its views in a ViewHolder tag; a recycled
			// row reuses the tag.
			if (convertView == null) {
				holder = new ViewHolder();
				convertView = LayoutInflater.from(ShiPinJKAddActivity.this)
						.inflate(R.layout.shipinjk_camera_add_item, null);
				holder.re1 = (RelativeLayout) convertView
						.findViewById(R.id.shipinjk_camera_add_re1);
				holder.re2 = (RelativeLayout) convertView
						.findViewById(R.id.shipinjk_camera_add_re2);
				holder.no = (TextView) convertView
						.findViewById(R.id.shipinjk_camera_add_tongdao_no);
				holder.channel_name = (TextView) convertView
						.findViewById(R.id.shipinjk_camera_add_channel_name);
				holder.area = (TextView) convertView
						.findViewById(R.id.shipinjk_camera_add_area);

				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}
			// The row label is the localized "channel" string followed by the channel number.
			holder.no.setText(getString(R.string.channel)
					+ arrayChannels.get(position).getChannel());
			holder.channel_name.setText(arrayChannels.get(position)
					.getDescription());
			holder.area.setText(arrayChannels.get(position).getRegion());
			// the row position is used as request code so the result can be matched to its channel
			holder.re1.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					intent = new Intent(ShiPinJKAddActivity.this,
							ShiPinJKTextEditActivity.class);
					intent.putExtra("title", getString(R.string.channel_name));
					intent.putExtra("value", holder.channel_name.getText()
							.toString());
					// Paired with case 20 in onActivityResult.
					intent.putExtra("requestCode", 20);
					startActivityForResult(intent, position);
				}
			});
			holder.re2.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					intent = new Intent(ShiPinJKAddActivity.this,
							AreaManagerActivity.class);
					// Sends the current region text and ACTIVITY_IDX_SP_ADD as "value" so the area
					// screen knows which screen started it.
					bundle = new Bundle();
					bundle.putString("region", holder.area.getText().toString());
					bundle.putInt("value", UiCommon.ACTIVITY_IDX_SP_ADD);
					intent.putExtras(bundle);
					startActivityForResult(intent, position);
				}
			});
			return convertView;
		}

	}

	/**
	 * Holds the views of one inflated channel row so getView does not look them up again.
	 */
	private final class ViewHolder {
		public RelativeLayout re1, re2;
		public TextView channel_name;
		public TextView no;
		public TextView area;
	}

	/**
	 * Sends submitJson to the current home controller off the UI thread, then applies the result
	 * on the UI thread. The loading and failure message ids go to the LoadingDialog base class.
	 */
	private class save_Task extends LoadingDialog<Void, Integer> {
		public save_Task(Activity activity, int loadingMessage, int failMessage) {
			super(activity, loadingMessage, failMessage);
		}

		@Override
		public Integer doInBackground(Void... params) {
			int ret = -1;
			Log.i("shipintest", "submitting camera list");
			// Returns -2 without submitting if no channel connection can be made.
			if (!UiCommon.INSTANCE.connectChannel()) {
				Log.i("shipintest", "!UiCommon.INSTANCE.connectChannel():-2");
				ret = -2;
				return ret;
			}
			// Whatever the controller returns is the result; only 0 counts as success in
			// doStuffWithResult.
			ret = Globals.mCurrentHomeController.setCamerasList(submitJson);
			Log.i("shipintest", "ret:" + ret);
			return ret;
		}

		@Override
		public void doStuffWithResult(Integer ret) {
			// On success, the raw JSON becomes CAMERALIST2[0] and is stored under "CameraList22".
			// CAMERAOBJECTLIST2 becomes list, which already holds the new camera.
			if (ret == 0) {
				Globals.CAMERALIST2[0] = submitJson;
				if (Globals.CAMERAOBJECTLIST2 != null) {
					Globals.CAMERAOBJECTLIST2.clear();
				}
				Globals.CAMERAOBJECTLIST2 = null;
				Globals.CAMERAOBJECTLIST2 = list;
				editor.putString("CameraList22", Globals.CAMERALIST2[0]);
				editor.commit();
				if (Globals.CAMERAOBJECTLIST != null) {
					Globals.CAMERAOBJECTLIST.clear();
				}
				Globals.CAMERAOBJECTLIST = null;
				// CAMERAOBJECTLIST is rebuilt from the same JSON with str2CameraList, then stored
				// as Gson JSON under "CameraList2". Both preference keys therefore reflect the
				// same submission.
				Globals.CAMERAOBJECTLIST = ObjBuildUtil
						.str2CameraList(Globals.CAMERALIST2[0]);
				Gson gson = new Gson();
				editor.putString("CameraList2",
						gson.toJson(Globals.CAMERAOBJECTLIST));
				editor.commit();
				Log.i("shipintest", "doStuffWithResult->ret:" + ret);
				finish();
			} else {
				Toast.makeText(ShiPinJKAddActivity.this,
						getString(R.string.add_camera_failer),
						Toast.LENGTH_SHORT).show();
			}
		}
	}
}
