/*
 * Runs a two-step phone login. The user first requests a verification code and then submits it,
 * and the screen either sends the user on to set a password or logs in with an empty password.
 * getVerify and tiJiaoVerify each build a GET URL from DES-encrypted JSON parameters, queue it
 * with Volley, then decrypt the reply and parse it into the shared objectData, code and msg
 * fields. The count value saved by getVerify decides which branch tiJiaoVerify takes. Login
 * results come back from UserMediator through handleMessage, while two TextWatchers and TimeCount
 * keep the buttons' clickable state in step with the inputs.
 */
package cn.com.dalbeno.smartcloud.commons.module.account;

import android.content.Intent;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Message;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import cn.com.dalbeno.smartcloud.commons.R;
import cn.com.dalbeno.smartcloud.commons.base.BaseActivity;
import cn.com.dalbeno.smartcloud.commons.entity.RespUserLogin;
import cn.com.dalbeno.smartcloud.commons.mediator.UserMediator;
import cn.com.dalbeno.smartcloud.commons.rest.ApiConst;
import cn.com.dalbeno.smartcloud.commons.rest.request.param.JsonParam;
import cn.com.dalbeno.smartcloud.commons.rest.util.DESUtil;
import cn.com.dalbeno.smartcloud.commons.util.VolleyErrorUtiles;

import com.android.volley.Request.Method;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;
import com.umeng.analytics.MobclickAgent;

import de.greenrobot.event.EventBus;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 快速登入
 */
public class FasterLoginActivity extends BaseActivity implements
View.OnClickListener {

	// 请求参数与响应的 DES 密钥
	private static final String DES_KEY = "YOUR_DES_KEY";

	private TextView codeTip;
	private EditText editFastPhone;
	private EditText editFastCode;
	private ImageView imagFastDeletePhone;
	private ImageView imageFastDeleteCode;
	private Button btnFastCode;
	private Button btnFastLogin;
	/**
	 * Countdown started after a code is sent; a new one is created on each successful code
	 * request.
	 */
	private TimeCount time;
	/**
	 * Holds the count field from the code request's reply, kept as text; it stays "0" until a
	 * request succeeds, and tiJiaoVerify parses it to choose between setting a password and
	 * logging in directly.
	 */
	private String count = "0";
	/**
	 * Last successful login reply, which is also posted on the EventBus.
	 */
	private RespUserLogin response;
	/**
	 * Request code used when starting SettingPwdActivity; onActivityResult matches on it.
	 */
	public static final int CODE_REQ_FASTER = 0x2000;

	@Override
	public void handleMessage(Message msg) {
		// Every message from UserMediator ends the loading state first, whether the login
		// succeeded or failed.
		hideLoadingView();
		switch (msg.what) {
		case UserMediator.MSG_USER_LOGIN:
			if (msg.obj instanceof RespUserLogin) {
				showToast(R.string.login_success);
				response = (RespUserLogin) msg.obj;
				// Posting the reply lets EventBus subscribers pick up the logged-in user;
				// RESULT_OK then tells the caller, such as LoginActivity, to close too.
				EventBus.getDefault().post(response);
				setResult(RESULT_OK);
				finish();

			}
			break;
		case UserMediator.MSG_USER_LOGIN_E:
			// On failure msg.obj carries the error text shown in the toast.
			showToast(msg.obj.toString());
			break;
		default:
			break;
		}

	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Passes a successful password-setting result up to this screen's caller and closes, so
		// the chain of login screens unwinds together.
		if (resultCode == RESULT_OK) {
			if (requestCode == CODE_REQ_FASTER) {
				setResult(RESULT_OK);
				finish();
			}
		}
	}

	@Override
	protected int getContentViewId() {
		return R.layout.activity_fasterlogin;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		init();
	}



	/**
	 * 显示验证码输入框或提示
	 *
	 * @param show
	 */
	private void showEditCode(boolean show) {
		if (show) {
			editFastCode.setVisibility(View.VISIBLE);
			codeTip.setVisibility(View.GONE);
		} else {
			editFastCode.setVisibility(View.GONE);
			codeTip.setVisibility(View.VISIBLE);
		}
	}

	private void init() {
		this.initNavigationBack(R.string.mobile_fast_login);
		editFastPhone = (EditText) super.findViewById(R.id.edt_fast_phone);
		editFastCode = (EditText) super.findViewById(R.id.edt_fast_code);
		codeTip = (TextView) findViewById(R.id.edt_fast_code_tip);
		// The code box starts hidden behind the tip and only appears once getVerify gets a success
		// reply.
		showEditCode(false);
		codeTip.setOnClickListener(this);
		btnFastCode = (Button) super.findViewById(R.id.btn_get_fast_code);
		btnFastCode.setOnClickListener(this);
		// Both buttons start unclickable; the TextWatchers below enable them as text is typed.
		btnFastCode.setClickable(false);
		btnFastLogin = (Button) super.findViewById(R.id.btn_fast);
		btnFastLogin.setOnClickListener(this);
		btnFastLogin.setClickable(false);
		imagFastDeletePhone = (ImageView) super
				.findViewById(R.id.img_fast_phone_clear);
		imagFastDeletePhone.setOnClickListener(this);
		imageFastDeleteCode = (ImageView) super
				.findViewById(R.id.img_verify_code_clear);
		imageFastDeleteCode.setOnClickListener(this);

		editFastPhone.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
				// Any non-empty phone enables the get-code button, but the login button also needs
				// a non-empty code box.
				if (editFastPhone.getText().toString().equals("")) {
					btnFastCode.setBackgroundResource(R.drawable.shape_btn_pressed);
					btnFastCode.setClickable(false);
					btnFastLogin
					.setBackgroundResource(R.drawable.shape_btn_pressed);
					btnFastLogin.setClickable(false);
				} else {
					btnFastCode.setBackgroundResource(R.drawable.sel_btn_blue);
					btnFastCode.setClickable(true);
					if (editFastCode.getText().toString().equals("")) {
						btnFastLogin
						.setBackgroundResource(R.drawable.shape_btn_pressed);
						btnFastLogin.setClickable(false);
					} else {
						btnFastLogin
						.setBackgroundResource(R.drawable.sel_btn_blue);
						btnFastLogin.setClickable(true);
					}
				}
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
			}

			@Override
			public void afterTextChanged(Editable s) {
			}
		});

		editFastCode.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
				// Login is clickable only when both the code and the phone are non-empty; the
				// inner check overrides the first setting when the phone is empty.
				if (editFastCode.getText().toString().equals("")) {
					btnFastLogin
					.setBackgroundResource(R.drawable.shape_btn_pressed);
					btnFastLogin.setClickable(false);
				} else {
					btnFastLogin.setBackgroundResource(R.drawable.sel_btn_blue);
					btnFastLogin.setClickable(true);
					if (editFastPhone.getText().toString().equals("")) {
						btnFastLogin
						.setBackgroundResource(R.drawable.shape_btn_pressed);
						btnFastLogin.setClickable(false);
					} else {
						btnFastLogin
						.setBackgroundResource(R.drawable.sel_btn_blue);
						btnFastLogin.setClickable(true);
					}
				}

			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
			}

			@Override
			public void afterTextChanged(Editable s) {
			}
		});

	}

	@Override
	public void onClick(View v) {
		int i = v.getId();
		if (i == R.id.btn_get_fast_code) {
			// Only emptiness and an 11-character length are checked here; for example, a
			// 10-character entry shows wrong_register_phone and sends no request.
			if (editFastPhone.getText().toString().equals("")) {
				showToast(R.string.no_register_phone);
				return;
			} else if (editFastPhone.getText().toString().length() != 11) {
				showToast(R.string.wrong_register_phone);
			} else {
				showLoadingView();
				// The second argument is passed unchanged to JsonParam.getVerify; the site code
				// comes from the app_code string resource.
				getVerify(editFastPhone.getText().toString(), "2",
						getString(R.string.app_code));
			}
		} else if (i == R.id.btn_fast) {
			if (editFastPhone.getText().toString().equals("")
					|| editFastCode.getText().toString().equals("")) {
				// Submission also needs an 11-character phone and a 6-character code; each failing
				// check shows its own toast and sends nothing.
				showToast(R.string.no_noll_content);
				return;
			} else if (editFastPhone.getText().toString().length() != 11) {
				showToast(R.string.wrong_register_phone);
			} else if (editFastCode.getText().toString().length() != 6) {
				showToast(R.string.wrong_register_verity);
			} else {
				showLoadingView();
				tiJiaoVerify(editFastPhone.getText().toString(), editFastCode
						.getText().toString());

			}
		} else if (i == R.id.img_fast_phone_clear) {
			editFastPhone.setText("");
		} else if (i == R.id.img_verify_code_clear) {
			editFastCode.setText("");
		} else if (i == R.id.edt_fast_code_tip) {
			// Tapping the tip while the code box is hidden shows a hint to request a code first.
			if (editFastCode.isEnabled()) {
				showToast("获取验证码后方可填写");
			}
		}
	}

	/**
	 * Parameters become JSON, are DES-encoded with DES_KEY, passed through paraRep and appended to
	 * GET_VERIFY; the reply is DES-decoded with the same key before it is parsed.
	 */
	private void getVerify(String telephone, String type, String sitecode) {

		showLoadingView();
		que();
		// Logs the parameters as plain JSON, before encryption.
		Log.d("NetHttp", ApiConst.GET_VERIFY
				+ JsonParam.getVerify(telephone, type, sitecode));

		com.android.volley.toolbox.StringRequest stringRequest = new com.android.volley.toolbox.StringRequest(
				Method.GET, ApiConst.GET_VERIFY
				+ paraRep(DESUtil.encode(DES_KEY,
						JsonParam.getVerify(telephone, type, sitecode))),
						new Response.Listener<String>() {
					@Override
					public void onResponse(String s) {
						s = DESUtil.decode(DES_KEY, s);
						Log.d("NetHttp", s);
						hideLoadingView();
						try {
							objectData = new JSONObject(s);
							code = objectData.get("code").toString();
							msg = objectData.get("msg").toString();
							// Only "00" in the code field counts as success; any other value shows
							// msg as a toast.
							if (code.equals("00")) {
								showEditCode(true);
								// A 60-second countdown ticking once a second keeps the get-code
								// button locked until TimeCount.onFinish.
								time = new TimeCount(60000, 1000);
								time.start();
								btnFastCode.setClickable(false);
								btnFastCode
								.setBackgroundResource(R.drawable.shape_btn_pressed);
								// Saved for tiJiaoVerify, which reads it only after its own
								// success reply.
								count = objectData.get("count").toString();
							} else {
								showToast(msg);
								hideLoadingView();

							}
						} catch (JSONException e) {
							// Reached when the decoded reply is not valid JSON or lacks the code,
							// msg or count key, since JSONObject.get throws for a missing key.
							e.printStackTrace();
							showToast("数据解析失败");
						}
					}
				}, new Response.ErrorListener() {
					@Override
					public void onErrorResponse(VolleyError volleyError) {
						// Network and HTTP failures are turned into a toast by VolleyErrorUtiles.
						VolleyErrorUtiles.toastError(FasterLoginActivity.this,
								volleyError);
						hideLoadingView();
					}
				});
		queue.add(stringRequest);
	}

	/**
	 * Sends phone and code to TIJIAO_VERIFY, encrypted and decoded the same way as in getVerify.
	 */
	private void tiJiaoVerify(String telephone, String validateCode) {
		showLoadingView();
		que();
		Log.d("NetHttp", ApiConst.TIJIAO_VERIFY);

		com.android.volley.toolbox.StringRequest stringRequest = new com.android.volley.toolbox.StringRequest(
				Method.GET, ApiConst.TIJIAO_VERIFY
				+ paraRep(DESUtil.encode(DES_KEY,
						JsonParam.tijiaoVerify(telephone, validateCode))),
						new Response.Listener<String>() {
					@Override
					public void onResponse(String s) {
						s = DESUtil.decode(DES_KEY, s);
						Log.d("NetHttp", s);
						try {
							objectData = new JSONObject(s);
							code = objectData.get("code").toString();
							msg = objectData.get("msg").toString();
							hideLoadingView();
							if (code.equals("00")) {
								// For example, a count of "0" opens SettingPwdActivity with the
								// phone in the mobile extra, while a count of "3" logs in at once.
								if (Integer.parseInt(count) <= 0) {// count 为 0 时，验证成功转到设置密码页面
									Intent intent = new Intent(
											FasterLoginActivity.this,
											SettingPwdActivity.class);
									intent.putExtra("mobile",
											editFastPhone.getText().toString());
									startActivityForResult(intent, CODE_REQ_FASTER);

								} else {// 否则以空密码直接登录
									// The stored current password matches the empty password
									// passed to login below; the result reaches handleMessage
									// through mUIHandler.
									manager.setCurPwd("");

									UserMediator userMediator = new UserMediator(
											FasterLoginActivity.this,
											mUIHandler);
									// Unlike LoginActivity, which sends an MD5 of the password,
									// this passes the empty string as is, with the company id read
									// from manager.
									userMediator.login(editFastPhone.getText()
											.toString(), "", manager
											.getComid());

								}
							} else {
								showToast(msg);

							}
						} catch (JSONException e) {
							e.printStackTrace();
							hideLoadingView();
							showToast("数据解析失败");
						}
					}
				}, new Response.ErrorListener() {
					@Override
					public void onErrorResponse(VolleyError volleyError) {
						VolleyErrorUtiles.toastError(FasterLoginActivity.this,
								volleyError);
						hideLoadingView();
					}
				});
		queue.add(stringRequest);
	}

	@Override
	public void onResume() {
		super.onResume();
		// Page start and end use the same string so the analytics records for this screen pair up.
		MobclickAgent.onPageStart(getString(R.string.mobile_fast_login));
		MobclickAgent.onResume(this);

	}

	@Override
	public void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd(getString(R.string.mobile_fast_login));
		MobclickAgent.onPause(this);

	}

	/**
	 * Drives the resend countdown shown on the get-code button.
	 */
	class TimeCount extends CountDownTimer {
		public TimeCount(long millisInFuture, long countDownInterval) {
			super(millisInFuture, countDownInterval);// 参数依次为总时长,和计时的时间间隔
		}

		@Override
		public void onFinish() {// 计时完毕时触发
			btnFastCode.setBackgroundResource(R.drawable.sel_btn_blue);
			btnFastCode.setText(R.string.re_get_code);
			btnFastCode.setClickable(true);
			// When time runs out the login button becomes unclickable again, though its background
			// is left as it was.
			btnFastLogin.setClickable(false);
		}

		@Override
		public void onTick(long millisUntilFinished) {// 计时过程显示
			btnFastCode.setClickable(false);
			// Shows whole seconds left by integer division; for example, 42300 ms displays "42".
			btnFastCode.setText(millisUntilFinished / 1000 + "");
			// Each tick makes login clickable regardless of what the text boxes hold.
			btnFastLogin.setClickable(true);
		}
	}

}
