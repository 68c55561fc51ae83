/*
 * Lets the signed-in user change their password. On submit the three fields are checked, then the
 * user id and MD5 hashes of the old and new passwords go into a JSON parameter. That parameter is
 * DES-encoded with a fixed key and appended to a GET URL. The reply is DES-decoded with the same
 * key and parsed: code "00" stores the new password through UserMediator and closes the screen,
 * and any other code shows the server's msg. The text watchers only restyle the button and never
 * disable it, so onClick repeats the emptiness check.
 */
package cn.com.dalbeno.smartcloud.commons.module.mine;

import android.os.Bundle;
import android.os.Message;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import cn.com.dalbeno.smartcloud.commons.R;
import cn.com.dalbeno.smartcloud.commons.base.BaseActivity;
import cn.com.dalbeno.smartcloud.commons.mediator.UserMediator;
import cn.com.dalbeno.smartcloud.commons.rest.ApiConst;
import cn.com.dalbeno.smartcloud.commons.rest.request.param.JsonParam;
import cn.com.dalbeno.smartcloud.commons.rest.util.DESUtil;
import cn.com.dalbeno.smartcloud.commons.util.MD5Util;
import cn.com.dalbeno.smartcloud.commons.util.RequestQueueUtil;
import cn.com.dalbeno.smartcloud.commons.util.VolleyErrorUtiles;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.umeng.analytics.MobclickAgent;

import org.json.JSONException;
import org.json.JSONObject;

public class ModifyPwdActivity extends BaseActivity implements View.OnClickListener {

	// 提交
	private Button btnModifyPwd;
	// 原始密码、新密码、确认新密码
	private EditText editModifyOldPwd, editModifyNewPwd, editModifyNewPwdAg;

	@Override
	protected int getContentViewId() {
		return R.layout.activity_modifypwd;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		initNavigationBack(R.string.change_pwd);
		init();
	}

	/**
	 * Left empty because this screen does its work in the Volley callbacks rather than through the
	 * UI handler.
	 */
	@Override
	public void handleMessage(Message msg) {

	}

	private void init() {

		btnModifyPwd = (Button) super.findViewById(R.id.btn_modifypwd);
		btnModifyPwd.setOnClickListener(this);

		editModifyOldPwd = (EditText) super.findViewById(R.id.edit_modify_oldpwd);
		editModifyNewPwd = (EditText) super.findViewById(R.id.edit_modify_newpwd);
		editModifyNewPwdAg = (EditText) super.findViewById(R.id.edit_modify_newpwda);
		// All three watchers run the same test on every edit: the button gets sel_btn_blue only
		// when every field is non-empty, otherwise shape_btn_pressed. Whitespace counts as
		// content. The test is repeated in each watcher, so any change must be made in all three.
		editModifyOldPwd.addTextChangedListener(new TextWatcher() {
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			}

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				if (!editModifyOldPwd.getText().toString().equals("") && !editModifyNewPwd.getText().toString().equals("") && !editModifyNewPwdAg.getText().toString().equals("")) {
					btnModifyPwd.setBackgroundResource(R.drawable.sel_btn_blue);
				} else {
					btnModifyPwd.setBackgroundResource(R.drawable.shape_btn_pressed);
				}
			}

			@Override
			public void afterTextChanged(Editable s) {
			}
		});
		editModifyNewPwd.addTextChangedListener(new TextWatcher() {
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {

			}

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				if (!editModifyOldPwd.getText().toString().equals("") && !editModifyNewPwd.getText().toString().equals("") && !editModifyNewPwdAg.getText().toString().equals("")) {
					btnModifyPwd.setBackgroundResource(R.drawable.sel_btn_blue);
				} else {
					btnModifyPwd.setBackgroundResource(R.drawable.shape_btn_pressed);
				}
			}

			@Override
			public void afterTextChanged(Editable s) {

			}
		});
		editModifyNewPwdAg.addTextChangedListener(new TextWatcher() {
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {

			}

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				if (!editModifyOldPwd.getText().toString().equals("") && !editModifyNewPwd.getText().toString().equals("") && !editModifyNewPwdAg.getText().toString().equals("")) {
					btnModifyPwd.setBackgroundResource(R.drawable.sel_btn_blue);
				} else {
					btnModifyPwd.setBackgroundResource(R.drawable.shape_btn_pressed);
				}
			}

			@Override
			public void afterTextChanged(Editable s) {

			}
		});
	}

	@Override
	public void onClick(View v) {
		// Checks run in a fixed order: any empty field, then a new/confirm mismatch, then length.
		// Only the first failing check shows its toast, so "abcdef"/"abcdeg" reports the mismatch
		// before any length is looked at.
		if (v.getId() == R.id.btn_modifypwd) {
			if (editModifyOldPwd.getText().toString().equals("") || editModifyNewPwd.getText().toString().equals("") || editModifyNewPwdAg.getText().toString().equals("")) {
				showToast(R.string.no_noll_content);
			} else {
				if (!editModifyNewPwd.getText().toString().equals(editModifyNewPwdAg.getText().toString())) {
					// Lengths must be 6 to 12 inclusive for all three fields: "12345" (5) fails,
					// "123456" (6) passes, and a 13-character value fails.
					showToast(R.string.same_register_pwd);
				} else if ((editModifyOldPwd.getText().toString().length() < 6 || editModifyOldPwd.getText().toString().length() > 12) || (editModifyNewPwd.getText().toString().length() < 6 || editModifyNewPwd.getText().toString().length() > 12)
						|| (editModifyNewPwdAg.getText().toString().length() < 6 || editModifyNewPwdAg.getText().toString().length() > 12)) {
					showToast(R.string.wrong_register_pwd);
				} else {
					modifyPwd();
				}
			}
		}

	}

	private void modifyPwd() {
		// Every outcome below either hides this loading view or finishes the activity.
		showLoadingView();
		// Only the new-password field is sent, because it has already been checked equal to the
		// confirm field. The old and new passwords are MD5-hashed, and the JSON is DES-encoded and
		// run through paraRep before being appended to ApiConst.Modify_PWD.
		StringRequest stringRequest = new StringRequest(Request.Method.GET, ApiConst.Modify_PWD + paraRep(DESUtil.encode("DES_KEY_PLACEHOLDER", JsonParam.modifyPwd(manager.getUserId(), MD5Util.encode(editModifyOldPwd.getText().toString()),
				MD5Util.encode(editModifyNewPwd.getText().toString())))), new Response.Listener<String>() {
			@Override
			public void onResponse(String response) {
				// The reply is DES-encoded as well and must be decoded with the same key before it
				// can be parsed as JSON.
				response = DESUtil.decode("DES_KEY_PLACEHOLDER", response);
				// The broad Exception catch covers both a reply that is not valid JSON and a reply
				// that lacks "code" or "msg". Each of these ends in the generic failure toast.
				try {
					objectData = new JSONObject(response);
					code = objectData.get("code").toString();
					msg = objectData.get("msg").toString();
					if (code.equals("00")) {
						showToast("密码修改成功");
						// The new password is saved in plain text, not the MD5 form that was sent.
						// The loading view is not hidden here because the screen closes right
						// after.
						UserMediator.saveUserPwd(editModifyNewPwd.getText().toString());
						ModifyPwdActivity.this.finish();
					} else {
						// Any code other than "00" shows the server's message and leaves the
						// fields as typed, so the user can retry.
						showToast(msg);
						hideLoadingView();
					}
				} catch (Exception e) {
					e.printStackTrace();
					showToast("密码修改失败");
					hideLoadingView();
				}

			}
		}, new Response.ErrorListener() {
			@Override
			public void onErrorResponse(VolleyError error) {
				// Network and HTTP failures arrive here rather than in onResponse, and
				// VolleyErrorUtiles turns them into a toast.
				VolleyErrorUtiles.toastError(ModifyPwdActivity.this, error);
				hideLoadingView();
			}
		});
		// Volley delivers both callbacks on the main thread, so they can touch views directly.
		RequestQueueUtil.getRequestQueue(this).add(stringRequest);
	}

	@Override
	public void onResume() {
		super.onResume();
		// Page tracking is keyed by the same string resource that titles the screen, so onPause
		// must end it under the same name.
		MobclickAgent.onPageStart(getString(R.string.change_pwd));
		MobclickAgent.onResume(this);
	}

	@Override
	public void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd(getString(R.string.change_pwd));
		MobclickAgent.onPause(this);
	}

}
