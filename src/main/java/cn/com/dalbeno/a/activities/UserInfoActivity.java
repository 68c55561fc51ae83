/*
 * Shows a stored or blank profile, and keeps two pieces of state between the picture flow and the
 * save flow: head, the decoded picture, and key, the upload's key. Tapping the picture opens a
 * picker; onActivityResult decodes the choice and uploads it on a worker thread, and handler
 * reports back on the main thread. save() later sends the edited fields together with whatever key
 * holds at that moment, so a picture counts only if its upload finished first.
 */
package cn.com.dalbeno.a.activities;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import cn.com.dalbeno.a.bean.HeadInfo;
import cn.com.dalbeno.a.bean.UserInfo;
import cn.com.dalbeno.a.utils.DialogUtils;
import cn.com.dalbeno.a.utils.HttpUtil;
import cn.com.dalbeno.smartcloud.ApplicationController;
import cn.com.dalbeno.smartcloud.R;
import cn.com.dalbeno.smartcloud.core.ScParser;
import cn.com.dalbeno.smartcloud.core.ScProtocol;

import com.alibaba.fastjson.JSON;
import com.android.volley.BaseCallback;
import com.android.volley.BaseRequest;
import com.android.volley.VolleyError;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.io.InputStream;

import org.json.JSONObject;

/**
 * The user's profile (from Myself, extra "userinfo"): name, nickname, signature and e-mail can be
 * edited, the phone is shown. Tapping the picture picks a new one, which is uploaded at once
 * (postHead) and sent with the profile by its key. Saving sends ModifyUserInfo and, on success,
 * keeps the new profile in the local DB.
 */
public class UserInfoActivity extends BaseActivity implements View.OnClickListener {

	/**
	 * Request code that lets onActivityResult tell the picker's answer apart from any other
	 * result.
	 */
	private static final int PICK_IMAGE = 1;
	/**
	 * Message codes for handler; the upload thread sends MSG_HEAD_OK only when it got a non-empty
	 * key.
	 */
	private static final int MSG_HEAD_OK = 1;
	private static final int MSG_HEAD_FAIL = 2;

	private UserInfo userInfo;
	private EditText nameEt, nicknameEt, signatureEt, emailEt;
	private TextView phoneTv;
	private ImageView headIv;
	/**
	 * Starts empty, so a save without a successful upload sends "" as the picture key; only
	 * handler replaces it.
	 */
	private String key = "";
	/**
	 * Written by onActivityResult before the upload starts and shown by handler only after the
	 * upload succeeds.
	 */
	private Bitmap head;

	/**
	 * Created with the activity on the main thread, so handleMessage runs there and may touch
	 * views. It also dismisses the dialog that onActivityResult showed.
	 */
	private final Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			dialog.dismiss();
			if (msg.what == MSG_HEAD_OK) {
				key = (String) msg.obj;
				headIv.setImageBitmap(head);
				DialogUtils.showSmile(context, tipsToast, "头像上传成功");
			} else {
				DialogUtils.showError(context, tipsToast, "头像上传失败");
			}
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_userinfo);
		// May be null when the screen is opened without the extra.
		userInfo = (UserInfo) getIntent().getSerializableExtra("userinfo");
		// Fallback profile: all fields empty except the phone, which comes from the saved
		// "loginname".
		if (userInfo == null) {
			userInfo = new UserInfo();
			userInfo.setMtelephone(sp.getString("loginname", ""));
		}
		nameEt = (EditText) findViewById(R.id.userinfo_name);
		nicknameEt = (EditText) findViewById(R.id.userinfo_nickname);
		signatureEt = (EditText) findViewById(R.id.userinfo_signature);
		emailEt = (EditText) findViewById(R.id.userinfo_email);
		phoneTv = (TextView) findViewById(R.id.userinfo_phone);
		headIv = (ImageView) findViewById(R.id.userinfo_head);
		nameEt.setText(userInfo.getName());
		nicknameEt.setText(userInfo.getNickname());
		signatureEt.setText(userInfo.getSignature());
		emailEt.setText(userInfo.getEmail_address());
		phoneTv.setText(userInfo.getMtelephone());
		// With no picture URL, the layout's own image stays.
		if (!TextUtils.isEmpty(userInfo.getPicurl())) {
			ImageLoader.getInstance().displayImage(userInfo.getPicurl(), headIv, options);
		}
		headIv.setOnClickListener(this);
		findViewById(R.id.backfront).setOnClickListener(this);
		findViewById(R.id.userinfo_save).setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.backfront:
			finish();
			break;
		case R.id.userinfo_head:
			Intent pick = new Intent(Intent.ACTION_GET_CONTENT);
			pick.setType("image/*");
			startActivityForResult(pick, PICK_IMAGE);
			break;
		case R.id.userinfo_save:
			save();
			break;
		default:
			break;
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Ignores other request codes, a cancelled pick and an answer without a Uri.
		if (requestCode != PICK_IMAGE || resultCode != RESULT_OK || data == null || data.getData() == null) {
			return;
		}
		try {
			// Any exception while opening or decoding leaves head null, as does a stream that
			// BitmapFactory cannot decode.
			InputStream in = getContentResolver().openInputStream(data.getData());
			head = BitmapFactory.decodeStream(in);
			in.close();
		} catch (Exception e) {
			head = null;
		}
		if (head == null) {
			DialogUtils.showError(context, tipsToast, "图片无法读取");
			return;
		}
		dialog.show();
		// The upload runs off the main thread because HttpUtil blocks until the server answers.
		new Thread() {
			public void run() {
				String reply = HttpUtil.postHead(head);
				String newKey = null;
				try {
					// The reply's "info" field holds the HeadInfo JSON as a string; a null or
					// malformed reply throws here and leaves newKey null.
					HeadInfo headInfo = JSON.parseObject(new JSONObject(reply).getString("info"), HeadInfo.class);
					newKey = headInfo.getKey();
				} catch (Exception e) {
					e.printStackTrace();
				}
				// A null or empty key is treated as a failure, so key keeps its previous value.
				handler.obtainMessage(TextUtils.isEmpty(newKey) ? MSG_HEAD_FAIL : MSG_HEAD_OK, newKey).sendToTarget();
			}
		}.start();
	}

	private void save() {
		// Values are trimmed, so a field of only spaces is sent as "".
		final String name = nameEt.getText().toString().trim();
		final String nickname = nicknameEt.getText().toString().trim();
		final String signature = signatureEt.getText().toString().trim();
		final String email = emailEt.getText().toString().trim();
		dialog.show();
		// Sends the stored userid and phone, plus key, which is either "" or the latest uploaded
		// key.
		BaseRequest request = ScProtocol.ModifyUserInfo(sp.getString("userid", ""), name, nickname, signature,
				email, userInfo.getMtelephone(), key, new BaseCallback<String>() {
					@Override
					public void onResponse(Object response) {
						dialog.dismiss();
						// The parser gets this activity as its context before it reads the reply.
						ScParser.getSparser().setContent(UserInfoActivity.this);
						if (ScParser.getSparser().ModifyUserInfo((String) response)) {
							// The local copy changes only after the server accepts the change, so
							// a failed save leaves the DB as it was.
							userInfo.setName(name);
							userInfo.setNickname(nickname);
							userInfo.setSignature(signature);
							userInfo.setEmail_address(email);
							dao.saveUserInfo(userInfo);
							DialogUtils.showSmile(context, tipsToast, "修改成功");
							finish();
						} else {
							DialogUtils.showError(context, tipsToast, "修改失败");
						}
					}

					@Override
					public void onErrorResponse(VolleyError error) {
						dialog.dismiss();
						DialogUtils.showError(context, tipsToast, getString(R.string.server_return_error));
					}
				});
		// Only queues the request; one of the two callbacks runs later and closes the dialog.
		ApplicationController.getInstance().addToRequestQueue(request);
	}
}
