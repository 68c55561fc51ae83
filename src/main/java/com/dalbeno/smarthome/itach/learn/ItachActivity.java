/*
 * Learns one infrared code from a remote through an iTach unit and files it under a named device.
 * A tap on the learn button checks the fields, then a worker thread connects through Itachlib,
 * waits for a "sendir" line and hands the outcome to the main-thread Handler as MSG_LEARNED or
 * MSG_FAILED. Only the Handler edits ItachDevice.devicelist and refreshes the adapter. Connection
 * errors reach the activity through onItachReturnData and are passed on in the volatile failure
 * field.
 */
package com.dalbeno.smarthome.itach.learn;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import cn.com.dalbeno.smartcloud.R;

import com.dalbeno.smarthome.itach.ItachCommand;
import com.dalbeno.smarthome.itach.ItachDevice;
import com.dalbeno.smarthome.itach.ItachHandler;
import com.dalbeno.smarthome.itach.Itachlib;

/**
 * The settings tab that learns infrared commands through an iTach: the unit's address, the
 * device (name and model 101 TV … 105 other) and the command's name; "learn" switches the unit's
 * IR learner on ("get_IRL"), takes the next code the remote sends ("sendir,…"), switches the
 * learner off and stores the command under the device (ItachDevice list).
 */
public class ItachActivity extends Activity implements View.OnClickListener, ItachHandler {

	/**
	 * Indexed by the model spinner's position, so its order must match the five labels set in
	 * onCreate.
	 */
	private static final String[] MODELS = { "101", "102", "103", "104", "105" };
	private static final int MSG_LEARNED = 1;
	private static final int MSG_FAILED = 2;

	private EditText etIp, etPort, etDevice, etCommand;
	private Spinner spModel;
	private TextView tvState;
	/**
	 * Wraps ItachDevice.devicelist itself, so calling notifyDataSetChanged after the Handler edits
	 * that list refreshes the view.
	 */
	private ArrayAdapter<ItachDevice> devicesAdapter;
	/** Itachlib's last failure (tag -1), shown with the failure message. */
	private volatile String failure;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.itach_learn);
		etIp = (EditText) findViewById(R.id.etItachIp);
		etPort = (EditText) findViewById(R.id.etItachPort);
		etDevice = (EditText) findViewById(R.id.etItachDevice);
		etCommand = (EditText) findViewById(R.id.etItachCommand);
		spModel = (Spinner) findViewById(R.id.spItachModel);
		tvState = (TextView) findViewById(R.id.tvItachState);
		ArrayAdapter<String> models = new ArrayAdapter<String>(this,
				android.R.layout.simple_spinner_item, new String[] { "电视", "音响", "DVD", "机顶盒", "其他" });
		models.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		spModel.setAdapter(models);
		// The list is loaded before the adapter is built, so the stored devices show from the
		// start.
		ItachDevice.readDeviceList();
		devicesAdapter = new ArrayAdapter<ItachDevice>(this, android.R.layout.simple_list_item_1,
				ItachDevice.devicelist);
		((ListView) findViewById(R.id.lvItachDevices)).setAdapter(devicesAdapter);
		findViewById(R.id.btnItachLearn).setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		final String ip = etIp.getText().toString().trim();
		final String device = etDevice.getText().toString().trim();
		final String command = etCommand.getText().toString().trim();
		final int port;
		try {
			// The port is parsed before the empty checks, so an empty port field gets the
			// port-format message rather than the fill-in-everything one.
			port = Integer.parseInt(etPort.getText().toString().trim());
		} catch (NumberFormatException e) {
			Toast.makeText(this, "端口格式不正确", Toast.LENGTH_SHORT).show();
			return;
		}
		if (TextUtils.isEmpty(ip) || TextUtils.isEmpty(device) || TextUtils.isEmpty(command)) {
			Toast.makeText(this, "请填写完整", Toast.LENGTH_SHORT).show();
			return;
		}
		final String model = MODELS[spModel.getSelectedItemPosition()];
		tvState.setText("请对准iTach按下遥控器按键");
		// Reset before each attempt so an error from an earlier try is not shown for this one.
		failure = null;
		// Connecting and reading block for up to 3 seconds each in Itachlib, so the work runs off
		// the main thread.
		new Thread() {
			@Override
			public void run() {
				String code = learn(ip, port);
				if (code == null) {
					// failure holds whatever Itachlib last reported with tag -1, or null, in which
					// case the Handler shows a bare failure message.
					handler.sendMessage(handler.obtainMessage(MSG_FAILED, failure));
					return;
				}
				ItachCommand cmd = new ItachCommand();
				cmd.name = command;
				cmd.ipAddress = ip;
				cmd.port = port;
				// Only model "105" marks the command as other.
				cmd.isother = "105".equals(model);
				cmd.ir.gcir = code;
				// The device name, model and command travel to the Handler as one Object array, in
				// that order.
				handler.sendMessage(handler.obtainMessage(MSG_LEARNED, new Object[] { device, model, cmd }));
			}
		}.start();
	}

	/** The learned code, or null when the unit can't be reached or sent none. */
	private String learn(String ip, int port) {
		Itachlib lib = new Itachlib(this, ip, port, this);
		if (!lib.GC_ConnectItach())
			return null;
		try {
			// The reply to get_IRL and any other lines not starting with "sendir" are skipped. The
			// loop also ends when a read returns null, which includes a read timeout caught inside
			// Itachlib.
			String line = lib.GC_SendToItach("get_IRL\r");
			while (line != null && !line.startsWith("sendir"))
				line = lib.GC_ReadFromItach();
			// The learner is switched off whether or not a code came; the reply to stop_IRL is
			// read and dropped.
			lib.GC_SendToItach("stop_IRL\r");
			return line;
		} finally {
			// Closes the socket on every path, including exceptions.
			lib.close();
		}
	}

	/**
	 * Created on the main thread, so handleMessage runs there.
	 */
	private final Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			if (msg.what == MSG_FAILED) {
				tvState.setText(msg.obj == null ? "学习失败" : "学习失败: " + msg.obj);
				return;
			}
			Object[] o = (Object[]) msg.obj;
			String name = (String) o[0];
			ItachCommand cmd = (ItachCommand) o[2];
			ItachDevice target = null;
			// Matches names exactly; with duplicate names, the last match wins.
			for (ItachDevice d : ItachDevice.devicelist) {
				if (name.equals(d.name))
					target = d;
			}
			if (target == null) {
				target = new ItachDevice();
				target.name = name;
				ItachDevice.devicelist.add(target);
			}
			// Overwrites the model of an existing device with this attempt's choice.
			target.model = (String) o[1];
			// A command with the same name replaces the earlier one.
			target.commandList.put(cmd.name, cmd);
			ItachDevice.saveDeviceList();
			devicesAdapter.notifyDataSetChanged();
			tvState.setText("学习成功: " + cmd.name);
		}
	};

	@Override
	public void onItachReturnData(int tag, String result) {
		// Only failures are kept; reply lines (tag 0) reach learn() through return values instead.
		if (tag == -1)
			failure = result;
	}
}
