/*
 * Lets the user change the login password after local checks, then sends the change to the server
 * on a worker thread. onClick checks the three boxes against each other and against the password
 * saved under "password". Only when every check passes does it start a thread that MD5-encodes
 * both passwords and calls InterFaceUtils.modifyUserPassword. The thread reports through the
 * handler, which shows the outcome and closes the screen on success.
 */
package cn.com.dalbeno.a.activities;

import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import cn.com.dalbeno.a.utils.DialogUtils;
import cn.com.dalbeno.a.utils.InterFaceUtils;
import cn.com.dalbeno.smartcloud.commons.util.MD5Util;
import cn.com.dalbeno.smartcloud.R;

import org.json.JSONObject;

public class ChangePWDActivity extends BaseActivity implements View.OnClickListener{

	private Button backfront;
	private Button confirmchange;
	private EditText oldpwdet;
	private EditText newpwdet;
	private EditText renewpwdet;

    /**
     * Handler message used for every failure path: a rejected result, an empty reply or an
     * exception.
     */
    protected static final int MODIFY_ERROR = 1;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_changepwd);
		
		oldpwdet=(EditText) findViewById(R.id.oldpwdet);
		newpwdet=(EditText) findViewById(R.id.newpwdet);
		renewpwdet=(EditText) findViewById(R.id.renewpwdet);
		confirmchange=(Button) findViewById(R.id.confirmchange);
		confirmchange.setOnClickListener(this);
		
		backfront=(Button) findViewById(R.id.backfront);
		backfront.setOnClickListener(this);
		
	}
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.backfront:
			finish();
			break;
		case R.id.confirmchange:
			//1、判断是否有空
			//2、判断原密码
			//3、判断密码是否一致
			//4、判断与原密码是否一致
			//5、判断新密码长度是否合法
			//6、请求网络，访问数据
			final String oldPwd = oldpwdet.getText().toString().trim();
			final String newPwd = newpwdet.getText().toString().trim();
			final String rePwd = renewpwdet.getText().toString().trim();
			// The checks run in a fixed order and the first one that fails shows its warning:
			// empty fields, wrong old password, mismatched repeat, unchanged password, then
			// length.
			if (!TextUtils.isEmpty(oldPwd)&&!TextUtils.isEmpty(newPwd)&&!TextUtils.isEmpty(rePwd)) {
				// The old password is checked locally against the value saved under "password"
				// before any request is made.
				if (sp.getString("password", "").equals(oldPwd)) {
					if (newPwd.equals(rePwd)) {
						if (!oldPwd.equals(newPwd)) {
							// Length is counted after trimming and must be 6 to 16 inclusive, so 5
							// or 17 characters are refused.
							if (6>newPwd.length()||16<newPwd.length()) {
								DialogUtils.showWarn(context,tipsToast,"密码长度必须为6-16位");
							} else {
								dialog.show();
								// The request runs off the main thread, and its result is posted
								// to the handler, which runs on the main thread.
								new Thread() {
									public void run() {
										try {

											// Both passwords go to the server MD5-encoded.
											String md5OldPwd = MD5Util.encode(oldPwd);
											String md5NewPwd = MD5Util.encode(newPwd);

											String json = InterFaceUtils.modifyUserPassword(ChangePWDActivity.this,sp.getString("userid", ""), md5OldPwd, md5NewPwd);
											dialog.dismiss();

											if (!TextUtils.isEmpty(json)) {
												String result = new JSONObject(json).getString("result");
												
												int len=result.length();
												// Success means the result ends with "成功"; a result
												// shorter than two characters throws, and the catch
												// reports MODIFY_ERROR.
												if("成功".equals(result.subSequence(len-2, len))){
													
													handler.sendEmptyMessage(0);
													// 写入到本地
										
													SharedPreferences.Editor edit = sp.edit();
													edit.putString("password", newPwd);
													edit.commit();

												} else {
													handler.sendEmptyMessage(MODIFY_ERROR);
												}
											}else {
												handler.sendEmptyMessage(MODIFY_ERROR);
											}
										} catch (Exception e) {
											e.printStackTrace();
											 dialog.dismiss();
											 handler.sendEmptyMessage(MODIFY_ERROR);
										}
									}
								}.start();
							}
						} else {
							DialogUtils.showWarn(context,tipsToast,"新旧密码一致");
						}
					} else {
						DialogUtils.showWarn(context,tipsToast,"两次密码输入不一致");
					}
				} else {
					DialogUtils.showWarn(context,tipsToast,"原密码错误");
				}
			} else {
				DialogUtils.showWarn(context,tipsToast,"必填项不能为空");
			}
			break;

		}
	}
	
	 /**
	  * Message 0 shows success and finishes the activity; MODIFY_ERROR only shows a warning, so
	  * the user stays on the screen to retry.
	  */
	 private Handler handler = new Handler() {
			public void handleMessage(android.os.Message msg) {
				switch (msg.what) {
				case 0:
					DialogUtils.showWarn(context,tipsToast,"修改成功");
					finish();
					break;
				case MODIFY_ERROR:
					DialogUtils.showWarn(context,tipsToast,"修改失败");
					break;
				}
			};
		};
}
