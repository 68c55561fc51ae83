/*
 * Opens the community picker by handing the whole screen to one fragment and reports each resume
 * and pause to the analytics agent; this class itself reads no extras.
 */
package cn.com.dalbeno.smartcloud.commons.module.property;

import android.support.v4.app.Fragment;

import cn.com.dalbeno.smartcloud.commons.base.BaseFragmentActivity;

import com.umeng.analytics.MobclickAgent;

/**
 * 选择小区Activity（extra cityId、cityName）
 */
public class SelectResidentalActivity extends BaseFragmentActivity {

	@Override
	protected Fragment onCreateFragment() {
		return new SelectResidentalFragment();
	}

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
