/*
 * Shows a single notice taken from the starting intent under KEY_NOTICE: its title, its content,
 * and its picture, which Universal Image Loader fills in with ImageLoaderUtil.picOptions. The
 * navigation bar gets a back button and a share image. onOption hands the notice's url, title,
 * content and picture to Share.showShare. onResume and onPause report the page to Umeng under the
 * same name.
 */
package cn.com.dalbeno.smartcloud.commons.module.property;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import cn.com.dalbeno.smartcloud.commons.R;
import cn.com.dalbeno.smartcloud.commons.base.BaseActivity;
import cn.com.dalbeno.smartcloud.commons.entity.Notice;
import cn.com.dalbeno.smartcloud.commons.share.Share;
import cn.com.dalbeno.smartcloud.commons.util.ImageLoaderUtil;
import cn.com.dalbeno.smartcloud.commons.util.StringUtil;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.umeng.analytics.MobclickAgent;

/**
 * 公告详情
 */
public class NoticeDetailActivity extends BaseActivity {
	/**
	 * The one key shared by newIntent, which writes the extra, and init, which reads it back.
	 */
	public static String KEY_NOTICE = "notice";
	private Notice notice;

	TextView titleView;

	TextView contentView;

	ImageView imgView;

	public static Intent newIntent(Activity context, Notice notice) {
		Intent intent = new Intent(context, NoticeDetailActivity.class);
		intent.putExtra(KEY_NOTICE, notice);
		return intent;
	}

	@Override
	protected int getContentViewId() {
		return R.layout.activity_notice_detail;
	}

	/**
	 * This screen makes no mediator requests, so it has no messages to handle.
	 */
	@Override
	public void handleMessage(Message msg) {
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		init();
	}

	private void init() {
		Intent intent = getIntent();
		// Notice travels as a Serializable extra; without that extra this is null and the title,
		// content and picture stay empty.
		notice = (Notice) intent.getSerializableExtra(KEY_NOTICE);
		initNavigationBackOptionImg(StringUtil.nullString("详情"),
				R.drawable.fenxiang);
		titleView = (TextView) findViewById(R.id.tv_nd_title);
		contentView = (TextView) findViewById(R.id.tv_nd_content);
		imgView = (ImageView) findViewById(R.id.img_nd);
		if (notice != null) {
			titleView.setText(StringUtil.nullString(notice.title));
			contentView.setText(StringUtil.nullString(notice.content));
		ImageLoader.getInstance().displayImage(notice.picture, imgView, ImageLoaderUtil.picOptions);
		}
	}

	/**
	 * Shares the notice's page url with its title, content and picture.
	 */
	public void onOption(View view) {
		Share.showShare(this, notice.url,notice.title, notice.content, notice.picture);
	}
	
	 @Override
	    public void onResume() {
	        super.onResume();
	        // The same page name is used in onPause, so Umeng can pair the start with the end.
	        MobclickAgent.onPageStart(StringUtil.nullString("详情"));
	        MobclickAgent.onResume(this);
	    }

	    @Override
	    public void onPause() {
	        super.onPause();
	        MobclickAgent.onPageEnd(StringUtil.nullString("详情"));
	        MobclickAgent.onPause(this);
	    }

}
