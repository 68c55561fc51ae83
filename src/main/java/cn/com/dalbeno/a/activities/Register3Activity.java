/*
 * Final registration step: the user chooses a password, which is hashed with MD5Util and sent
 * along with the phone and code split from the "captcha" extra. The server call runs on a worker
 * thread. A user id in the reply is handed to the main-thread handler in a message, which stores
 * the login details in preferences and moves on to the city list.
 */
package cn.com.dalbeno.a.activities;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import cn.com.dalbeno.a.bean.RegisterInfo;
import cn.com.dalbeno.a.utils.InterFaceUtils;
import cn.com.dalbeno.smartcloud.commons.util.MD5Util;
import cn.com.dalbeno.a.utils.NetInfo;
import cn.com.dalbeno.a.utils.UIUtils;
import cn.com.dalbeno.smartcloud.R;

import com.alibaba.fastjson.JSON;

import java.util.List;

public class Register3Activity extends BaseActivity {
	private Button backfront;
	private EditText ac_reg_pwd;
	private Button ac_reg_finish;
	private String phonenumber;
	private String captcha;
	private String password;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_register3);
		backfront = (Button) findViewById(R.id.backfront);
		backfront.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		String captchactr = getIntent().getStringExtra("captcha");
		// Expects "phone::code" as built by Register2Activity; an extra without "::" fails at
		// arr[1].
		String[] arr = captchactr.split("::");
		phonenumber = arr[0];
		captcha = arr[1];
		ac_reg_pwd = (EditText) findViewById(R.id.ac_reg_pwd);
		ac_reg_finish = (Button) findViewById(R.id.ac_reg_finish);
		ac_reg_finish.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				password = ac_reg_pwd.getText().toString().trim();
				if (TextUtils.isEmpty(password)) {
					Toast.makeText(Register3Activity.this, "密码不能为空",
							Toast.LENGTH_LONG).show();
					return;
				}else if (password.length() < 6||password.length()>16) {
					Toast.makeText(Register3Activity.this,
							"请输入6-16位密码" ,
							Toast.LENGTH_LONG).show();
					return;
				}
				dialog.show();
				new Thread() {
					public void run() {
						try {
							String response = InterFaceUtils.register(
									Register3Activity.this, phonenumber,
									captcha, MD5Util.encode(password));
							dialog.dismiss();
							if (!TextUtils.isEmpty(response)) {
								String info = NetInfo.parseInfo(
										Register3Activity.this, response, "");
								// An empty info sends no message, so the user stays on this screen
								// with the dialog closed.
								if (!TextUtils.isEmpty(info)) {
									List<RegisterInfo> registerInfos = JSON
											.parseArray(info, RegisterInfo.class);
									// Only the first element of the parsed array is used for the
									// new user id.
									String userid = registerInfos.get(0).getUserid();
									Message msg = new Message();
									msg.obj = userid;
									msg.what = 0;
									handler.sendMessage(msg);
								}
							} else {
								UIUtils.showToast(Register3Activity.this,
										getString(R.string.server_return_error));
							}
						} catch (Exception e) {
							e.printStackTrace();
							dialog.dismiss();
							UIUtils.showToast(Register3Activity.this,
									getString(R.string.server_return_error));
						}

					};
				}.start();

			}
		});

	}

	/**
	 * Runs on the main thread. Message 0 carries the user id in obj, writes the login fields with
	 * commit, opens CityListActivity and finishes this screen so back does not return to it.
	 */
	private Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 0:
				String userid = (String) msg.obj;
				SharedPreferences.Editor edit = sp.edit();
				edit.putString("loginname", phonenumber);
				edit.putString("password", password);
				edit.putString("comid", "");
				edit.putString("userid", userid);
				edit.commit();
				Intent intent = new Intent();
				intent.setClass(Register3Activity.this, CityListActivity.class);
				startActivity(intent);
				finish();
				break;
			default:
				break;
			}
		};
	};
}
