/*
 * Second registration step: checks the SMS code the user types against the one obtained by the
 * previous screen and forwards the phone and code to the password step. The intent extra "captcha"
 * carries "phone::code". A TimeCount started in onCreate locks the resend button for 60 seconds. A
 * resend restarts the timer and, on a worker thread, asks the server for a new code, which
 * replaces the field that the confirm button compares against.
 */
package cn.com.dalbeno.a.activities;

import android.content.Intent;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import cn.com.dalbeno.a.bean.VertifyInfo;
import cn.com.dalbeno.a.utils.InterFaceUtils;
import cn.com.dalbeno.a.utils.NetInfo;
import cn.com.dalbeno.a.utils.UIUtils;
import cn.com.dalbeno.smartcloud.R;

import com.alibaba.fastjson.JSON;

import java.util.List;

public class Register2Activity extends BaseActivity implements View.OnClickListener {
	private Button backfront;
	private EditText ac_reg_check;
	private Button ac_regcheck_get;
	private Button ac_reget_check;
	private TextView ac_user_tel;
	/**
	 * One 60-second countdown at one-second steps. It is reused, so each resend restarts it from
	 * the full length.
	 */
	private TimeCount timeCount;
	String phonenumber;
	String captcha;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_register2);
		backfront = (Button) findViewById(R.id.backfront);
		backfront.setOnClickListener(this);
		timeCount = new TimeCount(60000, 1000);
		timeCount.start();
		String captchastr = getIntent().getStringExtra("captcha");
		// The extra must contain "::" with text on both sides: "13800000000::1234" gives phone
		// "13800000000" and code "1234", and anything else fails at arr[1].
		String[] arr = captchastr.split("::");
		phonenumber = arr[0];
		captcha = arr[1];
		ac_reg_check = (EditText) findViewById(R.id.ac_reg_check);
		ac_regcheck_get = (Button) findViewById(R.id.ac_regcheck_get);
		ac_reget_check = (Button) findViewById(R.id.ac_reget_check);
		ac_user_tel = (TextView) findViewById(R.id.ac_user_tel);
		ac_regcheck_get.setOnClickListener(this);
		ac_reget_check.setOnClickListener(this);
		ac_user_tel.setText(phonenumber);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.backfront:
			finish();
			break;
		case R.id.ac_regcheck_get:
			String vertifyCode = ac_reg_check.getText().toString()
					.trim();
			if (TextUtils.isEmpty(vertifyCode)) {
				Toast.makeText(this, "验证码不能为空", Toast.LENGTH_LONG)
						.show();
				return;
			} else if (!vertifyCode.equals(captcha)) {
				Toast.makeText(this, "验证码不正确", Toast.LENGTH_LONG).show();
				return;
			}
			// The same "phone::code" format is passed on so Register3Activity can split it the
			// same way.
			String phoneAndCodeString = phonenumber + "::" + captcha;
			Intent intent = new Intent(this, Register3Activity.class);
			intent.putExtra("captcha", phoneAndCodeString);
			startActivity(intent);
			break;

		case R.id.ac_reget_check:
			dialog.show();
			// The timer is restarted before the request runs, so the button is locked even if the
			// request fails.
			timeCount.start();

			new Thread() {
				public void run() {
					try {
						String response = InterFaceUtils.getVetifyCode(
								Register2Activity.this, phonenumber, 1);
						dialog.dismiss();
						if (!TextUtils.isEmpty(response)) {
							String info = NetInfo.parseInfo(
									Register2Activity.this, response, "");
							// Type 1 is the same request RegisterActivity makes. The first
							// element's captcha overwrites the field, so only the newest code
							// passes the check, and an empty info changes nothing.
							if (!TextUtils.isEmpty(info)) {
								List<VertifyInfo> vertifyInfo = JSON.parseArray(
										info, VertifyInfo.class);
								captcha = vertifyInfo.get(0).getCaptcha();
								UIUtils.showToast(Register2Activity.this, "短信将稍后发送到您的手机");
							}
						} else {
							UIUtils.showToast(Register2Activity.this,
									getString(R.string.server_return_error));
						}
					} catch (Exception e) {
						e.printStackTrace();
						dialog.dismiss();
					}
				}
			}.start();
			break;

		default:
			break;
		}

	}

	/**
	 * Drives the resend button: onTick keeps it unclickable and grey with the seconds left, and
	 * onFinish restores the blue label and makes it clickable again.
	 */
	class TimeCount extends CountDownTimer {
		public TimeCount(long millisInFuture, long countDownInterval) {
			super(millisInFuture, countDownInterval);// 参数依次为总时长,和计时的时间间隔
		}

		@Override
		public void onFinish() {// 计时完毕时触发
			ac_reget_check.setText("重新获取验证码");
			ac_reget_check.setTextColor(0xff4199d5);
			ac_reget_check.setClickable(true);
		}

		@Override
		public void onTick(long millisUntilFinished) {// 计时过程显示
			ac_reget_check.setClickable(false);
			ac_reget_check.setTextColor(0xff8a8a8a);
			// The remaining milliseconds are shown as whole seconds by integer division, so 59400
			// ms shows 59.
			ac_reget_check.setText(millisUntilFinished / 1000 + "秒后重新获取");
		}
	}
}
