/*
 * Hosts SelectCityFragment in a fragment activity and reports resume and pause to Umeng analytics.
 */
package cn.com.dalbeno.smartcloud.commons.module.property;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.app.Fragment;

import cn.com.dalbeno.smartcloud.commons.base.BaseFragmentActivity;

import com.umeng.analytics.MobclickAgent;

/**
 * 选择城市Activity
 */
public class SelectCityActivity extends BaseFragmentActivity {

	/**
	 * Extra key for an optional start value; only the two-argument newIntent sets it.
	 */
	public static final String START = "START";

	public static Intent newIntent(Activity context) {
		Intent intent = new Intent(context, SelectCityActivity.class);
		return intent;
	}

	public static Intent newIntent(Activity context, String start) {
		Intent intent = new Intent(context, SelectCityActivity.class);
		intent.putExtra(START, start);
		return intent;
	}

	@Override
	protected Fragment onCreateFragment() {
		return new SelectCityFragment();
	}

	/**
	 * MobclickAgent.onResume and onPause are paired here so analytics sees each session of this
	 * activity.
	 */
	@Override
	public void onResume() {
		super.onResume();
		MobclickAgent.onResume(this);
	}

	@Override
	public void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
	}

}
