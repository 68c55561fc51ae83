/*
 * Feedback form that sends its text through a Volley GET request. The activity is its own
 * TextWatcher: onTextChanged shows a counter of 200 minus the length and makes the submit button
 * clickable only when the trimmed text is non-empty. feedBack DES-encodes the user id, the
 * getComid value and the text into the URL, then decodes the reply. A code of "00" closes the
 * screen; any other code shows the returned message and keeps the form open.
 */
package cn.com.dalbeno.smartcloud.commons.module.mine;

import android.os.Bundle;
import android.os.Message;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import cn.com.dalbeno.smartcloud.commons.R;
import cn.com.dalbeno.smartcloud.commons.base.BaseActivity;
import cn.com.dalbeno.smartcloud.commons.rest.ApiConst;
import cn.com.dalbeno.smartcloud.commons.rest.request.param.JsonParam;
import cn.com.dalbeno.smartcloud.commons.rest.util.DESUtil;
import cn.com.dalbeno.smartcloud.commons.util.RequestQueueUtil;
import cn.com.dalbeno.smartcloud.commons.util.VolleyErrorUtiles;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.umeng.analytics.MobclickAgent;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 
 * @ClassName: FeedBackActivity
 * @pDescription: 意见反馈
 * 
 */
public class FeedBackActivity extends BaseActivity implements TextWatcher {

	
	private Button btnFeedBack;
	private EditText editFeedBack;
	private TextView tipText;

	@Override
	protected int getContentViewId() {
		return R.layout.activity_feedback;
	}

	@Override
	public void handleMessage(Message msg) {

	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		init();
	}

	@Override
	public void beforeTextChanged(CharSequence s, int start, int count, int after) {
		
	}

	@Override
	public void onTextChanged(CharSequence s, int start, int before, int count) {
		int length = s.length();
		// Nothing here caps the input, so 210 characters shows -10.
		tipText.setText(""+(200 - length));
		// Whitespace-only text keeps the button in its disabled look and unclickable.
		if (!s.toString().trim().equals("")) {
			btnFeedBack.setBackgroundResource(R.drawable.sel_btn_blue);
			btnFeedBack.setClickable(true);
		} else {
			btnFeedBack.setBackgroundResource(R.drawable.shape_btn_pressed);
			btnFeedBack.setClickable(false);
		}
	}

	@Override
	public void afterTextChanged(Editable s) {
		
	}

	/**
	 * 初始化
	 */
	private void init() {
		initNavigationBack("意见反馈");
		// 反馈内容
		editFeedBack = (EditText) super.findViewById(R.id.edit_feedback);
		editFeedBack.addTextChangedListener(this);

		tipText = (TextView) findViewById(R.id.tv_feedback_hint);

		// 反馈提交
		btnFeedBack = (Button) super.findViewById(R.id.btn_feedback);
		btnFeedBack.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Checks the untrimmed text, so this toast covers only exactly empty text;
				// whitespace-only text is already blocked by setClickable.
				if (editFeedBack.getText().toString().equals("")) {
					showToast(R.string.no_noll_content);
				} else {
					feedBack();
				}
			}
		});
		// Starts disabled because no text has been typed yet.
		btnFeedBack.setBackgroundResource(R.drawable.shape_btn_pressed);
		btnFeedBack.setClickable(false);
	}

	/**
	 * 提交反馈
	 */
	private void feedBack() {

		showLoadingView();

		// The parameters are DES-encoded, passed through paraRep and appended to the
		// COMMIT_FEEDBACK URL.
		StringRequest stringRequest = new StringRequest(Request.Method.GET, ApiConst.COMMIT_FEEDBACK + paraRep(DESUtil.encode(
				"YOUR_DES_KEY",
				JsonParam.feedBack(manager.getUserId(), manager.getComid(), editFeedBack.getText().toString()))), new Response.Listener<String>() {

			@Override
			public void onResponse(String response) {
				// The reply is DES-decoded with the same key before JSON parsing.
				String des = DESUtil.decode("YOUR_DES_KEY", response);
				try {
					// Any parse error or missing "code" or "msg" key lands in the catch and shows
					// a generic failure toast.
					objectData = new JSONObject(des);
					code = objectData.get("code").toString();
					msg = objectData.get("msg").toString();
					// "00" means success: the message is shown and the screen finishes, so the
					// loading view is not hidden.
					if (code.equals("00")) {
						showToast(msg);
						finish();
					} else {
						showToast(msg);
						hideLoadingView();
					}
				} catch (Exception e) {
					e.printStackTrace();
					showToast("提交失败");
					hideLoadingView();
				}
			}
		}, new Response.ErrorListener() {

			@Override
			public void onErrorResponse(VolleyError error) {
				// VolleyErrorUtiles turns network errors into a toast.
				VolleyErrorUtiles.toastError(FeedBackActivity.this, error);
				hideLoadingView();
			}
		});

		// The request is only queued here; Volley runs the callbacks later on the main thread.
		RequestQueueUtil.getRequestQueue(this).add(stringRequest);
	}

	// 统计
	@Override
	public void onResume() {
		super.onResume();
		// The same page name is used for the analytics start in onResume and the end in onPause.
		MobclickAgent.onPageStart("意见反馈");
		MobclickAgent.onResume(this);
	}

	public void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd("意见反馈");
		MobclickAgent.onPause(this);
	}
}
