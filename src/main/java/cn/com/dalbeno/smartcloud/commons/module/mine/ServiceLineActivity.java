/*
 * Looks up the property information for the current community and shows its service hotline. A
 * call button dials the number. The button starts disabled, and handleMessage enables it only when
 * a successful reply contains a non-empty hotline. An error reply shows a toast and keeps the
 * button disabled.
 */
package cn.com.dalbeno.smartcloud.commons.module.mine;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import cn.com.dalbeno.smartcloud.commons.R;
import cn.com.dalbeno.smartcloud.commons.base.BaseActivity;
import cn.com.dalbeno.smartcloud.commons.entity.RespProperty;
import cn.com.dalbeno.smartcloud.commons.mediator.PropertyMediator;
import cn.com.dalbeno.smartcloud.commons.util.CallUtil;

import com.umeng.analytics.MobclickAgent;

public class ServiceLineActivity extends BaseActivity {

	private PropertyMediator propertyMediator;
	private TextView hotLineText;
	private Button callBtn;
	private String lineNum;

	public static Intent newIntent(Activity activity) {
		Intent intent = new Intent(activity, ServiceLineActivity.class);
		return intent;
	}

	@Override
	protected int getContentViewId() {
		return R.layout.activity_service_line;
	}

	@Override
	public void handleMessage(Message msg) {
		// The loading view is hidden for every message, including ones that neither branch
		// handles.
		hideLoadingView();
		// MSG_PROPERTY carries a RespProperty on success. MSG_PROPERTY_E carries an error text in obj.
		if (msg.what == PropertyMediator.MSG_PROPERTY) { // 获取物业信息成功
			// A MSG_PROPERTY whose obj is not a RespProperty changes nothing, so the button stays
			// as it was.
			if (msg.obj instanceof RespProperty) {
				RespProperty resp = (RespProperty) msg.obj;
				// Only the first entry's hotline is used. An empty data list leaves no hotline.
				lineNum = resp.data.isEmpty() ? null : resp.data.get(0).hotline;
				// Both a null and an empty hotline take this branch. The label then shows fixed
				// text in place of a number, and the button stays disabled.
				if (TextUtils.isEmpty(lineNum)) {
					hotLineText.setText(getString(R.string.hot_line_num_f) + " 暂无信息!");
					setBtn(false);
				} else {
					hotLineText.setText(getString(R.string.hot_line_num_f) + " " + lineNum);
					setBtn(true);
				}
			}
		} else if (msg.what == PropertyMediator.MSG_PROPERTY_E) {
			showToast(msg.obj.toString());
			setBtn(false);
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		init();
	}

	private void init() {
		hotLineText = (TextView) findViewById(R.id.tv_hot_line);
		callBtn = (Button) findViewById(R.id.btn_hot_line);
		callBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// lineNum is read when the button is clicked, so the call uses whichever hotline
				// was most recently received.
				CallUtil.call(ServiceLineActivity.this, lineNum);
			}
		});
		// The button is disabled until the property reply arrives, so no call can start with a
		// null number.
		setBtn(false);
		initNavigationBack(R.string.service_hot_line);
		propertyMediator = new PropertyMediator(this, mUIHandler);
		showLoadingView();
		// The request is keyed by the community id stored in manager, and its reply returns
		// through mUIHandler to handleMessage.
		propertyMediator.getProperty(manager.getComid());
	}

	/**
	 * Both the background and clickability are switched together, so the button's look always
	 * matches whether it responds.
	 */
	private void setBtn(boolean ok) {
		if (ok) {
			callBtn.setBackgroundResource(R.drawable.sel_btn_blue);
			callBtn.setClickable(true);
		} else {
			callBtn.setBackgroundResource(R.drawable.shape_btn_pressed);
			callBtn.setClickable(false);
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		MobclickAgent.onPageStart(getString(R.string.service_hot_line));
		MobclickAgent.onResume(this);
	}

	@Override
	public void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd(getString(R.string.service_hot_line));
		MobclickAgent.onPause(this);
	}

}
