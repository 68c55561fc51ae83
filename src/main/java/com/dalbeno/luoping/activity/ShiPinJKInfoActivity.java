/*
 * Shows one camera channel's details without editing them. The "value" extra (default 0) selects
 * an entry from the global flat per-channel list, and initView copies its ten fields into text
 * views once, when the screen is created. The back arrow and the title image both close the
 * screen.
 */
package com.dalbeno.luoping.activity;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import cn.com.dalbeno.smartcloud.R;

import com.dalbeno.luoping.Globals;
import com.dalbeno.luoping.bean.Camera;

//视频监控--监控设备信息界面
public class ShiPinJKInfoActivity extends Activity implements View.OnClickListener {
	private TextView tvMaintitle = null;
	private Camera camera;
	private TextView channel_name, area, channel_id, device_name, type, comm_pro,
			ip, port, user_name, password;
	private int value;
	
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.shipinjk_camera_info);
		// 初始化控件
		initView();
	}

	// 初始化控件并显示CAMERAOBJECTLIST中选中的camera
	private void initView() {
		value = getIntent().getIntExtra("value", 0);
		// Each entry is one channel, flattened together with its owning device's fields; the index
		// must be within the list.
		camera = Globals.CAMERAOBJECTLIST.get(value); //camera对应着一个channel，但camera属于camera2

		tvMaintitle = (TextView) findViewById(R.id.base_title_text);
		tvMaintitle.setText(getString(R.string.basic_information));
		findViewById(R.id.base_img_back).setOnClickListener(this);
		findViewById(R.id.base_img_layout).setOnClickListener(this);
		channel_name = (TextView) findViewById(R.id.shipinjk_camera_info_channel_name);
		area = (TextView) findViewById(R.id.shipinjk_camera_info_area);
		channel_id = (TextView) findViewById(R.id.shipinjk_camera_info_channel_id);
		device_name = (TextView) findViewById(R.id.shipinjk_camera_info_device_name);
		type = (TextView) findViewById(R.id.shipinjk_camera_info_type);
		comm_pro = (TextView) findViewById(R.id.shipinjk_camera_info_comm_pro);
		ip = (TextView) findViewById(R.id.shipinjk_camera_info_ip);
		port = (TextView) findViewById(R.id.shipinjk_camera_info_port);
		user_name = (TextView) findViewById(R.id.shipinjk_camera_info_user_name);
		password = (TextView) findViewById(R.id.shipinjk_camera_info_password);
		
		channel_name.setText(camera.getDescription());
		// An empty region is shown as an empty string.
		if(camera.getRegion().length() == 0){
			area.setText("");
		}else{
			area.setText(camera.getRegion());
		}
		channel_id.setText(camera.getChannel());
		device_name.setText(camera.getName());
		type.setText(camera.getType());
		comm_pro.setText(camera.getProtocol());
		ip.setText(camera.getIpaddr());
		port.setText(camera.getPort());
		user_name.setText(camera.getUser());
		password.setText(camera.getPwd());
	} 

	/**
	 * Only the two back controls are handled; other views fall through to default.
	 */
	public void onClick(View arg0) {
		switch (arg0.getId()) {
		case R.id.base_img_layout:
		case R.id.base_img_back:
			finish();
			break;

		default:
			break;
		}
	}

}
