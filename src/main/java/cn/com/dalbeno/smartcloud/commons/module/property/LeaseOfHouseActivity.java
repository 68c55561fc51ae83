/*
 * Shows a two-page pager of house lease and house sale fragments, switched by two tab labels, with
 * a bar below the labels that tracks the selected page. onCreate runs init, which wires the label
 * and back listeners, fills fragmentList, sizes the indicator and finally sets the adapter. The
 * label taps go through changeView to the pager. The adapter's finishUpdate is the single place
 * where the indicator moves: it calls imageMove when the pager's item differs from currenttab,
 * then stores the new index.
 */
package cn.com.dalbeno.smartcloud.commons.module.property;

import android.os.Bundle;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.app.FragmentTransaction;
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
import cn.com.dalbeno.smartcloud.commons.base.BaseFragment;

import java.util.ArrayList;
import java.util.List;

public class LeaseOfHouseActivity extends BaseActivity {

	/**
	 * changeView shows this fragment for tab 0 and hides it for tab 1; the helpers skip it while
	 * it is null or not added.
	 */
	private HideFragment hTranMoreFrag;
	private LeaseHouseFragment leaseFragment;
	private SaleHouseFragement saleHouseFragment;
	private FragmentManager fragmentManager;
	private FragmentTransaction transaction;
	private ImageView imageBack;

	TextView txtLease;
	TextView txtSail;
	ViewPager mViewPager;
	View imageviewOvertab;
	List<Fragment> fragmentList;
	LinearLayout layoutText;
	/**
	 * A third of the window width for the two labels, so each label is a sixth wide; a width of
	 * 1080 gives a 360-wide strip and 180 per label.
	 */
	RelativeLayout.LayoutParams layoutparam = new RelativeLayout.LayoutParams(
			Constants.WINDOW_WIDHT / 3, RelativeLayout.LayoutParams.MATCH_PARENT);
	/**
	 * -1 marks that no tab has been indicated yet, so the first finishUpdate always slides the bar
	 * into place.
	 */
	int currenttab = -1;

	@Override
	protected int getContentViewId() {
		return R.layout.activity_leaseofhouse;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// init looks up views, so it runs after super.onCreate.
		init();

	}

	private void init() {

		imageBack = (ImageView) super.findViewById(R.id.nav_back);
		txtLease = (TextView) this.findViewById(R.id.text_lease);
		txtSail = (TextView) this.findViewById(R.id.text_sail);
		mViewPager = (ViewPager) this.findViewById(R.id.viewpager);
		layoutText = (LinearLayout) this.findViewById(R.id.layouttext);
		layoutText.setLayoutParams(layoutparam);
		txtLease.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				changeView(0);
			}
		});
		txtSail.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				changeView(1);
			}
		});
		back();
		// Must come before setAdapter, since the adapter's getCount and getItem read fragmentList.
		pageList();
		// The indicator must be found before the pager populates, because finishUpdate animates it
		// through imageMove.
		settingView();
		mViewPager.setAdapter(new MyFrageStatePagerAdapter(
				getSupportFragmentManager()));

	}

	private void hideFragment(BaseFragment fragment) {
		// Hides the fragment only if it is attached, using the shared transaction field.
		if (fragment != null && fragment.isAdded())
			transaction.hide(fragment);
	}

	private void showFragment(BaseFragment fragment) {
		if (fragment != null && fragment.isAdded())
			transaction.show(fragment);
	}

	// 指示条滑动到目标标签
	private void imageMove(int moveToTab) {
		// Tab index times a sixth of the width. With a width of 1080, going from tab 1 back to tab
		// 0 slides from 180 to 0.
		int startPosition = currenttab * (Constants.WINDOW_WIDHT / 6);
		int movetoPosition = moveToTab * (Constants.WINDOW_WIDHT / 6);
		TranslateAnimation translateAnimation = new TranslateAnimation(
				startPosition, movetoPosition, 0, 0);
		// Holds the bar at the end offset; the layout position stays at 0, which is why the start
		// offset comes from currenttab and not from the view.
		translateAnimation.setFillAfter(true);
		translateAnimation.setDuration(200);
		imageviewOvertab.startAnimation(translateAnimation);

	}

	private void changeView(int desTab) {

		// Scrolling here makes the pager update, and its finishUpdate then moves the indicator.
		mViewPager.setCurrentItem(desTab, true);

		if (desTab != 0) {
			if (hTranMoreFrag != null) {
				hideFragment(hTranMoreFrag);
			}
		} else {

			showFragment(hTranMoreFrag);

		}

	}

	private void pageList() {
		// Page 0 is lease and page 1 is sale, which matches the 0 and 1 passed by the label
		// listeners.
		fragmentList = new ArrayList<Fragment>();
		leaseFragment = new LeaseHouseFragment();
		saleHouseFragment = new SaleHouseFragement();
		fragmentList.add(leaseFragment);
		fragmentList.add(saleHouseFragment);

	}

	private void settingView() {
		imageviewOvertab = this.findViewById(R.id.imgv_overtab);
		// One tab wide and 10 tall, aligned to the parent's bottom.
		RelativeLayout.LayoutParams imageParams = new RelativeLayout.LayoutParams(
				Constants.WINDOW_WIDHT / 6, 10);
		imageParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
		imageviewOvertab.setLayoutParams(imageParams);
	}

	// 返回按钮
	private void back() {
		imageBack.setOnClickListener(new View.OnClickListener() {

			public void onClick(View v) {

				LeaseOfHouseActivity.this.finish();

			}
		});
	}

	class MyFrageStatePagerAdapter extends FragmentStatePagerAdapter {

		public MyFrageStatePagerAdapter(FragmentManager fm) {
			super(fm);
		}

		@Override
		public Fragment getItem(int position) {
			// Returns the same prebuilt fragment for a position each time it is asked.
			return fragmentList.get(position);
		}

		@Override
		public int getCount() {

			return fragmentList.size();
		}

		@Override
		public void finishUpdate(ViewGroup container) {
			super.finishUpdate(container);
			// Called after each pager update, whether from a tap or a swipe; the check against
			// currenttab animates only on a real page change.
			int currentItem = mViewPager.getCurrentItem();

			if (currentItem != currenttab) {
				imageMove(mViewPager.getCurrentItem());
				// Updated after imageMove, which still needs the previous tab for its start
				// offset.
				currenttab = mViewPager.getCurrentItem();

			}

		}

	}

	@Override
	public void handleMessage(Message msg) {

	}

}
