/*
 * Lets the user write a question about one product and publish it, optionally anonymously.
 * newIntent packs the product id, and onCreate reads it back and builds a ProductMediator tied to
 * mUIHandler. init wires the publish button and a live remaining-character counter. A publish
 * click rejects blank text, checks connectivity, shows loading, disables the button, and calls
 * addBusinessmanReply. The mediator's reply reaches handleMessage, which closes the screen on
 * success or re-enables the button on failure.
 */
package cn.com.dalbeno.smartcloud.commons.module.lifebuy;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;

import cn.com.dalbeno.smartcloud.commons.R;
import cn.com.dalbeno.smartcloud.commons.base.BaseActivity;
import cn.com.dalbeno.smartcloud.commons.mediator.ProductMediator;
import cn.com.dalbeno.smartcloud.commons.util.NetSetting;

/**
 * @Description 预约发布提问
 */
public class ProductAppointmentSendQuestionActivity extends BaseActivity
		implements View.OnClickListener {
	private ProductMediator mProductMediator;
	private Button mPublishBtn;//发布按钮
	private EditText mContentEt;//提问内容
	private CheckBox isHintCb;//是否匿名
	private TextView mChangeNumTxt;//字数变动
	
	/**
	 * Stays null if the intent had no "productId" extra, and is passed to the mediator as it is.
	 */
	private String mProductId;
	
	public static Intent newIntent(Activity context,String productId) {
		Intent intent = new Intent(context, ProductAppointmentSendQuestionActivity.class);
		// The key must match the one read in onCreate.
		intent.putExtra("productId", productId);
		return intent;
	}

	@Override
	protected int getContentViewId() {
		return R.layout.activity_appointment_send_question;
	}

	/**
	 * The loading view is hidden for every message. MSG_ADD_BUSINESSMAN_REPLY closes the screen, while MSG_ADD_BUSINESSMAN_REPLY_E shows
	 * the failure and leaves it open to try again.
	 */
	@Override
	public void handleMessage(Message msg) {
		hideLoadingView();
		switch (msg.what) {
		case ProductMediator.MSG_ADD_BUSINESSMAN_REPLY:
			finish();
			break;
		case ProductMediator.MSG_ADD_BUSINESSMAN_REPLY_E:/*发布*/
			showToast(msg.obj.toString());
			mPublishBtn.setEnabled(true);
			break;
		default:
			break;
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		initNavigationBack(R.string.title_send_question);
		Intent intent = getIntent();
		if(intent.hasExtra("productId")){
			mProductId = intent.getStringExtra("productId");
		}
		// The mediator gets mUIHandler so that its result messages are delivered to handleMessage.
		mProductMediator = new ProductMediator(this, mUIHandler);
		init();
	}

	private void init() {
		mContentEt = (EditText) findViewById(R.id.content_et);
		isHintCb = (CheckBox) findViewById(R.id.is_hint_cb);
		mChangeNumTxt = (TextView) findViewById(R.id.content_num_change_txt);
		mPublishBtn = (Button) findViewById(R.id.btn_publish);
		mPublishBtn.setOnClickListener(this);//发布
		mContentEt.addTextChangedListener(new TextWatcher() {
			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
			}
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
			}
			@Override
			public void afterTextChanged(Editable s) {
				// Remaining count is 200 minus the trimmed length, so "  abc " gives 197. It is
				// not clamped here, so 205 characters shows -5.
				int num = 200 - mContentEt.getText().toString().trim().length();
				mChangeNumTxt.setText(String.format(
						getString(R.string.question_content_num__change),String.valueOf(num)));
			}
		});
	}
	
	@Override
	public void onClick(View v) {
		int id = v.getId();
		if(id == mPublishBtn.getId()){
			String content = mContentEt.getText().toString().trim();
			// Text made only of whitespace trims to empty and is rejected here.
			if(TextUtils.isEmpty(content)){
				showToast(R.string.toast_null_question);
				return;
			}
			submit(content, isHintCb.isChecked());
		}
	}
	
	/**
	 * 功能说明  进行问题发布
	 * @param content
	 * @param isHintName
	 */
	private void submit(String content,boolean isHintName){
		if(NetSetting.isConn(ProductAppointmentSendQuestionActivity.this)){
			showLoadingView();
			// Disabled while the request is pending to block a second submit. handleMessage
			// re-enables it only for the failure message.
			mPublishBtn.setEnabled(false);
			// The anonymity choice is sent as the string "1" when checked and "0" otherwise.
			String ishintName = "";
			if(isHintName){
				ishintName = "1";
			}else{
				ishintName = "0";
			}
			mProductMediator.addBusinessmanReply(manager.getUserId(), mProductId, content,ishintName);
		}else{
			showToast(R.string.check_net_setting);
		}
	}
}
