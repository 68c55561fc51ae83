/*
 * Shows a single full-screen guide page that closes on tap; Back is not passed to the superclass,
 * so the tap is the way out. On creation it stores version 1 through setNewsGuideVersion on the
 * preference manager.
 */
package cn.com.dalbeno.smartcloud.commons.module.start;

import android.app.Activity;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;

import cn.com.dalbeno.smartcloud.commons.MainApplication;
import cn.com.dalbeno.smartcloud.commons.R;

import com.umeng.analytics.MobclickAgent;

/**
 * 物业服务引导界面
 *
 */
public class PropertyGuideActivity extends Activity implements View.OnClickListener {

	private View mGuildView;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_property_guild);
		mGuildView = findViewById(R.id.view_guild);
		mGuildView.setOnClickListener(this);
		MainApplication.getPreferenceManager().setNewsGuideVersion(1);
		full(true);//此页面全屏
	}

	/**
	 * 是否设置全屏
	 * @param enable
	 */
	private void full(boolean enable) {
		// Toggles FLAG_FULLSCREEN on the window attributes; FLAG_LAYOUT_NO_LIMITS is added in both
		// cases so the page may extend past the screen decorations.
		WindowManager.LayoutParams lp = getWindow().getAttributes();
		if(enable) {
			lp.flags |= WindowManager.LayoutParams.FLAG_FULLSCREEN;
		}else {
			lp.flags &= ~WindowManager.LayoutParams.FLAG_FULLSCREEN;
		}
		getWindow().setAttributes(lp);
		getWindow().addFlags(WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS);
	}


	@Override
	public void onClick(View v) {
		// Only the guide view is registered with this listener, so every click delivered here
		// matches and closes the screen.
		if (v.getId() == mGuildView.getId()) {
			finish();
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back is returned unhandled without calling the superclass, so the default Back handling
		// is not started.
		if ((keyCode == KeyEvent.KEYCODE_BACK)) {
			return false;
		}
		return super.onKeyDown(keyCode, event);
	}

	@Override
	public void onResume() {
		super.onResume();
		MobclickAgent.onPageStart("物业服务引导界面");
		MobclickAgent.onResume(this);
	}

	@Override
	public void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd("物业服务引导界面");
		MobclickAgent.onPause(this);
	}
}
