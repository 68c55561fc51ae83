/*
 * Shows a two-page pager of car lease and car sale fragments, with two tab labels and a sliding
 * indicator bar under them. init finds the views, builds fragmentList and the indicator, and then
 * attaches the adapter. Tapping a label calls changeView, which scrolls the pager to that page.
 * The adapter's finishUpdate compares the pager's current item with currenttab and, when they
 * differ, imageMove slides the bar from the old tab's offset to the new one. The back button
 * finishes the activity.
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

public class LeaseOfCarActivity extends BaseActivity {

	/**
	 * Only changeView touches this fragment: it is shown on tab 0 and hidden on other tabs, and
	 * both helpers ignore it while it is null or not added.
	 */
	private HideFragment hTranMoreFrag;
	private LeaseCarFragment leaseFragment;
	private SaleCarFragment saleCarFragment;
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
	 * The label strip is a third of Constants.WINDOW_WIDHT wide, so each of the two tabs spans a
	 * sixth; a width of 720 gives a 240-wide strip and 120 per tab.
	 */
	RelativeLayout.LayoutParams layoutparam = new RelativeLayout.LayoutParams(
			Constants.WINDOW_WIDHT / 3, RelativeLayout.LayoutParams.MATCH_PARENT);
	/**
	 * Index of the tab the indicator sits under. It starts at -1, so the first finishUpdate always
	 * sees a change and runs the first slide.
	 */
	int currenttab = -1;

	/**
	 * 处理业务逻辑
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		init();
	}

	// 初始化控件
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
		// fragmentList and the indicator view must exist before the adapter is set, because
		// getCount reads the list and finishUpdate animates the indicator.
		pageList();
		settingView();
		mViewPager.setAdapter(new MyFrageStatePagerAdapter(
				getSupportFragmentManager()));

	}

	// 隐藏Fragment
	private void hideFragment(BaseFragment fragment) {
		// Acts only on a fragment that is already attached, and it records the change on the
		// shared transaction field instead of starting its own.
		if (fragment != null && fragment.isAdded())
			transaction.hide(fragment);
	}

	// 显示Fragment
	private void showFragment(BaseFragment fragment) {
		if (fragment != null && fragment.isAdded())
			transaction.show(fragment);
	}

	// 指示条滑动到目标标签
	private void imageMove(int moveToTab) {
		// Each offset is the tab index times a sixth of the width. With a width of 720, moving
		// from tab 0 to tab 1 slides from 0 to 120; the first call, with currenttab at -1, slides
		// from -120 to 0.
		int startPosition = currenttab * (Constants.WINDOW_WIDHT / 6);
		int movetoPosition = moveToTab * (Constants.WINDOW_WIDHT / 6);
		TranslateAnimation translateAnimation = new TranslateAnimation(
				startPosition, movetoPosition, 0, 0);
		// Keeps the bar drawn at the end offset after the animation. The view's layout position
		// itself never moves, so each start offset is recomputed from currenttab.
		translateAnimation.setFillAfter(true);
		translateAnimation.setDuration(200);
		imageviewOvertab.startAnimation(translateAnimation);

	}

	private void changeView(int desTab) {

		// Scrolls smoothly; the indicator catches up later in the adapter's finishUpdate, not
		// here.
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
		// The order of this list sets the page indexes: lease is page 0 (label text_lease) and
		// sale is page 1 (label text_sail).
		fragmentList = new ArrayList<Fragment>();
		leaseFragment = new LeaseCarFragment();
		saleCarFragment = new SaleCarFragment();
		fragmentList.add(leaseFragment);
		fragmentList.add(saleCarFragment);

	}

	private void settingView() {
		imageviewOvertab = this.findViewById(R.id.imgv_overtab);
		// The indicator is as wide as one tab (a sixth of the window width) and 10 tall, pinned to
		// the bottom of its parent.
		RelativeLayout.LayoutParams imageParams = new RelativeLayout.LayoutParams(
				Constants.WINDOW_WIDHT / 6, 10);
		imageParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
		imageviewOvertab.setLayoutParams(imageParams);
	}
	

	// 返回按钮
	private void back() {
		imageBack.setOnClickListener(new View.OnClickListener() {

			public void onClick(View v) {

				LeaseOfCarActivity.this.finish();

			}
		});
	}

	class MyFrageStatePagerAdapter extends FragmentStatePagerAdapter {

		public MyFrageStatePagerAdapter(FragmentManager fm) {
			super(fm);
		}

		@Override
		public Fragment getItem(int position) {
			// Hands back the prebuilt instance, so every request for a position returns the same
			// fragment object.
			return fragmentList.get(position);
		}

		@Override
		public int getCount() {
			return fragmentList.size();
		}

		@Override
		public void finishUpdate(ViewGroup container) {
			super.finishUpdate(container);
			// Runs after every pager update, swipes included, so both taps and swipes move the
			// indicator. The comparison with currenttab keeps the animation from restarting when
			// the page has not changed.
			int currentItem = mViewPager.getCurrentItem();

			if (currentItem != currenttab) {
				imageMove(mViewPager.getCurrentItem());
				// Set after imageMove, because imageMove reads the old currenttab as its start
				// offset.
				currenttab = mViewPager.getCurrentItem();

			}

		}

	}

	@Override
	public void handleMessage(Message msg) {

	}

	@Override
	protected int getContentViewId() {
		// The same layout as the house screen; init depends on the ids it looks up.
		return R.layout.activity_leaseofhouse;
	}
}
