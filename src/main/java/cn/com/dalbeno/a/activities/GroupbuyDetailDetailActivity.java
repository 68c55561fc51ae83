/*
 * Shows a product's full details and a vertical column of its pictures, taking both from the
 * launching intent. onCreate reads the productEntity extra and the comma-separated picUrls string,
 * fills the text fields when a product is present, then builds one ImageView per URL with
 * addPicToLL and loads and attaches them with displayPics. Those two must run in that order
 * because displayPics pairs images and picArrs by index. The buy area goes through the same login
 * and house-binding gate as the group-buy detail screen before opening GroupbuyConfirmActivity.
 */
package cn.com.dalbeno.a.activities;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ImageView.ScaleType;
import android.widget.LinearLayout;
import android.widget.LinearLayout.LayoutParams;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.com.dalbeno.a.bean.HouseInfo;
import cn.com.dalbeno.a.bean.ProductEntity;
import cn.com.dalbeno.smartcloud.commons.util.DensityUtil;
import cn.com.dalbeno.a.utils.DialogUtils;
import cn.com.dalbeno.smartcloud.commons.widget.view.IOSDialog;
import cn.com.dalbeno.smartcloud.R;

import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;

public class GroupbuyDetailDetailActivity extends BaseActivity {

	private TextView tv_detail_name;
	private TextView tv_detail_specification;
	private TextView tv_detail_market_price;
	private TextView tv_detail_costprice;
	private TextView tv_detail_produce2;

	private LayoutInflater inflater;
	private ViewGroup parent;

	private String[] picArrs;
	private ArrayList<ImageView> images;
	private LinearLayout ll_pics;
	private RelativeLayout rl_instant_buy;

	private ProductEntity productEntity;
	private HouseInfo houseInfo;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.activity_groupby_detail_detail);

		parent = (ViewGroup) findViewById(R.id.parent);
		inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);

		// Null when the stored house id matches no record, which later makes whenClick show the
		// binding prompt.
		houseInfo = dao.getHouseInfoFromHouId(sp.getString("houseid", ""));

		Intent intent = getIntent();
		// productEntity may be absent; the text fields are then left as they are.
		productEntity = (ProductEntity) intent.getSerializableExtra("productEntity");
		String picUrls = intent.getStringExtra("picUrls");
		
		System.out.println("----------------------picUrls-------" + picUrls);
		
		// isEmpty covers both a missing extra and an empty string, and in either case picArrs
		// stays null and no pictures are built. split keeps empty middle entries but drops
		// trailing ones, so "a,,b," yields three entries, the middle one empty.
		if(!TextUtils.isEmpty(picUrls)){
			picArrs = picUrls.split(",");
		}
		

		tv_detail_name = (TextView) findViewById(R.id.tv_detail_name);
		tv_detail_specification = (TextView) findViewById(R.id.tv_detail_specification);
		tv_detail_market_price = (TextView) findViewById(R.id.tv_detail_market_price);
		tv_detail_costprice = (TextView) findViewById(R.id.tv_detail_costprice);
		tv_detail_produce2 = (TextView) findViewById(R.id.tv_detail_produce2);

		ll_pics = (LinearLayout) findViewById(R.id.ll_pics);

		rl_instant_buy = (RelativeLayout) findViewById(R.id.rl_instant_buy);
		rl_instant_buy.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				whenClick(GroupbuyConfirmActivity.class);
			}
		});

		if (productEntity != null) {
			tv_detail_name.setText(productEntity.getProductname());
			tv_detail_specification.setText(productEntity.getSpecification());
			tv_detail_market_price.setText(productEntity.getMarketprice());
			tv_detail_costprice.setText(productEntity.getCostprice());
			tv_detail_produce2.setText(productEntity.getIntroduction());
		}
		
		// Created even when there are no pictures, so images is never null after onCreate.
		images = new ArrayList<ImageView>();
		if (picArrs != null && picArrs.length > 0) {
			addPicToLL();
			displayPics();
		}

	}

	/**
	 * 将图片添加到LL里面,用于显示图片
	 */
	private void addPicToLL() {

		// Creates one view per URL, so images.size() equals picArrs.length for displayPics.
		for (int i = 0; i < picArrs.length; i++) {
			ImageView imageView = new ImageView(this);

			// The height is 240 dp converted to pixels, while the top margin of 5 is a raw pixel
			// value.
			int dpValue = DensityUtil.dip2px(this, 240);
			LayoutParams layoutParams = new LayoutParams(
					LayoutParams.MATCH_PARENT, dpValue);
			layoutParams.topMargin = 5;
			imageView.setLayoutParams(layoutParams);
			// FIT_XY stretches each picture to the full width and fixed height regardless of its
			// aspect ratio.
			imageView.setScaleType(ScaleType.FIT_XY);
			images.add(imageView);
		}

	}

	/**
	 * 显示图片
	 */
	private void displayPics() {

		for (int i = 0; i < images.size(); i++) {
			ImageView imageView = images.get(i);
			// The i-th view shows the i-th URL, loaded asynchronously with the shared options
			// field, and is appended below the previous picture.
			String path = picArrs[i];
			ImageLoader.getInstance()
					.displayImage(path, imageView, options);
			ll_pics.addView(imageView);
		}
	}
	
	/**
	 * Same gate as in GroupbuyDetailActivity: logged-in users go straight to clazz, and others
	 * need a bound house whose role is not "8".
	 */
	private void whenClick(Class clazz) {
		boolean isPlogin = sp.getBoolean("isPlogin", false);
		if (isPlogin) {
			Intent intent = new Intent(this, clazz);
			intent.putExtra("productEntity", productEntity);
			startActivity(intent);
		} else {
			if (houseInfo == null) {
				showIOSDialog();
			} else {
				if ("8".equals(houseInfo.getRole())) {
					DialogUtils.showSmile(this,
							tipsToast, "您的房产正在审核中");
				} else {
					Intent intent = new Intent(this,
							clazz);
					intent.putExtra("productEntity", productEntity);
					startActivity(intent);
				}
			}
		}
	}

	/**
	 * 弹出提示框
	 */
	private void showIOSDialog() {
		new IOSDialog(this).builder().setTitle("提示").setMsg("您还没有绑定房产，点击确定进入到绑定界面")
				.setPositiveButton("确认", new OnClickListener() {

					@Override
					public void onClick(View v) {
						junpToActivate();
					}

				}).setNegativeButton("取消", new OnClickListener() {

					@Override
					public void onClick(View v) {

					}
				}).show();
	}

	/**
	 * 跳转到激活页面
	 */
	private void junpToActivate() {
		Intent intent = new Intent(this, Activate1Activity.class);
		startActivity(intent);
	}
}
