/*
 * Resets a password in two server round trips: first requesting a captcha for a phone number, then
 * submitting the phone, the captcha and an MD5-hashed new password. getVerdifyCode sends
 * GetCaptcha and starts a 60 second countdown that locks the request button. The captcha response
 * goes through handler, which stores the phone and captcha in number and verdifyCode. reset checks
 * the form against those stored values before calling ResetUserPassword, so a reset is only sent
 * after a captcha has arrived for the same phone. Both requests go through the application request
 * queue and show the inherited progress dialog until a callback dismisses it.
 */
package cn.com.dalbeno.a.activities;

import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import cn.com.dalbeno.a.bean.VertifyInfo;
import cn.com.dalbeno.a.utils.DialogUtils;
import cn.com.dalbeno.smartcloud.commons.util.MD5Util;
import cn.com.dalbeno.a.utils.NetInfo;
import cn.com.dalbeno.a.utils.UIUtils;
import cn.com.dalbeno.a.utils.VolleyErrorUtiles;
import cn.com.dalbeno.smartcloud.ApplicationController;
import cn.com.dalbeno.smartcloud.R;
import cn.com.dalbeno.smartcloud.core.ScProtocol;

import com.alibaba.fastjson.JSON;
import com.android.volley.BaseCallback;
import com.android.volley.BaseRequest;
import com.android.volley.VolleyError;

import org.json.JSONObject;

public class ForgetPsdActivity extends BaseActivity implements
		View.OnClickListener {
	/**
	 * Handler code for a successful reset; code 0 carries a received captcha.
	 */
	protected static final int RESET_OK = 3;
	private Button backfront, get_verdify_code, confirmreset;
	private EditText et_phone_number, et_verdify_code, resetpwd, resetpwd2;
	/**
	 * Created once in onCreate and cancelled in onDestroy so its ticks stop updating the button
	 * once the activity is gone.
	 */
	private TimeCount timeCount;

	private Handler handler = new Handler() {
		public void handleMessage(android.os.Message msg) {
			switch (msg.what) {
			case 0:
				// obj is built in getVerdifyCode as phone, then "::", then captcha; e.g.
				// "123::4567" sets number to 123 and verdifyCode to 4567.
				String numberAndCode = (String) msg.obj;
				String[] arr = numberAndCode.split("::");
				number = arr[0];
				verdifyCode = arr[1];
				DialogUtils.showSmile(context, tipsToast, "验证码将稍后发送到您手机");
				break;
			case RESET_OK:
				DialogUtils.showSmile(context, tipsToast, "密码重置成功");
				ForgetPsdActivity.this.finish();
				break;
			default:
				break;
			}
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_forgetpwd);
		et_phone_number = (EditText) findViewById(R.id.et_phone_number);
		et_verdify_code = (EditText) findViewById(R.id.et_verdify_code);
		resetpwd = (EditText) findViewById(R.id.resetpwd);
		resetpwd2 = (EditText) findViewById(R.id.resetpwd2);
		timeCount = new TimeCount(60000, 1000);
		backfront = (Button) findViewById(R.id.backfront);
		get_verdify_code = (Button) findViewById(R.id.get_verdify_code);
		confirmreset = (Button) findViewById(R.id.confirmreset);
		backfront.setOnClickListener(this);
		get_verdify_code.setOnClickListener(this);
		confirmreset.setOnClickListener(this);

	}

	@Override
	protected void onDestroy() {
		timeCount.cancel();
		super.onDestroy();
	}

	@Override
	public void onClick(View v) {

		switch (v.getId()) {
		case R.id.backfront:
			this.finish();
			break;
		case R.id.get_verdify_code:
			getVerdifyCode();
			break;
		case R.id.confirmreset:
			reset();
			break;
		default:
			break;
		}
	}

	private void reset() {
		String tel = et_phone_number.getText().toString().trim();
		String code = et_verdify_code.getText().toString().trim();
		String pwd = resetpwd.getText().toString().trim();
		String pwd2 = resetpwd2.getText().toString().trim();
		if (TextUtils.isEmpty(tel) || TextUtils.isEmpty(code) || TextUtils.isEmpty(pwd) || TextUtils.isEmpty(pwd2)) {
			DialogUtils.showError(context, tipsToast, "必填项不能为空");
		} else {
			// number is null until a captcha has arrived, so this check fails and the user sees
			// the phone-changed error even if no code was ever requested.
			if (!tel.equals(number)) {
				DialogUtils.showError(context, tipsToast, "请确保手机号没有变化");
			} else if (!code.equals(verdifyCode)) {
				DialogUtils.showError(context, tipsToast, "验证码不正确");
			} else if (!pwd.equals(pwd2)) {
				DialogUtils.showError(context, tipsToast, "两次密码不一致");
			} else if (pwd.length() < 6 || pwd.length() > 16) {
				DialogUtils.showError(context, tipsToast, "密码长度必须为6-16位");
			} else {
				dialog.show();
				BaseRequest brequest = ScProtocol.ResetUserPassword(tel,
						code, MD5Util.encode(pwd), new BaseCallback<String>() {

							@Override
							public void onResponse(Object response) {
								ForgetPsdActivity.this.dialog.dismiss();
								String result = (String) response;
								System.out.println("ResetUserPassword-----------result--->" + result);
								try {
									// -::
									String result1 = new JSONObject(result).getString("result");
									// A leading - marks a failure, and the message text starts at
									// index 3, after the prefix. An empty result makes substring
									// throw, which lands in the catch and shows the generic
									// failure toast.
									if ("-".equals(result1.substring(0, 1))) {
										String _msg = result1.substring(3);
										if (!TextUtils.isEmpty(_msg)) {
											UIUtils.showToast(context, result1.substring(3));
										}
									} else {
										// Otherwise success is judged by the last two characters
										// being 成功; a one-character result makes subSequence throw
										// and is caught as a failure.
										int length = result1.length();
										String subSequence = (String) result1.subSequence(length - 2, length);
										if ("成功".equals(subSequence)) {
											// Success is routed through the handler, which shows
											// the toast and finishes the activity.
											handler.sendEmptyMessage(RESET_OK);
										} else {
											UIUtils.showToast(context, "密码重置失败");
										}
									}
								} catch (Exception e) {
									e.printStackTrace();
									UIUtils.showToast(context, "密码重置失败");
								}
							}

							@Override
							public void onErrorResponse(VolleyError error) {
								error.printStackTrace();
								ForgetPsdActivity.this.dialog.dismiss();
								VolleyErrorUtiles.toastError(context, error);
							}
						});
				// Nothing is sent until the request is queued; one of the two callbacks then
				// dismisses the progress dialog.
				ApplicationController.getInstance().addToRequestQueue(brequest);
			}
		}
	}

	/**
	 * Phone and captcha from the last successful captcha response; both stay null until one
	 * arrives.
	 */
	private String number;
	private String verdifyCode;

	private void getVerdifyCode() {
		final String tel = et_phone_number.getText().toString().trim();
		if (TextUtils.isEmpty(tel)) {
			DialogUtils.showSmile(context, tipsToast, "手机号码不能为空");
		} else {
			dialog.show();
			// The countdown starts as soon as the request is sent, not when the reply arrives, so
			// the button stays locked for 60 s from the request.
			timeCount.start();
			BaseRequest brequest = ScProtocol.GetCaptcha(tel, 2, new BaseCallback<String>() {

						@Override
						public void onResponse(Object response) {
							ForgetPsdActivity.this.dialog.dismiss();
							String result = (String) response;
							try {
								// Only a non-empty result from NetInfo.parseInfo is parsed, and
								// the first VertifyInfo in the array supplies the captcha.
								String jsonInfo = NetInfo.parseInfo(context, result, "获取验证码失败");
								if (!TextUtils.isEmpty(jsonInfo)) {
									VertifyInfo info = JSON.parseArray(jsonInfo,VertifyInfo.class).get(0);
									String captcha = info.getCaptcha();
									// Pairing the tel captured at request time with the captcha
									// lets reset compare against the number the code was sent for,
									// not whatever the field holds later.
									String numberAndCode = tel + "::" + captcha;
									Message msg = new Message();
									msg.obj = numberAndCode;
									msg.what = 0;
									handler.sendMessage(msg);
								}
							} catch (Exception e) {
								e.printStackTrace();
								// On a parse failure the countdown keeps running, unlike the
								// network error path below.
								ForgetPsdActivity.this.dialog.dismiss();
								UIUtils.showToast(context, getString(R.string.server_return_error));
							}
						}

						@Override
						public void onErrorResponse(VolleyError error) {
							error.printStackTrace();
							ForgetPsdActivity.this.dialog.dismiss();
							// cancel stops further ticks, and calling onFinish directly unlocks
							// the button at once so the user can ask again.
							timeCount.cancel();
							timeCount.onFinish();
							VolleyErrorUtiles.toastError(context, error);
						}
					});
			ApplicationController.getInstance().addToRequestQueue(brequest);
		}
	}

	/*
	 * 定义一个倒计时的内部类
	 */
	class TimeCount extends CountDownTimer {
		public TimeCount(long millisInFuture, long countDownInterval) {
			super(millisInFuture, countDownInterval);// 参数依次为总时长,和计时的时间间隔
		}

		@Override
		public void onFinish() {// 计时完毕时触发
			get_verdify_code.setText("重新获取验证码");
			get_verdify_code.setBackgroundColor(0xff4199d5);
			get_verdify_code.setClickable(true);
		}

		@Override
		public void onTick(long millisUntilFinished) {// 计时过程显示
			get_verdify_code.setClickable(false);
			get_verdify_code.setBackgroundColor(0xff8a8a8a);
			// Whole seconds left by integer division, e.g. 59400 ms shows 59.
			get_verdify_code.setText("请等待" + millisUntilFinished / 1000 + "秒");
		}
	}

}
