/*
 * First registration step: checks the phone number's format and that the usage-agreement box is
 * ticked, then asks the server to send a verification code. The request runs on a worker thread,
 * and the captcha from the reply is joined with the number as "phone::captcha". That string goes
 * to the main-thread handler, which opens Register2Activity with it. Tapping the agreement text
 * opens DeclareActivity instead.
 */
package cn.com.dalbeno.a.activities;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import cn.com.dalbeno.a.bean.VertifyInfo;
import cn.com.dalbeno.a.utils.InterFaceUtils;
import cn.com.dalbeno.a.utils.NetInfo;
import cn.com.dalbeno.a.utils.RegexUtil;
import cn.com.dalbeno.a.utils.UIUtils;
import cn.com.dalbeno.smartcloud.R;

import com.alibaba.fastjson.JSON;

import java.util.List;

public class RegisterActivity extends BaseActivity implements android.view.View.OnClickListener {
	private Button backfront;
	private EditText ac_reg_tel;
	private Button ac_regcheck_get;
	private TextView userule;
	private CheckBox ac_check_userule;
	

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_register_old);
		init();
	}
	
	private void init() {
		backfront = (Button) findViewById(R.id.backfront);
		backfront.setOnClickListener(this);
		ac_reg_tel = (EditText) findViewById(R.id.ac_reg_tel);
		ac_regcheck_get = (Button) findViewById(R.id.ac_regcheck_get);
		userule = (TextView) findViewById(R.id.userule);
		ac_check_userule = (CheckBox) findViewById(R.id.ac_check_userule);
		ac_regcheck_get.setOnClickListener(this);
		userule.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		
		switch (v.getId()) {
		case R.id.backfront:
			finish();
			break;
		case R.id.ac_regcheck_get:
			next();
			break;
		case R.id.userule:
			gotonotify();
			break;
		default:
			break;
		}
		
	}

	/**
	 * 验证手机号码是否正确，并传后一个页面
	 */
	private void next() {
		// Declared final so the worker thread below can read it.
		final String phonenumber = ac_reg_tel.getText().toString().trim();
		if (TextUtils.isEmpty(phonenumber)) {
			Toast.makeText(this, "手机号码不能为空", Toast.LENGTH_LONG).show();
			return;
		} else if (!RegexUtil.matchPhone(phonenumber)) {
			Toast.makeText(this, "手机号码格式不正确", Toast.LENGTH_LONG).show();
			return;
		} else if (!ac_check_userule.isChecked()) {
			Toast.makeText(this, "如果您同意用户使用协议，请选中方框", Toast.LENGTH_LONG).show();
			return;
		}

		dialog.show();
		new Thread() {
			public void run() {
				try {
					String response = InterFaceUtils.getVetifyCode(
							RegisterActivity.this, phonenumber, 1);
					dialog.dismiss();
					if (!TextUtils.isEmpty(response)) {
						String info = NetInfo.parseInfo(RegisterActivity.this, response,
								"");
						// An empty info sends no message, so the screen stays as is with the
						// dialog closed.
						if (!TextUtils.isEmpty(info)) {
							List<VertifyInfo> vertifyInfo = JSON.parseArray(info, VertifyInfo.class);
							String captcha = vertifyInfo.get(0).getCaptcha();
							// The "::" joiner is what the next two steps split on, for example
							// "13800000000::1234".
							String numberAndCode = phonenumber + "::" + captcha;
							Message msg = new Message();
							msg.obj = numberAndCode;
							msg.what = 0;
							handler.sendMessage(msg);
						}
					} else {
						UIUtils.showToast(RegisterActivity.this,
								getString(R.string.server_return_error));
					}
				} catch (Exception e) {
					e.printStackTrace();
					dialog.dismiss();
					UIUtils.showToast(RegisterActivity.this,
							getString(R.string.server_return_error));
				}
			};
		}.start();
	}

	/**
	 * Message 0 carries the joined "phone::captcha" string in obj. This screen is not finished, so
	 * back returns to it.
	 */
	private Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 0:
				String captcha = (String) msg.obj;
				Intent intent = new Intent(RegisterActivity.this, Register2Activity.class);
				intent.putExtra("captcha", captcha);
				startActivity(intent);
				break;

			default:
				break;
			}
		};
	};
	
	/**
	 * 跳转到用户使用协议页面
	 */
	private void gotonotify() {
		Intent intent = new Intent();
		intent.setClass(this, DeclareActivity.class);
		startActivity(intent);
	}
}
