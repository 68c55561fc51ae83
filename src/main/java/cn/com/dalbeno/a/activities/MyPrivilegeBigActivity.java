/*
 * Shows a coupon's code image at 350 by 350 from the "couponid" extra that the detail page sets,
 * and closes when the image is tapped.
 */
package cn.com.dalbeno.a.activities;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;

import cn.com.dalbeno.a.utils.ErweiUtils;
import cn.com.dalbeno.smartcloud.R;

/**
 * 
 * @Description: 我的优惠券详情-点击二维码大图
 */
public class MyPrivilegeBigActivity extends BaseActivity {

	private ImageView iv_privilege_big;
	private String couponid;

	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_myprivilege_big);

		iv_privilege_big = (ImageView) findViewById(R.id.iv_privilege_big);

		couponid = getIntent().getStringExtra("couponid");
		Bitmap bitmap = ErweiUtils.createImage(couponid, 350, 350);
		iv_privilege_big.setImageBitmap(bitmap);

		iv_privilege_big.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
			}
		});

	}
}
