/*
 * Shows a full-screen first-run guide made of up to five stacked pages, with exactly one visible
 * at a time and each moved on by its own next button. onCreate builds the bottom-aligned size
 * params first, and init then applies them to the picture areas, so that order must hold. The page
 * count depends on MainConfig.isHaiHui: in that mode the fourth button ends the guide, otherwise a
 * fifth page follows. Ending the guide stores guide version 1 in the preference manager, opens
 * MainActivity and finishes this screen.
 */
package cn.com.dalbeno.smartcloud.commons.module.start;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.RelativeLayout;

import cn.com.dalbeno.smartcloud.commons.Constants;
import cn.com.dalbeno.smartcloud.commons.MainApplication;
import cn.com.dalbeno.smartcloud.commons.MainConfig;
import cn.com.dalbeno.smartcloud.commons.R;

import com.umeng.analytics.MobclickAgent;

/**
 * APP首页引导页面
 *
 */
public class MainPageGuideActivity extends Activity implements View.OnClickListener {


	/**
	 * Outer page containers; onClick switches these between VISIBLE and GONE to move through the
	 * guide.
	 */
	private RelativeLayout mGuideLayout1;
	private RelativeLayout mGuideLayout2;
	private RelativeLayout mGuideLayout3;
	private RelativeLayout mGuideLayout4;
	private RelativeLayout mGuideLayout5;

	/**
	 * One next button per page; all of them are routed to this activity's onClick and told apart
	 * by view id.
	 */
	private View mGuideNextView1;
	private View mGuideNextView2;
	private View mGuideNextView3;
	private View mGuideNextView4;
	private View mGuideNextView5;


	/**
	 * Inner areas whose size is set at runtime from the params below, so their height follows the
	 * screen height rather than the layout file.
	 */
	private RelativeLayout rvGuide1;
	private RelativeLayout rvGuide2;
	private RelativeLayout rvGuide3;
	private RelativeLayout rvGuide4;
	private RelativeLayout rvGuide5;


	/**
	 * Filled by initParamsLayout; the fifth one is only built outside the isHaiHui branch, which
	 * is why init only applies it there.
	 */
	RelativeLayout.LayoutParams paramslayoutGuid1;
	RelativeLayout.LayoutParams paramslayoutGuid2;
	RelativeLayout.LayoutParams paramslayoutGuid3;
	RelativeLayout.LayoutParams paramslayoutGuid4;
	RelativeLayout.LayoutParams paramslayoutGuid5;

	public static Intent newIntent(Activity context) {
		Intent intent = new Intent(context, MainPageGuideActivity.class);
		return intent;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The layout must be inflated here before init runs, because every findViewById in init
		// depends on it.
		setContentView(R.layout.activity_main_page_guild);

		full(true);//此页面全屏

		//参数设置
		initParamsLayout();


		// Must run after initParamsLayout, since it passes the params fields to setLayoutParams;
		// run earlier, those fields would still be null.
		init();
	}

	private void init() {
		mGuideLayout1 = (RelativeLayout)findViewById(R.id.view_guild_1);
		mGuideLayout2 = (RelativeLayout)findViewById(R.id.view_guild_2);
		mGuideLayout3 = (RelativeLayout)findViewById(R.id.view_guild_3);
		mGuideLayout4 = (RelativeLayout)findViewById(R.id.view_guild_4);
		mGuideLayout5 = (RelativeLayout)findViewById(R.id.view_guild_5);


		rvGuide1 = (RelativeLayout)findViewById(R.id.rv_guild_1);
		rvGuide1.setLayoutParams(paramslayoutGuid1);

		rvGuide2 = (RelativeLayout)findViewById(R.id.rv_guild_2);
		rvGuide2.setLayoutParams(paramslayoutGuid2);

		rvGuide3 = (RelativeLayout)findViewById(R.id.rv_guild_3);
		rvGuide3.setLayoutParams(paramslayoutGuid3);

		rvGuide4 = (RelativeLayout)findViewById(R.id.rv_guild_4);
		rvGuide4.setLayoutParams(paramslayoutGuid4);

		// Only in the five-page mode is the fifth area resized, matching the fifth params object
		// that initParamsLayout creates in that mode.
		if (!MainConfig.isHaiHui(this)) {
			rvGuide5 = (RelativeLayout)findViewById(R.id.rv_guild_5);
			rvGuide5.setLayoutParams(paramslayoutGuid5);
		}
		// All five buttons are looked up and wired in both modes, so the layout must contain
		// btn_next_5 even when the guide stops at page four.
		mGuideNextView1 = findViewById(R.id.btn_next_1);
		mGuideNextView2 = findViewById(R.id.btn_next_2);
		mGuideNextView3 = findViewById(R.id.btn_next_3);
		mGuideNextView4 = findViewById(R.id.btn_next_4);
		mGuideNextView5 = findViewById(R.id.btn_next_5);

		mGuideNextView1.setOnClickListener(this);
		mGuideNextView2.setOnClickListener(this);
		mGuideNextView3.setOnClickListener(this);
		mGuideNextView4.setOnClickListener(this);
		mGuideNextView5.setOnClickListener(this);


	}

	/**
	 * Builds full-width, bottom-aligned params whose heights are fractions of
	 * Constants.WINDOW_HEIGHT, cast down to int. For example, with a height of 1920, 0.4 gives 768
	 * and 0.38 gives 729.6, truncated to 729. The two branches differ only in the fractions for
	 * pages three and four and in whether page five exists.
	 */
	private void initParamsLayout()
	{
		if(MainConfig.isHaiHui(this)) {
			paramslayoutGuid1 = new RelativeLayout.LayoutParams(Constants.WINDOW_WIDHT,(int) (Constants.WINDOW_HEIGHT * 0.4));
			paramslayoutGuid1.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM, RelativeLayout.TRUE);

			paramslayoutGuid2 = new RelativeLayout.LayoutParams(Constants.WINDOW_WIDHT, (int) (Constants.WINDOW_HEIGHT * 0.38));
			paramslayoutGuid2.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM, RelativeLayout.TRUE);

			paramslayoutGuid3 = new RelativeLayout.LayoutParams(Constants.WINDOW_WIDHT, (int) (Constants.WINDOW_HEIGHT * 0.38));
			paramslayoutGuid3.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM, RelativeLayout.TRUE);

			paramslayoutGuid4 = new RelativeLayout.LayoutParams(Constants.WINDOW_WIDHT, (int) (Constants.WINDOW_HEIGHT * 0.38));
			paramslayoutGuid4.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM, RelativeLayout.TRUE);
		}
		else {
			paramslayoutGuid1 = new RelativeLayout.LayoutParams(Constants.WINDOW_WIDHT,(int) (Constants.WINDOW_HEIGHT * 0.4));
			paramslayoutGuid1.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM, RelativeLayout.TRUE);

			paramslayoutGuid2 = new RelativeLayout.LayoutParams(Constants.WINDOW_WIDHT, (int) (Constants.WINDOW_HEIGHT * 0.38));
			paramslayoutGuid2.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM, RelativeLayout.TRUE);

			paramslayoutGuid3 = new RelativeLayout.LayoutParams(Constants.WINDOW_WIDHT, (int) (Constants.WINDOW_HEIGHT * 0.29));
			paramslayoutGuid3.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM, RelativeLayout.TRUE);

			paramslayoutGuid4 = new RelativeLayout.LayoutParams(Constants.WINDOW_WIDHT, (int) (Constants.WINDOW_HEIGHT * 0.37));
			paramslayoutGuid4.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM, RelativeLayout.TRUE);

			paramslayoutGuid5 = new RelativeLayout.LayoutParams(Constants.WINDOW_WIDHT, (int) (Constants.WINDOW_HEIGHT * 0.37));
			paramslayoutGuid5.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM, RelativeLayout.TRUE);
		}

	}

	/**
	 * 是否设置全屏
	 * @param enable
	 */
	private void full(boolean enable) {
		// Turns FLAG_FULLSCREEN on or off through the window attributes, then adds
		// FLAG_LAYOUT_NO_LIMITS in both cases, so the layout may extend past the screen
		// decorations whichever way enable goes.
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
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back is returned unhandled without calling the superclass, so the default Back handling
		// is not started and the user leaves only through the buttons.
		if ((keyCode == KeyEvent.KEYCODE_BACK)) {
			return false;
		}
		return super.onKeyDown(keyCode, event);
	}

	@Override
	public void onResume() {
		super.onResume();
		// onPageStart and onPageEnd use the same resource title so the analytics page events pair
		// up.
		MobclickAgent.onPageStart(getString(R.string.mob_main_guide_title));
		MobclickAgent.onResume(this);
	}

	@Override
	public void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd(getString(R.string.mob_main_guide_title));
		MobclickAgent.onPause(this);
	}
	@Override
	public void onClick(View v) {
		// Each branch sets every page's visibility explicitly, so exactly one page ends up visible
		// whatever state came before.
		int id = v.getId();
		if (id == R.id.btn_next_1) {
			mGuideLayout1.setVisibility(View.GONE);
			mGuideLayout2.setVisibility(View.VISIBLE);
			mGuideLayout3.setVisibility(View.GONE);
			mGuideLayout4.setVisibility(View.GONE);
			mGuideLayout5.setVisibility(View.GONE);
		} else if (id == R.id.btn_next_2) {
			mGuideLayout1.setVisibility(View.GONE);
			mGuideLayout2.setVisibility(View.GONE);
			mGuideLayout3.setVisibility(View.VISIBLE);
			mGuideLayout4.setVisibility(View.GONE);
			mGuideLayout5.setVisibility(View.GONE);
		} else if (id == R.id.btn_next_3) {
			mGuideLayout1.setVisibility(View.GONE);
			mGuideLayout2.setVisibility(View.GONE);
			mGuideLayout3.setVisibility(View.GONE);
			mGuideLayout4.setVisibility(View.VISIBLE);
			mGuideLayout5.setVisibility(View.GONE);
		} else if (id == R.id.btn_next_4) {

			// In isHaiHui mode page four is the last one, so the guide ends here with the same
			// steps as btn_next_5.
			if (MainConfig.isHaiHui(this)) {
				MainApplication.getPreferenceManager().setMainPageGuideVersion(1);//不再显示
				startActivity(MainActivity.newIntent(this));
				finish();
			}
			else {
				mGuideLayout1.setVisibility(View.GONE);
				mGuideLayout2.setVisibility(View.GONE);
				mGuideLayout3.setVisibility(View.GONE);
				mGuideLayout4.setVisibility(View.GONE);
				mGuideLayout5.setVisibility(View.VISIBLE);
			}
		} else if (id == R.id.btn_next_5) {
			// Storing version 1 marks the guide as seen; finish then removes the guide so it is
			// not left behind MainActivity.
			MainApplication.getPreferenceManager().setMainPageGuideVersion(1);//不再显示
			startActivity(MainActivity.newIntent(this));
			finish();
		}
	}
}
