/*
 * Confirmation screen after a successful evaluation. Its option text closes it, and onClickSee
 * opens MyEvalueationActivity and then closes it. Whenever it is destroyed, onDestroy posts
 * RefreshOrderEvent(true) on the default EventBus so subscribers can reload orders.
 */
package cn.com.dalbeno.smartcloud.commons.module.mine;

import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.util.TypedValue;
import android.view.View;

import cn.com.dalbeno.smartcloud.commons.R;
import cn.com.dalbeno.smartcloud.commons.base.BaseActivity;
import cn.com.dalbeno.smartcloud.commons.entity.RefreshOrderEvent;

import de.greenrobot.event.EventBus;

public class EvaluateOkActivity extends BaseActivity{

	@Override
	protected int getContentViewId() {
		return R.layout.activity_evaluate_ok;
	}

	@Override
	public void handleMessage(Message msg) {
		
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		initNavigationBackOption("评价成功", "完成");
		optionTextView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
		optionTextView.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				finish();
			}
		});
	}
	
	/**
	 * Replaces this screen with the evaluation list screen.
	 */
	public void onClickSee(View view) {
		Intent intent = new Intent(this, MyEvalueationActivity.class);
		startActivity(intent);
		finish();
	}
	
	@Override
	protected void onDestroy() {
		// Posted before super.onDestroy every time the screen is destroyed, whatever way it was
		// left.
		EventBus.getDefault().post(new RefreshOrderEvent(true));
		super.onDestroy();
	}
}
