/*
 * Shows a confirmation page for leaving the order page. Only onOCLeave sets RESULT_OK; cancel and
 * onClickOrderOut close with the default result, and onClickOrderNone does nothing.
 */
package cn.com.dalbeno.smartcloud.commons.module.shopcar;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import cn.com.dalbeno.smartcloud.commons.R;

/**
 * 离开订单页的确认对话框
 */
public class OrderConfirmDialogActivity extends Activity {

	public static Intent newIntent(Activity context) {
		Intent newIntent = new Intent(context, OrderConfirmDialogActivity.class);
		return newIntent;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.dialog_order_confirm);
	}

	public void onOCCancel(View view) {
		finish();
	}

	/**
	 * RESULT_OK here is the only way the caller learns that the user chose to leave.
	 */
	public void onOCLeave(View view) {
		setResult(Activity.RESULT_OK, null);
		finish();
	}

	public void onClickOrderNone(View view) {
		// do nothing
	}

	public void onClickOrderOut(View view) {
		finish();
	}

}
