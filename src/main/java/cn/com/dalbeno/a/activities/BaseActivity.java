/*
 * Base for the app's screens: it opens the private "myconfig" preferences, registers the activity
 * with ActivityCollector and builds the loading dialogs, DAO and image options. Subclasses can use
 * these only after calling super.onCreate.
 */
package cn.com.dalbeno.a.activities;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;

import cn.com.dalbeno.a.db.LoginInfoDao;
import cn.com.dalbeno.a.utils.ActivityCollector;
import cn.com.dalbeno.a.view.LoadingDialog;
import cn.com.dalbeno.a.view.TipsToast;
import cn.com.dalbeno.smartcloud.R;

import com.nostra13.universalimageloader.core.DisplayImageOptions;

public class BaseActivity extends FragmentActivity {
	protected Activity context;
	protected LoadingDialog dialog;
	protected DisplayImageOptions options;
	protected static final int OK = 0;
	protected LoadingDialog dialogCancel;
	protected static final int KONG = 1;
	protected static final int ERROR = 2;
	protected SharedPreferences sp;
	protected TipsToast tipsToast;
	protected LoginInfoDao dao;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		sp = getSharedPreferences("myconfig", Context.MODE_PRIVATE);
		// Adding here and removing in onDestroy keep ActivityCollector's list in step with live
		// screens, which finishAll relies on.
		ActivityCollector.addActivity(this);
		context = this;
		dialog = new LoadingDialog(context, "请稍等...",
				R.style.CustomDialogStyle);
		dialogCancel = new LoadingDialog(context, "请稍等...", false);
		dao = new LoginInfoDao(context);
		// Images are cached on disk but not in memory, and are decoded as RGB_565, two bytes per
		// pixel instead of four.
		options = new DisplayImageOptions.Builder().cacheInMemory(false)
				.cacheOnDisk(true).bitmapConfig(Bitmap.Config.RGB_565).build();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		ActivityCollector.removeActivity(this);
	}
}
