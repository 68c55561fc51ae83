/*
 * Shows a full-screen opening advert for a few seconds, then moves on to MainActivity unless the
 * user closes it or taps into the advert's linked page. The Adver arrives through the launch
 * Intent, and its image is taken from ACache or loaded by ImageLoader. Each showing also updates a
 * per-day display counter in ACache. A three-second TimeCount drives the automatic exit; it is
 * cancelled on pause and restarted from full on resume.
 */
package cn.com.dalbeno.smartcloud.commons.module.start;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;

import cn.com.dalbeno.smartcloud.commons.MainApplication;
import cn.com.dalbeno.smartcloud.commons.R;
import cn.com.dalbeno.smartcloud.commons.entity.Adver;
import cn.com.dalbeno.smartcloud.commons.entity.AdverRecord;
import cn.com.dalbeno.smartcloud.commons.storage.ACache;
import cn.com.dalbeno.smartcloud.commons.util.ActUtil;
import cn.com.dalbeno.smartcloud.commons.util.DateUtil;
import cn.com.dalbeno.smartcloud.commons.util.StartActivityUtil;
import cn.com.dalbeno.smartcloud.commons.util.StringUtil;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.umeng.analytics.MobclickAgent;
import com.umeng.message.PushAgent;

/**
 * 开屏广告
 *
 */
public class OpenScreenAdverActivity extends Activity {

	private TimeCount time;
	ImageView imageView;
	PushAgent mPushAgent;
	private ACache aCache;
	public final static String KEY_OPEN_ADVER = "open_adver";
	private Adver adver;

	public static Intent newIntent(Activity context,Adver adver) {
		Intent intent = new Intent(context, OpenScreenAdverActivity.class);
		intent.putExtra(KEY_OPEN_ADVER, adver);
		return intent;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		//隐藏顶部状态栏
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN ,WindowManager.LayoutParams.FLAG_FULLSCREEN);
		setContentView(R.layout.activity_open_screen_adver);
		// Registered with ActUtil here and removed again in onDestroy.
		ActUtil.addAct(this);

		enablePush();

		init();

	}
	private void enablePush() {
		mPushAgent = PushAgent.getInstance(this);
		mPushAgent.onAppStart();
		Log.i("MainActivity", "mPushAgent.getRegistrationId():"
				+ mPushAgent.getRegistrationId());
	}

	private void init() {


		aCache = MainApplication.getACache();

		adver = (Adver)getIntent().getSerializableExtra(KEY_OPEN_ADVER);

		imageView = (ImageView)findViewById(R.id.img_full_ads);

		// Without an advert there is nothing to show, so the screen closes at once and the timer
		// is never created, which the null checks in onResume and onPause allow for.
		if(adver==null)
		{
			finish();
			return;
		}

		// The image URL doubles as the cache key: a cached bitmap is shown directly, otherwise
		// ImageLoader fetches it.
		Bitmap bm = aCache.getAsBitmap(adver.image);

		if (bm != null) {
			imageView.setImageBitmap(bm);
		}
		else {
			ImageLoader.getInstance().displayImage(adver.image, imageView);
		}

		AdverRecord adverRecord = (AdverRecord)aCache.getAsObject("open_adver_record");

		// The count grows while the stored date equals today's DateUtil.getYMD value and otherwise
		// restarts at 1. For example, a record of 2 for today becomes 3, and a record from another
		// day becomes 1.
		int times = adverRecord==null?0:adverRecord.times;
		String date = adverRecord==null?"":adverRecord.date;

		if(DateUtil.getYMD().equals(date))
		{
			times ++;
		}
		else{
			//非当前日期
			times = 1;
		}

		aCache.put("open_adver_record",new AdverRecord(DateUtil.getYMD(),times));

		// Runs for three seconds in one-second steps; onTick does nothing, so only onFinish
		// matters. onResume, which runs right after onCreate, cancels and restarts it, so in
		// effect the countdown begins when the screen is shown.
		time = new TimeCount(3000, 1000);// 初始化倒计时对象

		time.start();

	}

	public void onClickClose(View view) {
		startMain();
	}

	private void startMain()
	{
		//回到主页
		startActivity(MainActivity.newIntent(this));
		// Cancelling stops a pending onFinish from calling startMain a second time when the user
		// closes early.
		time.cancel();
		finish();
	}

	/**
	 * 进入详情页面
	 * @param view
     */
	public void onClickIn(View view) {

		StartActivityUtil.startBannerPage(this, StringUtil.nullString(adver.linkType),StringUtil.nullString(adver.linkId)
				,adver.title,adver.content,adver.image,adver.url);

		// Cancelled so the countdown cannot open MainActivity after the linked page has been
		// opened.
		time.cancel();

		finish();
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back is returned unhandled without the superclass, so the default Back handling is not
		// started and the advert ends only by timer or tap.
		if ((keyCode == KeyEvent.KEYCODE_BACK)) {
			return false;
		}
		return super.onKeyDown(keyCode, event);
	}


	@Override
	protected void onDestroy() {
		super.onDestroy();
		ActUtil.removeAct(this);
	}
	@Override
	public void onResume() {
		super.onResume();
		MobclickAgent.onPageStart("开屏广告");
		MobclickAgent.onResume(this);
		// Restarting gives the full three seconds again after every return to the foreground.
		if (time != null) {
			time.cancel();
			time.start();
		}
	}

	@Override
	public void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd("开屏广告");
		MobclickAgent.onPause(this);
		if (time != null) {
			time.cancel();
		}
	}

	/**
	 * 定义一个倒计时的内部类
	 */
	class TimeCount extends CountDownTimer {
		public TimeCount(long millisInFuture, long countDownInterval) {
			super(millisInFuture, countDownInterval);// 参数依次为总时长,和计时的时间间隔

		}

		@Override
		public void onFinish() {// 计时完毕时触发
			startMain();
		}

		@Override
		public void onTick(long millisUntilFinished) {// 计时过程显示
		}
	}

}
