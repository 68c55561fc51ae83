/*
 * Builds a settings screen that edits a list of hosts and two further groups of values stored
 * under the "config" keys. onCreate looks up the views, attaches a watcher that limits what the IP
 * field accepts, and fills the host list from HoneyHost.getHosts(). It also restores the aite
 * fields when the stored "aitehas" flag is set. onClick dispatches by view id: list-row edit and
 * delete buttons carry their row position as the view tag, and the save button records a host both
 * through HoneyHost.addHost and in the JSON array stored under "host". onReturnData(String) calls
 * initUpd on every host, one second apart, when a non-empty result arrives and HoneyTag.login is
 * false.
 */
package com.dalbeno.smarthomemobile.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import cn.com.dalbeno.smartcloud.R;

import com.dalbeno.smarthome.adapter.HostAdapter;
import com.dalbeno.smarthome.data.HoneyHost;
import com.dalbeno.smarthome.data.HoneyHostHandler;
import com.dalbeno.smarthome.data.HoneyLoginHandler;
import com.dalbeno.smarthome.data.HoneyTag;
import com.dalbeno.smarthome.util.DataStorageUtils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Enumeration;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class HostActivity extends Activity implements View.OnClickListener,
		HoneyHostHandler, HoneyLoginHandler {
	private ListView mLVHosts;
	private Button mSave;
	private EditText mIPEditText;
	private EditText mWebEditText;
	private EditText mUDPEditText;
	private EditText mUserEditText;
	private EditText mPwdEditText;
	//矩阵输入
	private EditText etjuzhenIp, etjuzhenin1, etjuzhenin2, etjuzhenin3,
			etjuzhenin4;
	private Button btnJuzhen;
	// 艾特米诺
	private EditText etaiteIp, etaiteWeb, etaiteDeivce, etaitePwd;
	private Button btnaiteSave, btnaiteDel,btnCtrl,btnBack;
	private TextView tvaitehome;

	private TextWatcher mTextWatcher;
	/**
	 * Rows are looked up here by the position read from the clicked button's tag. After any change
	 * the list is updated in place and then mAdapter.notifyDataSetChanged is called.
	 */
	private ArrayList<HoneyHost> items;
	private HostAdapter mAdapter;


	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.setting_main2);

		tvaitehome = (TextView) findViewById(R.id.tvaitehome);
		
		mIPEditText = (EditText) this.findViewById(R.id.etIp);
		mWebEditText = (EditText) this.findViewById(R.id.etWeb);
		mUDPEditText = (EditText) this.findViewById(R.id.etUdp);
		mUserEditText = (EditText) this.findViewById(R.id.etUserName);
		mPwdEditText = (EditText) this.findViewById(R.id.etPassword);

		// 矩阵
		etjuzhenIp = (EditText) this.findViewById(R.id.etjuzhenIp);
		etjuzhenin2 = (EditText) findViewById(R.id.etjuzhenin2);
		etjuzhenin3 = (EditText) findViewById(R.id.etjuzhenin3);
		etjuzhenin4 = (EditText) findViewById(R.id.etjuzhenin4);
		etjuzhenin1 = (EditText) findViewById(R.id.etjuzhenin1);

		mSave = (Button) this.findViewById(R.id.btnSave);
		btnaiteSave = (Button) this.findViewById(R.id.btnaiteSave);
		btnaiteDel = (Button) this.findViewById(R.id.btnaiteDel);
		btnJuzhen = (Button) this.findViewById(R.id.btnjuzhenSave);
		btnCtrl = (Button) this.findViewById(R.id.btnCtrl);
		btnBack = (Button) this.findViewById(R.id.btnBack);
		
		mLVHosts = (ListView) this.findViewById(R.id.lvHosts);
		

		mSave.setOnClickListener(this);
		btnJuzhen.setOnClickListener(this);
		// 取IP地址软键盘输入监听

		mTextWatcher = new TextWatcher() {

			// Set by onTextChanged when the latest edit breaks the address rules; afterTextChanged
			// then drops the inserted text, or the last character when nothing was inserted. That
			// deletion fires the watcher again, and beforeTextChanged clears the flag first, so
			// only one removal is made per rejected edit.
			private boolean maybeDelete;
			// The start and count passed to the latest onTextChanged: where the just-inserted text
			// begins and how many characters it has.
			private int insertStart, insertCount;

			@Override
			public void afterTextChanged(Editable s) {
				if (maybeDelete) {
					if (insertCount > 0)
						s.delete(insertStart, insertStart + insertCount);
					else
						s.delete(s.length() - 1, s.length());
				}
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
				maybeDelete = false;

			}

			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
				// These are recorded before any check, so afterTextChanged knows what to remove
				// even when a check returns early.
				insertStart = start;
				insertCount = count;
				if (s.length() > 256) {
					maybeDelete = true;
					return;
				}
				// The position of the last dot picks the case: with no dot, the whole text is the
				// first number; otherwise only the part after the last dot is range-checked.
				int index = TextUtils.lastIndexOf(s, '.');
				if (index == -1 && !TextUtils.isEmpty(s)) {
					// Only all-digit text is parsed here, so "256" is rejected while "25" is kept.
					if (TextUtils.isDigitsOnly(s)) {
						int num = Integer.parseInt(s.toString());
						if (num > 255) {
							maybeDelete = true;
							return;
						}
					}
				} else if (!TextUtils.isEmpty(s)) {
					// a leading dot or two dots in a row are rejected
					if (index == 0 || s.charAt(index - 1) == '.') {
						maybeDelete = true;
						return;
					}

					// TextUtils.split keeps a trailing empty string, so "1.2.3.4." gives 5 parts
					// and the fifth dot is refused.
					String[] sns = TextUtils.split(s.toString(), "\\.");
					int len = sns.length;
					char lastchar = s.charAt(s.length() - 1);
					if (len == 5 && lastchar == '.') {
						maybeDelete = true;
						return;
					}

					CharSequence cs = s.subSequence(index + 1, s.length());
					if (!TextUtils.isEmpty(cs) && TextUtils.isDigitsOnly(cs)) {
						if (cs.length() > 3) {
							maybeDelete = true;
							return;
						}
						int num = Integer.parseInt(cs.toString());
						if (num > 255) {
							maybeDelete = true;
							return;
						}
					}
				}

			}
		};
		// Only the IP field is filtered; the port, user and password fields take any text.
		mIPEditText.addTextChangedListener(mTextWatcher);

		HoneyHost.getHosts();
		items = Collections.list(HoneyHost.getHosts());
		// The adapter is given this activity as its click listener, and onClick handles the
		// btnEdit and btnDel ids by reading a row position from the view tag.
		mAdapter = new HostAdapter(this, items);
		mAdapter.setOnClickListener(this);
		mLVHosts.setAdapter(mAdapter);
		
		/** 艾特米诺投影主机设置
		 * 
		 */
		etaiteIp = (EditText) findViewById(R.id.etaiteIp);
		etaiteWeb = (EditText) findViewById(R.id.etaiteWeb);
		etaiteDeivce = (EditText) findViewById(R.id.etaiteDeivce);
		etaitePwd = (EditText) findViewById(R.id.etaitePwd);

		btnaiteSave = (Button) findViewById(R.id.btnaiteSave);
		btnaiteDel = (Button) findViewById(R.id.btnaiteDel);

		// 读数据
		HoneyTag.hasAite = DataStorageUtils.getBoolean(this,
				"config", "aitehas", false);
		if (HoneyTag.hasAite) {
			etaiteIp.setText(DataStorageUtils.getString(this,
					"config", "aiteip", ""));
			etaiteWeb.setText(DataStorageUtils.getString(this,
					"config", "aiteport", ""));
			etaiteDeivce.setText(DataStorageUtils.getString(this,
					"config", "aitedevice", ""));
			etaitePwd.setText(DataStorageUtils.getString(this,
					"config", "aitepwd", ""));

			// The label shows the same stored "aitedevice" value that fills etaiteDeivce.
			tvaitehome.setText(DataStorageUtils.getString(this,
					"config", "aitedevice", ""));
		} else {
			tvaitehome.setText("无主机");
		}
		btnaiteSave.setOnClickListener(this);
		btnaiteDel.setOnClickListener(this);
	}

	@Override
	public void onReturnData(boolean result) {

	}
	/**
	 * Works only when result is non-empty and HoneyTag.login is false. If getHosts returns null,
	 * HoneyHost.init(this) runs and the hosts are read again. The calling thread sleeps 1000 ms
	 * after each initUpd, so three hosts take about three seconds.
	 */
	@Override
	public void onReturnData(String result) {
		if (!TextUtils.isEmpty(result) && !HoneyTag.login) {
			Enumeration<HoneyHost> hosts = HoneyHost.getHosts();
			if (hosts == null) {
				HoneyHost.init(this);
				hosts = HoneyHost.getHosts();
			}
			if (hosts != null) {
				while (hosts.hasMoreElements()) {
					HoneyHost host = hosts.nextElement();
					Log.i("changjing", "login");
					host.initUpd(this, this, this);
					
					try {
						Thread.sleep(1000);
					} catch (InterruptedException e) {
						e.printStackTrace();
					}
				}
			}
		}
	}
	@Override
	public void onClick(View v) {
		int id = v.getId();
		switch (id) {
		// Fills the form from the chosen row and stores its old address in the IP field's tag.
		// btnSave then uses that tag to drop the old stored entry. The setText call passes through
		// the IP watcher.
		case R.id.btnEdit: {
			int position = (Integer) v.getTag();
			HoneyHost item = items.get(position);
			mIPEditText.setText(item.getHost());
			mWebEditText.setText(item.getWebPort() + "");
			mUDPEditText.setText(item.getUdpPort() + "");
			mUserEditText.setText(item.getUsername());
			mPwdEditText.setText(item.getPassword());

			mIPEditText.setTag(item.getHost());
		}
			break;
		// Removes the host from the HoneyHost list and saves that list with saveToShared, then
		// removes the same object from items before the adapter is refreshed.
		case R.id.btnDel: {
			int index = (Integer) v.getTag();
			HoneyHost item = items.get(index);
			HoneyHost.delHost(item);
			HoneyHost.saveToShared(this);
			items.remove(item);

			mAdapter.notifyDataSetChanged();
		}
			break;
		// Fields are checked in order: IP, web port, UDP port, user, password. The first empty one
		// gets a toast and focus, and the method returns. Ports are trimmed before parsing, so "80
		// " becomes 80.
		case R.id.btnSave: {
			String IP = mIPEditText.getText().toString();

			if (TextUtils.isEmpty(IP)) {
				Toast.makeText(this, R.string.msg_err_ip, Toast.LENGTH_SHORT)
						.show();
				mIPEditText.requestFocus();
				return;
			}
			String web = mWebEditText.getText().toString();
			if (TextUtils.isEmpty(web)) {
				Toast.makeText(this, R.string.msg_err_web, Toast.LENGTH_SHORT).show();
				mWebEditText.requestFocus();
				return;
			}
			int webPort = Integer.parseInt(web.trim());

			String udp = mUDPEditText.getText().toString();
			if (TextUtils.isEmpty(udp)) {
				Toast.makeText(this, R.string.msg_err_udp, Toast.LENGTH_SHORT).show();
				mUDPEditText.requestFocus();
				return;
			}
			int udpPort = Integer.parseInt(udp.trim());

			String user = mUserEditText.getText().toString();
			if (TextUtils.isEmpty(user.trim())) {
				Toast.makeText(this, R.string.msg_err_username, Toast.LENGTH_SHORT).show();
				mUserEditText.requestFocus();
				return;
			}

			String pwd = mPwdEditText.getText().toString();
			if (TextUtils.isEmpty(pwd.trim())) {
				Toast.makeText(this, R.string.msg_err_password, Toast.LENGTH_SHORT).show();
				mPwdEditText.requestFocus();
				return;
			}

			// Emptiness is tested on the trimmed values, so a value of only spaces is refused.
			String username = user.trim();
			String password = pwd.trim();

			HoneyHost newHost = new HoneyHost(username, password, IP, webPort,
					udpPort);
			HoneyHost.addHost(newHost);

			// Defaults to "[]", so the first save starts from an empty array.
			String hosts = DataStorageUtils.getString(this,
					"config", "host", "[]");
			try {
				JSONArray hostArray = new JSONArray(hosts);

				Object oldIpObj = mIPEditText.getTag();
				if (oldIpObj != null) {
					JSONArray temp = new JSONArray();

					String oldIP = oldIpObj.toString();
					int len = hostArray.length();
					for (int i = 0; i < len; i++) {
						JSONObject jobj = hostArray.getJSONObject(i);
						String hostStr = jobj.getString("host");
						if (!TextUtils.equals(hostStr, oldIP))
							temp.put(jobj);
					}

					hostArray = temp;
					mIPEditText.setTag(null);
				}

				JSONObject jsonHost = new JSONObject();
				jsonHost.put("host", IP);
				jsonHost.put("webport", webPort);
				jsonHost.put("udpport", udpPort);
				jsonHost.put("username", username);
				jsonHost.put("password", password);
				hostArray.put(jsonHost);

				DataStorageUtils.saveString(this, "config",
						"host", hostArray.toString());
			} catch (JSONException e) {
				e.printStackTrace();
			}

			// items is cleared and refilled rather than replaced, so the object handed to the
			// adapter in onCreate stays the one that is refreshed.
			ArrayList<HoneyHost> temp = Collections.list(HoneyHost
					.refreshHostList(this));
			if (temp != null) {
				items.clear();
				items.addAll(temp);
				mAdapter.notifyDataSetChanged();
			}
		}
			break;
		// The four aite fields are saved as typed, with no checks, and the "aitehas" flag is set
		// to true so onCreate restores them next time.
		case R.id.btnaiteSave:
			etaiteIp = (EditText) findViewById(R.id.etaiteIp);
			etaiteWeb = (EditText) findViewById(R.id.etaiteWeb);
			etaiteDeivce = (EditText) findViewById(R.id.etaiteDeivce);
			etaitePwd = (EditText) findViewById(R.id.etaitePwd);
			// 存艾特米诺设置参数
			DataStorageUtils.saveBoolean(HostActivity.this,
					"config", "aitehas", true);

			DataStorageUtils.saveString(HostActivity.this, "config",
					"aitedevice", etaiteDeivce.getText()
							.toString());
			DataStorageUtils.saveString(HostActivity.this, "config",
					"aiteip", etaiteIp.getText().toString());
			DataStorageUtils.saveString(HostActivity.this, "config",
					"aiteport", etaiteWeb.getText().toString());
			DataStorageUtils.saveString(HostActivity.this, "config",
					"aitepwd", etaitePwd.getText().toString());

			tvaitehome.setText(etaiteDeivce.getText().toString());
			// The confirmation dialog uses the parent activity as its context, and its button only
			// closes it.
			new AlertDialog.Builder(this.getParent())
					.setTitle("提示")
					.setMessage("艾特米诺设置保存成功")
					.setPositiveButton("确定",
							new DialogInterface.OnClickListener() {
								public void onClick(DialogInterface dialog,
										int id) {
									// 按下确定键后的事件
								}
							}).show();
			break;
		// Only the "aitehas" flag is cleared; the stored aite values remain, but onCreate no
		// longer copies them into the fields.
		case R.id.btnaiteDel:
			DataStorageUtils.saveBoolean(HostActivity.this,
					"config", "aitehas", false);
			tvaitehome.setText("无主机");
			new AlertDialog.Builder(this.getParent())
					.setTitle("提示")
					.setMessage("艾特米诺设置删除成功")
					.setPositiveButton("确定",
							new DialogInterface.OnClickListener() {
								public void onClick(DialogInterface dialog,
										int id) {
									// 按下确定键后的事件
								}
							}).show();
			break;
		// The five juzhen fields are stored as typed under "jzip" and "jzin1" to "jzin4", with no
		// validation.
		case R.id.btnjuzhenSave:
			DataStorageUtils.saveString(HostActivity.this,"config", "jzip", etjuzhenIp.getText().toString());
			DataStorageUtils.saveString(HostActivity.this,"config", "jzin1",
					etjuzhenin1.getText().toString());
			DataStorageUtils.saveString(HostActivity.this,"config", "jzin2",
					etjuzhenin2.getText().toString());
			DataStorageUtils.saveString(HostActivity.this,"config", "jzin3",
					etjuzhenin3.getText().toString());
			DataStorageUtils.saveString(HostActivity.this,"config", "jzin4",
					etjuzhenin4.getText().toString());
			new AlertDialog.Builder(this.getParent())
					.setTitle("提示")
					.setMessage("视频矩阵设置保存成功")
					.setPositiveButton("确定",
							new DialogInterface.OnClickListener() {
								public void onClick(DialogInterface dialog,
										int id) {
									// 按下确定键后的事件
								}
							}).show();
			break;
		}
	}
}
