/*
 * Displays one coupon passed in the "myPrivilegeInfo" extra: title, content, expiry time, picture,
 * a 350 by 350 code image built from its coupon id, and a stamp when it is used or expired.
 * Tapping the code image opens the enlarged view with the same coupon id, and the back button
 * finishes the page.
 */
package cn.com.dalbeno.a.activities;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import cn.com.dalbeno.a.bean.MyPrivilegeInfo;
import cn.com.dalbeno.a.utils.ErweiUtils;
import cn.com.dalbeno.smartcloud.R;

import com.nostra13.universalimageloader.core.ImageLoader;

/**
 * 
 * @Description: 我的优惠券详情页面
 */
public class MyPrivilegeDetailActivity extends BaseActivity implements
		View.OnClickListener {

	private Button backfront;
	private ImageView iv_privilege_detail;
	private ImageView iv_privilege_erwei;
	private ImageView iv_privilege_status;
	private TextView tv_detail_title;
	private TextView tv_detail_addr;
	private TextView tv_detail_validtime;
	private MyPrivilegeInfo obj;

	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_myprivilege_detail);

		// The coupon must be in the intent; every field read below dereferences obj.
		obj = (MyPrivilegeInfo) getIntent().getSerializableExtra(
				"myPrivilegeInfo");

		iv_privilege_detail = (ImageView) findViewById(R.id.iv_privilege_detail);
		iv_privilege_erwei = (ImageView) findViewById(R.id.iv_privilege_erwei);
		tv_detail_title = (TextView) findViewById(R.id.tv_detail_title);
		tv_detail_addr = (TextView) findViewById(R.id.tv_detail_addr);
		tv_detail_validtime = (TextView) findViewById(R.id.tv_detail_validtime);

		tv_detail_title.setText(obj.getPctitle());
		tv_detail_addr.setText("内容：" + obj.getPccontent());
		tv_detail_validtime.setText("使用期限：" + obj.getEtime());
		ImageLoader.getInstance().displayImage(obj.getPictureurl(),
				iv_privilege_detail, options);

		Bitmap bitmap = ErweiUtils.createImage(obj.getCouponId(), 350, 350);
		iv_privilege_erwei.setImageBitmap(bitmap);
		iv_privilege_erwei.setOnClickListener(this);

		// ( 1未使用，2已使用，3已过期)
		iv_privilege_status = (ImageView) findViewById(R.id.iv_privilege_status);
		// Status 1 and any value not handled here leave the stamp as the layout defines it.
		if (2 == obj.getStatus()) {
			iv_privilege_status.setVisibility(View.VISIBLE);
			iv_privilege_status.setBackgroundResource(R.drawable.yh_used);
		} else if (3 == obj.getStatus()) {
			iv_privilege_status.setVisibility(View.VISIBLE);
			iv_privilege_status.setBackgroundResource(R.drawable.yh_invalid);
		}

		backfront = (Button) findViewById(R.id.backfront);
		backfront.setOnClickListener(this);

	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.backfront:
			finish();
			break;
		case R.id.iv_privilege_erwei:
			Intent intent = new Intent(this, MyPrivilegeBigActivity.class);
			// Only the id is passed; the enlarged page builds its own image from it.
			intent.putExtra("couponid", obj.getCouponId());
			startActivity(intent);
			break;
		default:
			break;
		}

	}
}
