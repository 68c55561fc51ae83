/*
 * Shows one alarm passed in as JSON under the "Alarm" extra and lets the user page through its
 * video clips and open them in an external player. initView decodes the alarm and collects every
 * info entry whose type is "video" into two parallel lists: playback URLs with the global username
 * and password placed before the host, and each clip's createtime. It then builds one pager page
 * per URL. The page listener keeps videoPath, the timestamp text and the arrows in step with the
 * selected page, and onClick hands videoPath to ACTION_VIEW with a MIME type chosen from its
 * extension.
 */
package com.dalbeno.luoping.activity;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.com.dalbeno.smartcloud.R;

import com.google.gson.Gson;
import com.dalbeno.luoping.AlarmType_e;
import com.dalbeno.luoping.Globals;
import com.dalbeno.luoping.UiCommon;
import com.dalbeno.luoping.adapter.ViewPagerAdapter;
import com.dalbeno.luoping.bean.Alarm;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 视频报警
 */
public class AlarmVideoActivity extends Activity implements View.OnClickListener {

	/**
	 * One inflated page per video URL, in the same order as strArray, so page i plays
	 * strArray.get(i).
	 */
	private List<View> viewList;// 把需要滑动的页卡添加到这个list中
	private TextView tvType,tvPos, tvTimeStamp;
	private ViewPager viewPager;// 页卡内容
	private ImageView btn_toright, btn_toleft;
	/**
	 * Together with bmpW this sets the per-page slide distance one = offset * 2 + bmpW used by the
	 * page listener.
	 */
	private int offset = 0;// 动画图片偏移量
	private int currIndex = 0;// 当前页卡编号
	private int bmpW;// 动画图片宽度
	/**
	 * Parallel lists filled together in initView: strArray holds playback URLs and nameArray the
	 * matching createtime strings, so equal indices describe the same clip.
	 */
	private List<String> strArray,nameArray;
	/**
	 * URL opened by the play button, set to the first clip in initView and updated on each page
	 * change.
	 */
	private String videoPath;
	private Alarm alarm;
	/**
	 * Snapshot decoded from the alarm's imgh264 field; when present the same bitmap is shown on
	 * every page.
	 */
	private Bitmap bitmap = null;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.alarm_video);

		initView();
	}
	

	private void initView() {
		Bundle bundle = getIntent().getExtras();
		Gson gson = new Gson();
		// Starts from an empty Alarm so the steps below still have an object when the activity is
		// launched without extras.
		alarm = new Alarm();
		if (bundle != null) {
			alarm = gson.fromJson(bundle.getString("Alarm"), Alarm.class);
			if (alarm.getImgh264() != null)
				bitmap = UiCommon.INSTANCE.getPic(alarm.getImgh264());
		}
		
		strArray = new ArrayList<String>();
		nameArray=new ArrayList<String>();
		try {
			// A JSONException from parsing is caught below, leaving both lists empty so no pages
			// are built.
			JSONArray array = new JSONArray(alarm.getInfo());
			for (int i = 0; i < array.length(); i++) {
				JSONObject item = array.getJSONObject(i);
				if (item.has("type") && "video".equals(item.getString("type")) ) {
					String ss = item.getString("url").replaceAll("http://", "");
					String url = "http://" + Globals.USERNAME + ":"
							+ Globals.PASSWORD + "@" + ss;
					strArray.add(url);
					nameArray.add(item.getString("createtime"));
				}
			}

		} catch (JSONException e) {

			e.printStackTrace();
		}

		tvType = (TextView) findViewById(R.id.tv_type);
		tvType.setText(AlarmType_e.AlarmType(alarm.getType()));
		tvPos = (TextView) findViewById(R.id.tv_position2);
		tvPos.setText(alarm.getLocation());
		tvTimeStamp = (TextView) findViewById(R.id.tv_timestamp);
		tvTimeStamp.setText(alarm.getTimestamp());
		btn_toleft = (ImageView) findViewById(R.id.iv_toleft);
		btn_toleft.setOnClickListener(this);
		btn_toright = (ImageView) findViewById(R.id.iv_toright);
		btn_toright.setOnClickListener(this);
		findViewById(R.id.iv_share).setOnClickListener(this);
		findViewById(R.id.iv_photo).setOnClickListener(this);
		viewPager = (ViewPager) findViewById(R.id.viewpager);

		viewList = new ArrayList<View>();
		View view = null;
		LayoutInflater inflater = getLayoutInflater();
		for (int i = 0; i < strArray.size(); i++) {
			view = inflater.inflate(R.layout.lay, null);
			// imageView1 on each page is the play control handled by onClick; imageView2 gets the
			// alarm snapshot stretched to fill the page.
			view.findViewById(R.id.imageView1).setOnClickListener(this);
			if (bitmap != null) {
				ImageView img=((ImageView) view.findViewById(R.id.imageView2));
				img.setLayoutParams(new RelativeLayout.LayoutParams(
						RelativeLayout.LayoutParams.MATCH_PARENT,RelativeLayout.LayoutParams.MATCH_PARENT));
				img.setImageBitmap(bitmap);
			}
			viewList.add(view);
		}
		// The header first shows the alarm timestamp and is replaced by the first clip's
		// createtime when at least one clip exists.
		if(nameArray.size()!=0)
		tvTimeStamp.setText(nameArray.get(0));
		viewPager.setAdapter(new ViewPagerAdapter(viewList));
		viewPager.setCurrentItem(0);
		// Page 0 is shown first, so there is nothing to page to on the left.
		btn_toleft.setVisibility(View.INVISIBLE);
		if (strArray.size() != 0)
			videoPath = strArray.get(0);
		viewPager.setOnPageChangeListener(new MyOnPageChangeListener());
		findViewById(R.id.img_back).setOnClickListener(this);
	}
	
	@Override
	public void onClick(View v) {
		Intent intent = new Intent(Intent.ACTION_VIEW);
		String strend = "";
		switch (v.getId()) {
		case R.id.imageView1:

			if (videoPath.toLowerCase().endsWith(".mp4"))
				strend = "mp4";
			else if (videoPath.toLowerCase().endsWith(".3gp"))
				strend = "3gp";
			else if (videoPath.toLowerCase().endsWith(".mov"))
				strend = "mov";
			else if (videoPath.toLowerCase().endsWith(".wmv"))
				strend = "wmv";
			if (strend.length() == 0)
				strend = "*";
			intent.setDataAndType(Uri.parse(videoPath), "video/" + strend);
			try {
				// If no installed app handles the URI, the exception is only logged and this
				// screen stays open.
				startActivity(intent);
			} catch (ActivityNotFoundException e) {
				e.printStackTrace();
			}
			break;
		case R.id.img_back:
			finish();
			break;
		default:
			break;
		}
	}

	public class MyOnPageChangeListener implements ViewPager.OnPageChangeListener {

		/**
		 * Computed once, when the listener is created in initView, from the current offset and
		 * bmpW.
		 */
		int one = offset * 2 + bmpW;
		int two = one * 2;

		@Override
		public void onPageScrollStateChanged(int arg0) {

		}

		@Override
		public void onPageScrolled(int arg0, float arg1, int arg2) {

		}

		@Override
		public void onPageSelected(int arg0) {
			Animation animation = null;
			if(arg0<nameArray.size())
				tvTimeStamp.setText(nameArray.get(arg0));
			if (arg0 == 0)
				btn_toleft.setVisibility(View.INVISIBLE);
			else
				btn_toleft.setVisibility(View.VISIBLE);
			// The right arrow hides on the last page; with no clips it stays visible.
			if (strArray.size() != 0 && strArray.size() - 1 == arg0)
				btn_toright.setVisibility(View.INVISIBLE);
			else
				btn_toright.setVisibility(View.VISIBLE);

			// The start position uses the previous currIndex, so currIndex must be updated only
			// after the animation is built.
			animation = new TranslateAnimation(one * currIndex, one * arg0, 0, 0);
			currIndex = arg0;
			animation.setFillAfter(true);// True:图片停在动画结束位置
			animation.setDuration(300);
			// Keeps the URL that the play control opens in step with the visible page.
			videoPath = strArray.get(viewPager.getCurrentItem());
		}

	}

}
