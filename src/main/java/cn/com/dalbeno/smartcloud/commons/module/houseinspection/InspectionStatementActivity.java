/*
 * Shows the inspection statement page and sends the user on to the next step of the house
 * inspection once they have ticked that they read it. A caller builds the launch intent with
 * newIntent, which stores the check data that init reads back. The next button stays off until the
 * checkbox is ticked. Clicking it opens the fee screen when the data reports a fee and the report
 * screen otherwise, then closes this page. onResume and onPause pair Umeng page and session
 * tracking.
 */
package cn.com.dalbeno.smartcloud.commons.module.houseinspection;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;

import cn.com.dalbeno.smartcloud.commons.R;
import cn.com.dalbeno.smartcloud.commons.base.BaseActivity;
import cn.com.dalbeno.smartcloud.commons.entity.RespCheckHouseInspect;

import com.umeng.analytics.MobclickAgent;

/**
 * 验收说明
 */
public class InspectionStatementActivity extends BaseActivity implements
	View.OnClickListener{
	
    public static final String PAGE_HOUSE_INSPECTION = "page_house_inspection";
    
    private CheckBox mReadCb;
    private Button mNextBtn;
    private RespCheckHouseInspect checkData;
    
    public static final String KEY_CHECK_DATA = "check_data";

	@Override
	protected int getContentViewId() {
		return R.layout.activity_inspection_statement;
	}

	@Override
	public void handleMessage(Message msg) {		
	}
	
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		init();
	}

	private void init() {
		// 初始化
		initNavigationBack(R.string.title_inspection_statement);
		
		mNextBtn = (Button) findViewById(R.id.btn_next);
		mNextBtn.setOnClickListener(this);
		// Starts disabled; the checkbox listener below is the only code that turns it on, so the
		// user must tick the read box to proceed.
		mNextBtn.setEnabled(false);
		
		mReadCb = (CheckBox) findViewById(R.id.cb_readed);
		mReadCb.setOnCheckedChangeListener(new CheckBox.OnCheckedChangeListener() {
			
			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				mNextBtn.setEnabled(isChecked);		
			}
		});
		
		// Null unless the activity was started with an intent carrying KEY_CHECK_DATA, as
		// newIntent builds; onClick calls hasFee on it, so that extra is a precondition.
		checkData = (RespCheckHouseInspect) (getIntent().getSerializableExtra(KEY_CHECK_DATA));
	}

	@Override
	public void onClick(View v) {
		// 下一步
		if(v.getId() == mNextBtn.getId()){
			// 收费
			if(checkData.hasFee())
				startActivity(HouseInspectionFeeActivity.newIntent(this, checkData));
			// 不收费
			else{
				startActivity(new Intent(this, HouseInspectionReportActivity.class));
			}
			// Runs in both branches after the next screen is started; finish then removes this
			// page from the back stack, so Back from the next screen does not return here.
			manager.setHouseInspectionFirst();
			finish();
		}
	}
	
	public static Intent newIntent(Activity activity, RespCheckHouseInspect checkInspect){
		Intent intent = new Intent(activity, InspectionStatementActivity.class);
		intent.putExtra(KEY_CHECK_DATA, checkInspect);
		return intent;
	}
	
	@Override
	public void onResume() {
		super.onResume();
		// Page timing started here is closed in onPause under the same title string, so the two
		// must stay in step.
		MobclickAgent.onPageStart(getString(R.string.title_inspection_statement));
		MobclickAgent.onResume(this);
	}
	
	@Override
	public void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd(getString(R.string.title_inspection_statement));
		MobclickAgent.onPause(this);
	}
}
