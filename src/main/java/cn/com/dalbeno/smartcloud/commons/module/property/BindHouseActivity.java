/*
 * Hosts the house-binding screen by returning one fragment for the base fragment activity to show,
 * and reports each resume and pause to the analytics agent so time on this screen is counted.
 */
package cn.com.dalbeno.smartcloud.commons.module.property;

import android.content.Context;
import android.content.Intent;
import android.support.v4.app.Fragment;

import cn.com.dalbeno.smartcloud.commons.base.BaseFragmentActivity;

import com.umeng.analytics.MobclickAgent;

/**
 * 绑定房屋Activity：城市、小区、楼号、房号选择后进入验证（见 BindHouseFragment）
 */
public class BindHouseActivity extends BaseFragmentActivity {

	/**
	 * The page argument is only stored under the "page" extra; nothing in this class reads it.
	 */
	public static Intent newIntent(Context context, String page) {
		Intent intent = new Intent(context, BindHouseActivity.class);
		intent.putExtra("page", page);
		return intent;
	}

	@Override
	protected Fragment onCreateFragment() {
		return new BindHouseFragment();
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
