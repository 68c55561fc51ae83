/*
 * Redeems a scanned coupon as soon as the screen opens, using the "ids" string from the intent and
 * the stored user id. useCoupon posts the server call on a worker thread and reports to the
 * main-thread handler, which shows message 0 as success and message 2 as failure. With no ids, a
 * notice is shown and no request is made.
 */
package cn.com.dalbeno.a.activities;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import cn.com.dalbeno.a.utils.DialogUtils;
import cn.com.dalbeno.a.utils.InterFaceUtils;
import cn.com.dalbeno.a.utils.UIUtils;
import cn.com.dalbeno.smartcloud.R;

import org.json.JSONObject;

public class PrivilegeScanActivity extends BaseActivity implements View.OnClickListener{

	private Button backfront;
	private TextView tv_erwei_info;
	private String ids;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_privilege_scan);
		// Raw payload from the scanner; an empty or missing value stops onCreate before useCoupon
		// is called.
		ids = getIntent().getStringExtra("ids");
		backfront = (Button) findViewById(R.id.backfront);
		backfront.setOnClickListener(this);
		tv_erwei_info = (TextView) findViewById(R.id.tv_erwei_info);
		if(TextUtils.isEmpty(ids)){
			tv_erwei_info.setText("没有获取到二维码信息");
			return;
		}
		useCoupon();
	}

	/**
	 * 使用优惠券
	 */
	private void useCoupon() {
		dialog.show();
		new Thread() {
			public void run() {
				try {
					String result = InterFaceUtils.useCoupon(
							PrivilegeScanActivity.this,
							sp.getString("userid", ""), ids);
					JSONObject jsonObject = new JSONObject(result);
					result = jsonObject.getString("result");
					// A leading dash marks failure, and the hint starts at the fourth character:
					// "-1-expired" shows "expired". An empty result throws here and is handled by
					// the catch as a failure.
					if ("-".equals(result.substring(0, 1))) {
						String hintInfo = result.substring(3);
						if (!TextUtils.isEmpty(hintInfo)) {
							UIUtils.showToast(context, result.substring(3));
						}
						handler.sendEmptyMessage(2);
					} else {
						handler.sendEmptyMessage(0);
					}
				} catch (Exception e) {
					e.printStackTrace();
					// Any exception, including a malformed response, is treated as a failed scan.
					handler.sendEmptyMessage(2);
				} finally {
					// The finally block dismisses the dialog on both the success and the failure
					// path.
					dialog.dismiss();
				}
			};
		}.start();
	}

	private Handler handler = new Handler() {
		public void handleMessage(android.os.Message msg) {
			switch (msg.what) {
			case 0:
				DialogUtils.showSmile(context, tipsToast, "扫描成功");
				tv_erwei_info.setText("扫描成功");
				break;
			case 2:
				tv_erwei_info.setText("扫描失败");
				break;
			default:
				break;
			}
		};
	};

	@Override
	public void onClick(View v) {

		switch (v.getId()) {
		case R.id.backfront:
			finish();
			break;

		default:
			break;
		}

	}
}
