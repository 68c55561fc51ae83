/*
 * Shows one privilege offer passed in by the previous screen, lets a signed-in ordinary user claim
 * a coupon for it, and renders the coupon id as a QR code. init fills the views from the intent's
 * PrivilegeObj. A tap on the claim image goes through onClick to createCoupon, which calls the
 * server on a worker thread. On success the worker stores couponId and posts message 0 to the
 * main-thread handler, which draws the QR code and swaps the claim image for it; failures post
 * message 1.
 */
package cn.com.dalbeno.a.activities;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import cn.com.dalbeno.a.bean.Coupon;
import cn.com.dalbeno.a.bean.PrivilegeObj;
import cn.com.dalbeno.a.utils.ErweiUtils;
import cn.com.dalbeno.a.utils.InterFaceUtils;
import cn.com.dalbeno.a.utils.UIUtils;
import cn.com.dalbeno.smartcloud.R;

import com.alibaba.fastjson.JSON;
import com.nostra13.universalimageloader.core.ImageLoader;

import org.json.JSONObject;

public class PrivilegeDetailActivity extends BaseActivity implements android.view.View.OnClickListener{

	private Button backfront;
	private ImageView iv_privilege_get;
	/**
	 * Deserialized from the "privilegeObj" intent extra; init dereferences it right away, so the
	 * extra must be present.
	 */
	private PrivilegeObj obj;
	private ImageView iv_privilege_detail;
	private TextView tv_detail_title;
	private TextView tv_detail_addr;
	private TextView tv_detail_validtime;
	private ImageView iv_privilege_quan;
	/**
	 * Written by the worker thread just before it sends message 0, and read by the handler's case
	 * 0 to build the QR code.
	 */
	private String couponId;
	private String userid;
	private String pcid;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_privilege_detail);
		init();
	}

	/**
	 * 初始化控件
	 */
	private void init() {
		obj = (PrivilegeObj) getIntent().getSerializableExtra("privilegeObj");
		iv_privilege_detail = (ImageView) findViewById(R.id.iv_privilege_detail);
		iv_privilege_get = (ImageView) findViewById(R.id.iv_privilege_get);
		iv_privilege_get.setOnClickListener(this);
		// options is inherited from BaseActivity and controls how the loader displays the offer
		// picture.
		ImageLoader.getInstance().displayImage(obj.getPictureurl(),
				iv_privilege_detail, options);
		tv_detail_title = (TextView) findViewById(R.id.tv_detail_title);
		tv_detail_addr = (TextView) findViewById(R.id.tv_detail_addr);
		tv_detail_validtime = (TextView) findViewById(R.id.tv_detail_validtime);
		tv_detail_title.setText(obj.getPctitle());
		tv_detail_addr.setText("内容：" + obj.getPccontent());
		tv_detail_validtime.setText("使用期限：" + obj.getEtime());
		iv_privilege_quan = (ImageView) findViewById(R.id.iv_privilege_quan);
		backfront = (Button) findViewById(R.id.backfront);
		backfront.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {

		switch (v.getId()) {
		case R.id.backfront:
			finish();
			break;
		case R.id.iv_privilege_get:
			// An "isPlogin" flag of true marks a merchant login, and merchants are refused here
			// before any request is made.
			if (sp.getBoolean("isPlogin", false)) {
				Toast.makeText(context, "商家不能生成优惠券", Toast.LENGTH_LONG).show();
			} else {

				userid = sp.getString("userid", "");
				pcid = obj.getPcid();
				// Both the user id and the offer id must be non-empty, while the house id is sent
				// as-is and may be "".
				if (!TextUtils.isEmpty(userid) && !TextUtils.isEmpty(pcid)) {// 获得优惠券
					createCoupon(userid, pcid,
							sp.getString("houseid", ""));
				} else {
					Toast.makeText(context, "userid或pcid为空", Toast.LENGTH_SHORT)
							.show();
				}
			}
			break;

		default:
			break;
		}

	}

	/**
	 * 用户生成优惠券
	 * 
	 * @param userid
	 * @param pcid
	 */
	private void createCoupon(final String userid, final String pcid,
			final String houid) {
		dialog.show();
		new Thread() {
			public void run() {
				try {
					// Runs on the worker thread so the network call stays off the main thread; the
					// dialog shown above is dismissed here or in the catch.
					String response = InterFaceUtils.createCoupon(
							PrivilegeDetailActivity.this, userid, pcid, houid);
					dialog.dismiss();
					if (!TextUtils.isEmpty(response)) {
						JSONObject jsonObj = new JSONObject(response);
						String result = jsonObj.getString("result");
						String info = jsonObj.getString("info");
						// The result has the form code-message, split at the last dash: "0-ok"
						// gives code 0, and "-1-fail" splits at index 2 into code -1 and message
						// "fail".
						int index = result.lastIndexOf("-");
						int code = Integer.parseInt(result.substring(0, index));
						if (code >= 0) {// 请求成功
							Coupon coupon = JSON.parseObject(info,
									Coupon.class);
							couponId = coupon.getCouponId();
							// The views are updated through the handler because only the main
							// thread may touch them.
							handler.sendEmptyMessage(0);
						} else {
							UIUtils.showCustomToast(context, tipsToast,
									result.substring(index + 1));
						}

					} else {
						// An empty response, like any exception below, ends in message 1 and the
						// generic failure toast.
						handler.sendEmptyMessage(1);
					}
				} catch (Exception e) {
					e.printStackTrace();
					dialog.dismiss();
					handler.sendEmptyMessage(1);
				}
			};
		}.start();
	}

	private Handler handler = new Handler() {
		public void handleMessage(android.os.Message msg) {
			Bitmap bitmap;
			switch (msg.what) {
			case 0:
				// Encodes couponId into a 350 by 350 bitmap; if that yields null, the claim image
				// stays visible so the user can try again.
				bitmap = ErweiUtils.createImage(couponId, 350, 350);
				if (bitmap == null) {
					Toast.makeText(context, "生成二维码失败", Toast.LENGTH_SHORT).show();
					return;
				}

				// Hides the claim image and shows the QR code in its place.
				iv_privilege_get.setVisibility(View.GONE);
				iv_privilege_quan.setVisibility(View.VISIBLE);
				iv_privilege_quan.setImageBitmap(bitmap);
				break;
			case 1:
				Toast.makeText(context, "生成二维码失败", Toast.LENGTH_SHORT).show();
				break;
			default:
				break;
			}
		};
	};
}
