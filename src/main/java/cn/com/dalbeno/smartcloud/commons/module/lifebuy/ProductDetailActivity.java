/*
 * Shows a product's detail screen as two ViewPager pages, goods and goods detail, with a sliding
 * indicator under the two tab labels. onCreate copies the product id, a preferential flag and the
 * selected psid into static fields. It then binds views and tab clicks, builds the two fragments,
 * sizes the indicator, and only then attaches the pager adapter. After each pager update, the
 * adapter's finishUpdate animates the indicator if the current page differs from currenttab. Page
 * start and end and resume and pause are reported to Umeng MobclickAgent.
 */
package cn.com.dalbeno.smartcloud.commons.module.lifebuy;

import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.TranslateAnimation;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.com.dalbeno.smartcloud.commons.Constants;
import cn.com.dalbeno.smartcloud.commons.R;
import cn.com.dalbeno.smartcloud.commons.base.BaseActivity;

import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.List;

/**
 * @Description 商品详情
 */
public class ProductDetailActivity extends BaseActivity {
	public static String productId;
	/**
	 * This class only ever sets the flag to true and never resets it, so the value carries over
	 * while the process lives.
	 */
	public static boolean isPreferencial = false;
	/**
	 * Width is a third of the window width minus 40. For example, 1080 gives 320.
	 */
	RelativeLayout.LayoutParams paramsLayout = new RelativeLayout.LayoutParams(
			Constants.WINDOW_WIDHT / 3 - 40, RelativeLayout.LayoutParams.MATCH_PARENT);

	/**
	 * -1 means no tab has been shown yet, so the first finishUpdate always moves the indicator.
	 */
	int currenttab = -1;

	ViewPager mViewPager;
	GoodsFragement oneFragment;
	GoodsDetailFragment twoFragment;
	List<Fragment> fragmentList;
	View imageviewOvertab;

	TextView txtGoods;
	TextView txtGoodsDetail;
	private LinearLayout layout1;
	private ImageView imageBack;
	public static final String EXTRA_KEY_PSID="psid";
	public static String mSelectPsid;
	private String PREFERENCIAL_TONGJIE="isTongJi";

	@Override
	protected int getContentViewId() {
		return R.layout.activity_preferentialbuy;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Intent intent = getIntent();
		productId = intent.getStringExtra("productId");
		if(intent.hasExtra(PREFERENCIAL_TONGJIE)){
			isPreferencial = true;
		}
		if(intent.hasExtra(EXTRA_KEY_PSID)){
			mSelectPsid = intent.getStringExtra(EXTRA_KEY_PSID);
		}
		init();
		// The fragments must exist before the adapter is set below, because its getItem and
		// getCount read fragmentList.
		pageList();
		settingView();
		mViewPager.setAdapter(new MyFrageStatePagerAdapter(
				getSupportFragmentManager()));
	}

	@Override
	public void handleMessage(Message msg) {

	}

	private void imageMove(int movetotab) {
		// Each tab step is a fifth of the window width. On the first move from -1 with a width of
		// 1000, the indicator animates from -200 to 0.
		int startPosition = currenttab * (Constants.WINDOW_WIDHT / 5);
		int movetoPosition = movetotab * (Constants.WINDOW_WIDHT / 5);

		TranslateAnimation translateAnimation = new TranslateAnimation(
				startPosition, movetoPosition, 0, 0);
		// Fill-after keeps the indicator drawn at the end offset, because the animation does not
		// change its layout position.
		translateAnimation.setFillAfter(true);
		translateAnimation.setDuration(200);
		imageviewOvertab.startAnimation(translateAnimation);
	}

	private void changeView(int desTab) {
		// Only scrolls the pager. The indicator follows through finishUpdate once the page
		// changes.
		mViewPager.setCurrentItem(desTab, true);
	}

	private void init() {
		layout1 = (LinearLayout) super.findViewById(R.id.layout1);
		layout1.setLayoutParams(paramsLayout);
		imageBack = (ImageView) super.findViewById(R.id.nav_back);
		txtGoods = (TextView) findViewById(R.id.text_goods);
		txtGoodsDetail = (TextView) findViewById(R.id.text_goodsdetail);

		mViewPager = (ViewPager) findViewById(R.id.viewpager);

		txtGoods.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				changeView(0);
			}
		});
		txtGoodsDetail.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				changeView(1);
			}
		});
		back();
	}

	private void pageList() {
		fragmentList = new ArrayList<Fragment>();
		oneFragment = new GoodsFragement();
		twoFragment = new GoodsDetailFragment();

		fragmentList.add(oneFragment);
		fragmentList.add(twoFragment);
	}

    private void settingView(){
        imageviewOvertab = findViewById(R.id.imgv_overtab);
        android.widget.RelativeLayout.LayoutParams pparams = new android.widget.RelativeLayout.LayoutParams(
                Constants.WINDOW_WIDHT / 8, 10);
        pparams.addRule(android.widget.RelativeLayout.ALIGN_PARENT_BOTTOM);
        imageviewOvertab.setLayoutParams(pparams);
    }

	private void back(){
		imageBack.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				finish();
			}
		});
	}

	@Override
	public void onResume(){
		super.onResume();
		// The page name matches the onPageEnd call in onPause so the two calls pair up.
		MobclickAgent.onPageStart("商品详情");
		MobclickAgent.onResume(this);
	}

	@Override
	public void onPause(){
		super.onPause();
		MobclickAgent.onPageEnd("商品详情");
		MobclickAgent.onPause(this);
	}

	class MyFrageStatePagerAdapter extends FragmentStatePagerAdapter {
		public MyFrageStatePagerAdapter(FragmentManager fm) {
			super(fm);
		}

		@Override
		public Fragment getItem(int position) {
			return fragmentList.get(position);

		}

		@Override
		public int getCount() {
			return fragmentList.size();
		}

		@Override
		public void finishUpdate(ViewGroup container) {
			super.finishUpdate(container);
			int position = mViewPager.getCurrentItem();
			if (position != currenttab) {
				imageMove(mViewPager.getCurrentItem());
				currenttab = mViewPager.getCurrentItem();
			}
		}

	}

}
