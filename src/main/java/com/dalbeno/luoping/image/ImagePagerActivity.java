/*
 * Builds one ImageView per resource passed in the intent, hands the views to ViewPagerAdapter, and
 * keeps an "n/total" indicator in step with the selected page. Picture resources load through the
 * shared ImageLoader over a placeholder. Other resources show the video mark, and a tap hands
 * their address to an app that plays video. The start index from the intent is clamped into range
 * before it is shown.
 */
package com.dalbeno.luoping.image;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import cn.com.dalbeno.smartcloud.R;

import com.dalbeno.luoping.adapter.ViewPagerAdapter;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.torvato.smarthome.bean.AlarmResource;

import java.util.ArrayList;
import java.util.List;

/**
 * Pages through an alarm's pictures ("image_urls", a list of AlarmResource) from "image_index".
 * A picture is loaded from its address; a video snapshot shows the video mark and a tap opens
 * the video in a player.
 */
public class ImagePagerActivity extends Activity {

	/**
	 * Set by the page listener and once more for the start page.
	 */
	private TextView indicator;

	@SuppressWarnings("unchecked")
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.image_pager);
		ArrayList<AlarmResource> urls = (ArrayList<AlarmResource>) getIntent()
				.getSerializableExtra("image_urls");
		// A missing extra gives an empty pager instead of a crash.
		if (urls == null)
			urls = new ArrayList<AlarmResource>();
		int index = getIntent().getIntExtra("image_index", 0);
		List<View> views = new ArrayList<View>();
		ImageLoader loader = ImageLoader.getInstance();
		for (final AlarmResource res : urls) {
			ImageView iv = new ImageView(this);
			iv.setScaleType(ImageView.ScaleType.FIT_CENTER);
			if ("img".equals(res.getPictype())) {
				iv.setImageResource(R.drawable.camera_default);
				if (loader.isInited())
					loader.displayImage(res.getPicUrl(), iv);
			} else {
				iv.setImageResource(R.drawable.alarm_video_mark);
				iv.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						Intent it = new Intent(Intent.ACTION_VIEW);
						it.setDataAndType(Uri.parse(res.getPicUrl()), "video/*");
						// Starts a player only when some app can handle the intent; otherwise the
						// tap does nothing, which avoids ActivityNotFoundException.
						if (it.resolveActivity(getPackageManager()) != null)
							startActivity(it);
					}
				});
			}
			views.add(iv);
		}
		// Final copy of the page count, used by the listener's indicator text.
		final int count = views.size();
		indicator = (TextView) findViewById(R.id.image_pager_indicator);
		ViewPager pager = (ViewPager) findViewById(R.id.image_pager);
		pager.setAdapter(new ViewPagerAdapter(views));
		pager.setOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
			@Override
			public void onPageSelected(int position) {
				// Positions are zero-based but shown from 1: position 2 of 5 reads "3/5".
				indicator.setText((position + 1) + "/" + count);
			}
		});
		if (count > 0) {
			// Clamps the index: 7 with 5 pages becomes 4, and -1 becomes 0. The text is set here
			// because selecting page 0, which is already current, does not fire onPageSelected.
			// With no pages the indicator keeps its layout text.
			int start = Math.max(0, Math.min(index, count - 1));
			pager.setCurrentItem(start);
			indicator.setText((start + 1) + "/" + count);
		}
	}
}
