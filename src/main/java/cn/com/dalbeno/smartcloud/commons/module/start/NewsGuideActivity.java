/*
 * Steps through three tap-to-advance overlay pages and closes on the third tap. The guide version
 * is saved as 1 as soon as the screen is created, before any page is tapped.
 */
package cn.com.dalbeno.smartcloud.commons.module.start;

import android.app.Activity;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;

import cn.com.dalbeno.smartcloud.commons.MainApplication;
import cn.com.dalbeno.smartcloud.commons.R;

import com.umeng.analytics.MobclickAgent;

/**
 * 每日知道引导界面
 *
 */
public class NewsGuideActivity extends Activity implements View.OnClickListener {

	private View mGuildView1;
	private View mGuildView2;
	private View mGuildView3;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_news_guild);
		mGuildView1 = findViewById(R.id.view_guild_1);
		mGuildView2 = findViewById(R.id.view_guild_2);
		mGuildView3 = findViewById(R.id.view_guild_3);
		mGuildView1.setOnClickListener(this);
		mGuildView2.setOnClickListener(this);
		mGuildView3.setOnClickListener(this);
		// Set at creation rather than on finish, so the flag is stored even if the pages are never
		// tapped through.
		MainApplication.getPreferenceManager().setNewsGuideVersion(1);
	}

	@Override
	public void onClick(View v) {
		// Pages are matched by comparing view ids; a click from any view other than page one or
		// two, which here can only be page three, closes the screen.
		if (v.getId() == mGuildView1.getId()) {
			mGuildView1.setVisibility(View.GONE);
			mGuildView2.setVisibility(View.VISIBLE);
		} else if (v.getId() == mGuildView2.getId()) {
			mGuildView2.setVisibility(View.GONE);
			mGuildView3.setVisibility(View.VISIBLE);
		} else {
			finish();
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back is returned unhandled without the superclass, so the default Back handling is not
		// started and the pages must be tapped through.
		if ((keyCode == KeyEvent.KEYCODE_BACK)) {
			return false;
		}
		return super.onKeyDown(keyCode, event);
	}

	@Override
	public void onResume() {
		super.onResume();
		MobclickAgent.onPageStart("每日知道引导界面");
		MobclickAgent.onResume(this);
	}

	@Override
	public void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd("每日知道引导界面");
		MobclickAgent.onPause(this);
	}
}
